/*
 * Shows the page at urlToLoad under a titled top bar inside a Scaffold, with JavaScript turned on
 * when the WebView is created and page loading handled by AppWebViewClient. Both the system back
 * action and the top bar's navigation call onBack.
 */
package app.settings

import android.annotation.SuppressLint
import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.common.AppWebViewClient
import app.components.basicTopBar
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun SettingsWebPage(
    @StringRes titleRes: Int,
    urlToLoad: String,
    showNavigation: Boolean = false,
    onBack: () -> Unit
) {
    val webViewState = rememberWebViewState(url = urlToLoad)

    // BackHandler is always enabled, so system back calls onBack while this page is composed.
    Scaffold(
        topBar = {
            basicTopBar(titleRes, showNavigation, onNavigateBack = onBack)
        }
    ) { contentPadding ->
        BackHandler(
            enabled = true,
            onBack = onBack
        )
        Column {
            // The Scaffold padding goes on the WebView, and weight(1f) gives it the Column's
            // remaining height.
            WebView(
                state = webViewState,
                onCreated = { webView -> webView.settings.javaScriptEnabled = true },
                modifier = Modifier
                    .padding(contentPadding)
                    .fillMaxWidth()
                    .weight(1f),
                client = AppWebViewClient()
            )
        }
    }
}
