/*
 * Detects unclean exits with a marker file: onStart creates it and onStop deletes it, so finding
 * it already present on start means the previous run never reached onStop, and a Crashed event is
 * recorded.
 */
package daltalix;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class CrashLock implements LifecycleListener {
    public static File lockFile = null;

    /**
     * The lock file lives in the daltalix files directory.
     * If it still exists on start, the previous run is recorded as crashed.
     */
    public static File getLockFile(Context context) {
        // The File is cached in a static field after the first call, so the directory check runs
        // only until then and later contexts do not change the path.
        if (lockFile == null) {
            File statsDir = new File(context.getFilesDir(), "daltalix");
            if (!statsDir.exists()) {
                statsDir.mkdirs();
            }
            lockFile = new File(statsDir, "daltalix.lock");
        }
        return lockFile;
    }

    @Override
    public void onStop(Context context) {
        final File lockFile = getLockFile(context);
        if (lockFile.exists()) {
            lockFile.delete();
        }
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onStart(Context context) {
        final File lockFile = getLockFile(context);
        // An existing marker is left in place rather than recreated; it stays until the next
        // onStop removes it.
        if (lockFile.exists()) {
            SessionManager.recordEvent(new CrashEvent(CrashEvent.CrashEventType.Crashed));
        } else {
            try {
                lockFile.createNewFile();
            } catch (IOException e) {
                LogUtil.error(e + " when creating crash log file:" + e.getMessage());
            } catch (Exception e) {
                LogUtil.error(e + " when creating crash log file:" + e.getMessage());
            }
        }
    }
}
