/*
 * Only logs "Screen: " followed by the name through CrashLogger. It takes no code to run.
 */
package app.crash

import app.common.CrashLogger

/** Marks in the crash log which screen was shown last, so a later crash report names it. */
object CrashGuard {

    fun safeRunAndCrash(screenName: String) {
        CrashLogger.logMessage("Screen: $screenName")
    }
}
