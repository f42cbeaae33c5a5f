// Stand-in for the classic measurement library's log helper (daltalix.LogUtil; the bundled copy
// of the library has no such file and the library is not served): its log calls go to logcat.
package daltalix;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "DaltaLix";

    private LogUtil() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void severe(String message) {
        Log.e(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
