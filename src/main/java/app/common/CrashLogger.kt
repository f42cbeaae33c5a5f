/*
 * Forwards log messages and non-fatal exceptions to Firebase Crashlytics, and filters out expected
 * failures.
 */
package app.common

import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * Central class for crash logging.
 */
object CrashLogger {

    fun logMessage(message: String) {
        FirebaseCrashlytics.getInstance().log(message)
    }

    fun recordException(throwable: Throwable) {
        // Cancellations, coroutine cancellation included, and unknown-host, timeout and
        // refused-connection errors, along with their subclasses, are dropped without being
        // recorded.
        if (throwable is CancellationException
            || throwable is UnknownHostException
            || throwable is SocketTimeoutException
            || throwable is ConnectException
        ) {
            return
        }
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
