/*
 * Builds the home screen: a full-size WebView showing the app's start page, with a greeting and
 * settings header drawn over its top. HomeScreen stacks WebContent and the header in one Box, so
 * the header, composed later, sits above the page. WebContent loads the configured URL and hands a
 * client the caller's click callbacks. It calls onPageLoaded once loading has finished, or right
 * away in previews.
 */
package app.home

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.crash.CrashGuard
import theme.color2_light
import theme.color3
import app.widget.showTabHeader
import app.widget.TabHeaderDefaults
import com.google.accompanist.web.LoadingState
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState
import de.telbevex.android.app2.R
import de.telbevex.android.app2.view.settings.SettingsActivity

val innerSpacing = 15.dp
/**
 * Height of the greeting row; it is added to the tab header's own height to find how far down the
 * web content must start.
 */
val headerHeight = 45.dp

@Composable
fun HomeScreen(
    userName: String,
    hasInternet: Boolean,
    onPageLoaded: () -> Unit,
    onListenNowClick: () -> Unit,
    onLocalNewsClick: () -> Unit,
    onWorldNewsClick: () -> Unit,
    onMailSendClick: () -> Unit,
    openUrlOnWebsiteTab: (Uri) -> Unit,
) {
    CrashGuard.safeRunAndCrash("Startseite")
    val context = LocalContext.current
    Box(Modifier.fillMaxSize()) {
        // The content starts 10dp above the header's bottom edge, so the header overlaps the page
        // by that much; e.g. if the tab header is 40dp, the padding is 45 + 40 - 10 = 75dp.
        val headerTotalHeight = headerHeight + TabHeaderDefaults.height()
        WebContent(
            modifier = Modifier.padding(top = headerTotalHeight - 10.dp),
            hasInternet = hasInternet,
            onPageLoaded = onPageLoaded,
            onListenNowClick = onListenNowClick,
            onLocalNewsClick = onLocalNewsClick,
            onWorldNewsClick = onWorldNewsClick,
            onMailSendClick = onMailSendClick,
            openUrlOnWebsiteTab = { openUrlOnWebsiteTab(it) },
        )
        // Declared after WebContent so it draws on top of the page inside the same Box.
        showTabHeader(widthFraction = 1f) {
            Row(modifier = Modifier.fillMaxWidth().height(headerHeight), verticalAlignment = Alignment.CenterVertically) {
                Spacer(Modifier.height(innerSpacing))
                Text(
                    modifier = Modifier.weight(1f),
                    color = color3(),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    text =
                    if (userName.isBlank()) {
                        stringResource(R.string.hallo)
                    } else {
                        stringResource(R.string.hallo_mit_vorname, userName)
                    }
                )
                IconButton(
                    onClick = { context.startActivity(Intent(context, SettingsActivity::class.java)) }
                ) {
                    Icon(Icons.Default.Settings, contentDescription = null)
                }
            }
        }
    }
}

@Composable
fun WebContent(
    modifier: Modifier = Modifier,
    hasInternet: Boolean,
    onPageLoaded: () -> Unit,
    onListenNowClick: () -> Unit,
    onLocalNewsClick: () -> Unit,
    onWorldNewsClick: () -> Unit,
    onMailSendClick: () -> Unit,
    openUrlOnWebsiteTab: (Uri) -> Unit,
) {
    val url = stringResource(id = R.string.app_url)
    val state = rememberWebViewState(url = url)
    val navigator = rememberWebViewNavigator()
    // Remembered without keys, so the client keeps the url and callbacks from the first
    // composition; lambdas passed in later recompositions never reach it.
    val client = remember {
        AppUrlWebClient(
            url,
            onListenNowClick,
            onLocalNewsClick,
            onWorldNewsClick,
            onMailSendClick,
            { openUrlOnWebsiteTab(it) }
        )
    }
    // Set by NoInternetErrorHandler through its callback and combined with the WebView's own
    // loading flag to decide whether the progress bar shows.
    var loading by remember { mutableStateOf(false) }
    Box(modifier = modifier.fillMaxSize()) {
        if (LocalInspectionMode.current) {
            // previews show a plain placeholder instead of the WebView
            Box(Modifier.fillMaxSize().background(color2_light()))
            // Fires onPageLoaded once when the preview enters composition, since no real page
            // loads there.
            LaunchedEffect(true) {
                onPageLoaded()
            }
        } else {
            NoInternetErrorHandler(hasInternet, navigator, { loading = it }) {
                WebView(
                    state = state,
                    modifier = Modifier.fillMaxSize(),
                    navigator = navigator,
                    client = client,
                    onCreated = WebViewConfigurer
                )
            }
            // The bar shows while either source reports loading; only when both are idle and the
            // WebView has reached Finished is the page treated as loaded.
            if ((loading || state.isLoading).not()) {
                if (state.loadingState == LoadingState.Finished) {
                    // Keyed on a constant, so it runs once each time this branch enters
                    // composition; if loading starts again and later finishes, the branch
                    // re-enters and onPageLoaded fires again.
                    LaunchedEffect(true) {
                        onPageLoaded()
                    }
                }
            } else {
                LinearProgressIndicator(
                    Modifier.align(Alignment.TopCenter)
                        .padding(10.dp)
                        .fillMaxWidth()
                )
            }
        }
    }
}
