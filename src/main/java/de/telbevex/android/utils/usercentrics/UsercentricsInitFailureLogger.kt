/*
 * Provides the Usercentrics failure callback, which records each error in Firebase Crashlytics as
 * a non-fatal exception.
 */
package de.telbevex.android.utils.usercentrics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.usercentrics.sdk.UsercentricsError

val UsercentricsInitFailureLogger =
    object : (UsercentricsError) -> Unit {

        override fun invoke(ucError: UsercentricsError) {
            onFailure(ucError)
        }

        private fun onFailure(ucError: UsercentricsError) {
            val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
            val message = "Error initializing usercentrics: ${ucError.message}"
            // Wrapping the error keeps the SDK's cause and adds a fixed message prefix, so the
            // recorded report carries both.
            val throwable = IllegalStateException(
                message, ucError.cause
            )
            firebaseCrashlytics.recordException(throwable)
        }
    }
