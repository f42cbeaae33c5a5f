/*
 * Holds the Website tab's WebView state.
 */
package browser

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.google.accompanist.web.WebContent
import com.google.accompanist.web.WebViewState
import de.telbevex.android.app2.R

/** The Website tab's page: starts at the station's site, other tabs send links to it. */
class BrowserViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The state lives in the ViewModel, so the page survives configuration changes.
     */
    private val state = WebViewState(WebContent.Url(application.getString(R.string.website_url)))

    fun loadUrl(url: String) {
        // Replacing the content makes the WebView load the new address.
        state.content = WebContent.Url(url)
    }

    /**
     * Always returns the same state object.
     */
    fun currentUrl(): WebViewState = state
}
