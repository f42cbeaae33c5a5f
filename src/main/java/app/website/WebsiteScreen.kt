/*
 * Draws a browser screen: a toolbar of icon buttons above an embedded web view whose loading state
 * the caller owns and passes in. The back, forward and refresh buttons drive the same remembered
 * navigator that the web view is bound to, so the enabled state of back and forward follows the
 * page history. Page navigation goes through a PlayLinkWebViewClient that is built with
 * onPlayLinkOpen and a callback which asks before opening a Uri in an external browser. A progress
 * bar shows while the page loads or while NoInternetErrorHandler reports a refresh.
 */
package app.website

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.common.ShareHelper
import app.home.NoInternetErrorHandler
import androidx.compose.material.icons.filled.PhoneAndroid
import theme.ToolbarBackground
import theme.ToolbarContent
import com.google.accompanist.web.WebView
import com.google.accompanist.web.WebViewState
import com.google.accompanist.web.rememberWebViewNavigator
import de.telbevex.android.app2.R
import de.telbevex.android.app2.view.studio_message.SendDalnoZaActivity

@Composable
fun WebsiteScreen(
    bottomPadding: Dp = 0.dp,
    isNoInternet: Boolean,
    webViewState: WebViewState,
    onPlayLinkOpen: () -> Unit,
) {
    val context = LocalContext.current
    val navigator = rememberWebViewNavigator()

    // remember has no keys, so the client keeps the first onPlayLinkOpen and context it captured;
    // a caller passing a new lambda later will not reach it.
    val externalLinkHandler = remember {
        PlayLinkWebViewClient(onPlayLinkOpen) { uri: Uri -> showExternalBrowserDialog(context, uri.toString()) }
    }

    Column {
        Surface(
            modifier = Modifier.height(50.dp).fillMaxWidth(),
            color = ToolbarBackground,
            contentColor = ToolbarContent,
            elevation = 10.dp
        ) {
            Row(
                Modifier.padding(horizontal = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                NavButton(painterResource(R.drawable.ic_default_web_page_navigate_back), navigator.canGoBack) { navigator.navigateBack() }
                NavButton(painterResource(R.drawable.ic_default_web_page_navigate_forward), navigator.canGoForward) { navigator.navigateForward() }
                NavButton(painterResource(R.drawable.ic_default_web_page_refresh)) { navigator.reload() }
                // The URL is read from the passed-in state when the button is clicked, not when
                // the toolbar is composed.
                NavButton(Icons.Default.Share) { ShareHelper.shareLink(context, webViewState.content.getCurrentUrl()) }
                NavButton(Icons.Default.PhoneAndroid) {
                    val rawUrl = context.getString(R.string.mobile_site)
                    val fullUrl = if (!rawUrl.startsWith("http")) "https://$rawUrl" else rawUrl
                    ShareHelper.openLink(context, fullUrl)
                }
                NavButton(painterResource(R.drawable.toolbar_recommendation)) {
                    context.startActivity(Intent(context, SendDalnoZaActivity::class.java))
                }
            }
        }
        // Only NoInternetErrorHandler's callback below changes this flag; it stays false until
        // that handler sets it.
        var isRefreshing by remember { mutableStateOf(false) }
        // The web view is not rendered in inspection mode (previews).
        if (!LocalInspectionMode.current) {
            Box(Modifier.fillMaxSize()) {
                // The handler takes the negation of isNoInternet, that is, whether a connection is
                // available.
                NoInternetErrorHandler(!isNoInternet, navigator, { isRefreshing = it }) {
                    WebView(
                        state = webViewState,
                        modifier = Modifier.fillMaxSize().padding(bottom = bottomPadding),
                        navigator = navigator,
                        onCreated = { webView -> configureWebView(webView) },
                        client = externalLinkHandler
                    )
                }
                // Either source of loading shows the bar, and aligning it to the top of the Box
                // lets it overlay the web view instead of pushing it down.
                if (isRefreshing || webViewState.isLoading) {
                    LinearProgressIndicator(Modifier.align(Alignment.TopCenter).fillMaxWidth())
                }
            }
        }
    }
}

/**
 * The positive button opens the URL through ShareHelper, while the negative button has no listener
 * and only dismisses the dialog, as does tapping outside it. This AppCompat AlertDialog needs a
 * context with an AppCompat theme.
 */
private fun showExternalBrowserDialog(context: Context, url: String) {
    AlertDialog.Builder(context)
        .setMessage("Do you want to open in external browser?")
        .setPositiveButton(R.string.yes) { _, _ -> ShareHelper.openLink(context, url) }
        .setNegativeButton(R.string.dialog_cancel, null)
        .setCancelable(true)
        .show()
}

/**
 * Runs from onCreated for each new WebView. The user agent is built by appending to the current
 * string, so calling this twice on one view would add the suffix twice.
 */
private fun configureWebView(webView: android.webkit.WebView) {
    val settings = webView.settings
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    settings.builtInZoomControls = true
    settings.displayZoomControls = false
    settings.userAgentString = settings.userAgentString + " Radio app"
}

/**
 * Icons have no content description, so screen readers get no label for these buttons; enabled
 * defaults to true, which keeps refresh, share and the other actions always clickable.
 */
@Composable
fun NavButton(painter: Painter, enabled: Boolean = true, onClick: () -> Unit) {
    IconButton(onClick = onClick, enabled = enabled) {
        Icon(painter = painter, contentDescription = null)
    }
}

/**
 * Same as the Painter overload but for vector icons such as the Material Share and PhoneAndroid
 * icons used in the toolbar.
 */
@Composable
fun NavButton(imageVector: ImageVector, enabled: Boolean = true, onClick: () -> Unit) {
    IconButton(onClick = onClick, enabled = enabled) {
        Icon(imageVector = imageVector, contentDescription = null)
    }
}
