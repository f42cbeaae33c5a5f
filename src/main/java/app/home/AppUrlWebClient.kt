/*
 * Decides how the WebView handles each navigation request. The configured start URL loads in
 * place. Any http or https link is handed to the website-tab callback. A URL with another scheme
 * whose host names an in-app action runs that action's callback. Everything else goes to the
 * superclass handling.
 */
package app.home

import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.google.accompanist.web.AccompanistWebViewClient as b_2

class AppUrlWebClient(
    private val urlToLoad: String,
    private val onListenNowClick: () -> Unit,
    private val onLocalNewsClick: () -> Unit,
    private val onWorldNewsClick: () -> Unit,
    private val onMailSendClick: () -> Unit,
    private val openUrlOnWebsiteTab: (Uri) -> Unit,
) : b_2() {

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A missing request is not intercepted, and returning false lets the WebView load it
        // itself.
        request ?: return false

        // Without this exact string match, the http/https branch below would send the start page
        // itself to the website tab.
        if (request.url.toString() == urlToLoad) {
            return false
        }
        when (request.url.scheme) {
            "http", "https" -> {
                // Returning true after the callback stops the WebView from also loading the link.
                openUrlOnWebsiteTab(request.url)
                return true
            }
        }

        // In-app actions are encoded in the host of a non-web URL
        when (request.url.host) {
            "listennow" -> {
                onListenNowClick.invoke()
                return true
            }
            "localnews" -> {
                onLocalNewsClick.invoke()
                return true
            }
            "worldnews" -> {
                onWorldNewsClick.invoke()
                return true
            }
            "mail" -> {
                onMailSendClick.invoke()
                return true
            }
        }

        // For example, a non-web URL whose host is "other" ends up here.
        return super.shouldOverrideUrlLoading(view, request)
    }

}
