/*
 * Debug-only logging: every method writes under the "DaltaLix-DEBUG" tag only when BuildInfo.debug
 * is true and drops the message otherwise.
 */
package daltalix;

public final class Logger {

    public static void logInfo(String message) {
        if (BuildInfo.debug) {
            LogUtil.info("DaltaLix-DEBUG", message);
        }
    }

    public static void logWarning(String message) {
        if (BuildInfo.debug) {
            LogUtil.warning("DaltaLix-DEBUG", message);
        }
    }

    public static void logVerbose(String message) {
        if (BuildInfo.debug) {
            LogUtil.verbose("DaltaLix-DEBUG", message);
        }
    }

    public static void logDebug(String message) {
        if (BuildInfo.debug) {
            // Debug messages go out at info level, the same as logInfo.
            LogUtil.info("DaltaLix-DEBUG", message);
        }
    }

    public static void logError(String message) {
        if (BuildInfo.debug) {
            LogUtil.error("DaltaLix-DEBUG", message);
        }
    }
}
