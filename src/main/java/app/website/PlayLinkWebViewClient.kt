/*
 * Web view client that routes links by URL: radio-scheme links fire a callback, market links are
 * dropped, some links go to a callback to open outside, and the base client handles the rest.
 */
package app.website

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.google.accompanist.web.AccompanistWebViewClient as BaseWebViewClient

class PlayLinkWebViewClient(
    val onPlayLinkOpen: () -> Unit,
    val askUserToOpenUrlExternal: (Uri) -> Unit
) : BaseWebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        "shouldOverrideUrlLoading: ${request?.url}"
        return when {
            // Returning false leaves a null request to the web view.
            request == null -> false
            request.url.toString().contains("scheme=radio") -> {
                onPlayLinkOpen()
                true
            }
            // market:// links are consumed without loading them
            request.url.toString().startsWith("market://") -> true
            // Any URL containing whatsapp, or ending with this path, is handed off; returning true
            // keeps it out of the web view.
            request.url.toString().contains("whatsapp") ||
                request.url.toString().endsWith("aktionen/app-in-den-urlaub/") -> {
                askUserToOpenUrlExternal(request.url)
                true
            }
            else -> super.shouldOverrideUrlLoading(view, request)
        }
    }
}
