/*
 * Runs AppStart as a single JUnit run from a plain main, prints each failure's message and stack
 * trace to stderr, and turns the outcome into the exit status.
 */
package de.telbevex.android.app2

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/**
 * The README's start command: starts the program as Android would, under Robolectric as its
 * host, through [AppStart]. Settings come from system properties or environment variables:
 * app.data / APP_DATA (the intent's data, for deep links), app.extras / APP_EXTRAS
 * ("key=value;key2=value2"), app.click / APP_CLICK (texts or descriptions to click, in order,
 * separated by ";"), app.png / APP_PNG (where the screenshot goes).
 */
fun main() {
    val result = JUnitCore.runClasses(AppStart::class.java)
    result.failures.forEach { f ->
        System.err.println("Start failed: " + f.message)
        System.err.println(f.trace)
    }
    // 0 on success and 1 on any failure, so a calling script can check the run.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
