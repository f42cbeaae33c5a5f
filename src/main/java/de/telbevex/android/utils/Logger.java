/*
 * Central logging front end that writes every message under the single tag "AMS". Overloads taking
 * a tag prepend it to the text instead of using it as the log tag. Every d variant ends in an
 * empty method, so debug calls produce no output.
 */
package de.telbevex.android.utils;

import android.os.Debug;
import android.util.Log;

public class Logger {

    private static final String MY_TAG = "AMS";

    /**
     * Forwards to d(String), so this overload prints nothing either.
     */
    public static void d(String tag, String text) {
        d(tag + text);
    }

    public static void e(String text) {
        Log.e(MY_TAG, text);
    }

    public static void i(String text) {
        Log.i(MY_TAG, text);
    }

    public static void w(String text) {
        Log.w(MY_TAG, text);
    }

    public static void e(String tag, String text) {
        Log.e(MY_TAG, tag + text);
    }

    public static void i(String tag, String text) {
        Log.i(MY_TAG, tag + text);
    }

    public static void w(String tag, String text) {
        Log.w(MY_TAG, tag + text);
    }

    public static void e(String text, Throwable e) {
        Log.e(MY_TAG, text, e);
    }

    public static void i(String text, Throwable e) {
        Log.i(MY_TAG, text, e);
    }

    public static void w(String text, Throwable e) {
        Log.w(MY_TAG, text, e);
    }

    public static void logMemoryState() {

        // Dividing by 1024 gives kilobytes; for example, 2097152 bytes becomes 2048 Kb. The cast
        // to int truncates.
        int heapSize = (int) (Runtime.getRuntime().totalMemory() / 1024);
        int heapFree = (int) (Runtime.getRuntime().freeMemory() / 1024);
        int nativeHeapSize = (int) (Debug.getNativeHeapAllocatedSize() / 1024);

        // Each line shows the raw byte count and the kilobyte value. Runtime is queried again, so
        // the two numbers can drift apart slightly.
        Logger.i("^^^ Runtime.totalMemory: " + Runtime.getRuntime().totalMemory() + " (" + heapSize + "Kb)");
        Logger.i("^^^ Runtime.freeMemory: " + Runtime.getRuntime().freeMemory() + " (" + heapFree + "Kb)");
        Logger.i("^^^ nativeHeapAllocatedSize: " + Debug.getNativeHeapAllocatedSize() + " (" + nativeHeapSize + "Kb)");
    }

    // debug output is disabled
    public static void d(String text) {
    }

    public static void d(String text, Throwable e) {
    }
}
