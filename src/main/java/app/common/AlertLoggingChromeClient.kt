/*
 * Turns every JavaScript alert from a web page into Crashlytics breadcrumbs and a recorded
 * non-fatal exception, instead of showing a dialog.
 */
package app.common

import android.app.Activity
import android.webkit.JsResult
import android.webkit.WebView
import com.google.firebase.crashlytics.FirebaseCrashlytics

class AlertLoggingChromeClient : com.google.accompanist.web.AccompanistWebChromeClient() {

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        val context = view.context

        val crashlytics = FirebaseCrashlytics.getInstance()
        context?.let {
            crashlytics.log("context = $it")
            if (context is Activity) {
                crashlytics.log("is activity finishing = " + (context as Activity).isFinishing)
            }
        }
        crashlytics.recordException(RuntimeException("fake exception, just to track if this place is executed"))
        // Confirming releases the page's script, which is blocked until the alert is answered;
        // returning true tells the WebView that no dialog is needed.
        result.confirm()
        return true
    }
}
