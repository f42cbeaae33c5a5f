/*
 * Wraps the Usercentrics consent SDK. It builds options from the uc_identifier resource,
 * initializes the SDK, creates the intent for the consent screen and asks, once the SDK is ready,
 * whether that screen has to be shown. getUserSessionData reads from Usercentrics.getInstance(),
 * so it depends on the SDK that initialize sets up. JsInterface passes the same session data on to
 * web content.
 */
package de.telbevex.android.utils.usercentrics

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsActivityContract
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.UsercentricsUISettings
import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel
import de.telbevex.android.R
import kotlin.jvm.JvmStatic

object UsercentricsHelper {

    private val logTag = UsercentricsHelper::class.java.simpleName
    const val JS_INTERFACE_NAME = "ucMobileSdk"

    @JvmStatic
    fun createUserOptions(context: Context): UsercentricsOptions {
        // Sets German as the default language and turns SDK logging off.
        return UsercentricsOptions(
            settingsId = context.getString(R.string.uc_identifier),
            defaultLanguage = "de",
            loggerLevel = UsercentricsLoggerLevel.NONE
        )
    }

    @JvmStatic
    fun initialize(context: Context) {
        Usercentrics.initialize(
            context,
            createUserOptions(context)
        )

        // Session data is requested once after initialization; the value is not used.
        Usercentrics.getInstance().userSessionData
    }

    @JvmStatic
    fun prepareIntent(context: Context): Intent {
        val usercentricsActivityContract = UsercentricsActivityContract()
        val settings = UsercentricsUISettings(null, null, true)

        return usercentricsActivityContract.createIntent(context, settings)
    }

    @JvmStatic
    fun shouldShowActivity(onReady: OnReady) {
        // onReady is called only when the SDK reports shouldShowCMP; otherwise nothing happens,
        // and init failures go to UsercentricsInitFailureLogger instead.
        Usercentrics.isReady({
            if (it.shouldShowCMP) {
                onReady.shouldShowUcActivity()
            }
        }, UsercentricsInitFailureLogger)
    }

    /**
     * As a fun interface it accepts a lambda, and Java callers can use SAM conversion.
     */
    fun interface OnReady {
        fun shouldShowUcActivity()
    }

    @JvmStatic
    fun getUserSessionData(): String {
        return Usercentrics.getInstance().userSessionData
    }

    class JsInterface {

        /**
         * The annotation makes this method callable from page scripts in a WebView that has this
         * object added.
         */
        @JavascriptInterface
        fun getUserSessionData(): String {
            return UsercentricsHelper.getUserSessionData()
        }
    }
}
