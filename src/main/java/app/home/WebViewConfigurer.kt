/*
 * Turns on JavaScript, DOM storage and pinch zoom without on-screen zoom buttons, as a function
 * object passed directly as the WebView's onCreated callback.
 */
package app.home

import android.webkit.WebView

internal object WebViewConfigurer : (WebView) -> Unit {

    private fun (WebView).configureSettings() {
        with(settings) {
            // enable JavaScript and DOM storage
            javaScriptEnabled = true
            domStorageEnabled = true
            // enable zoom
            builtInZoomControls = true
            displayZoomControls = false
        }
    }

    override fun invoke(webView: WebView) {
        webView.configureSettings()
    }

}
