/*
 * Stacks the web content under a connection-error screen and crossfades the error screen in
 * whenever isConnected is false. The web content stays composed underneath in both states, so it
 * is not rebuilt when the connection drops. When isConnected changes to true, an effect reloads
 * the page through the navigator. The retry image and the button both run a timed reload and
 * report a fake-loading flag to the caller around it, so the caller can show progress.
 */
package app.home

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.web.WebViewNavigator as g_2
import de.telbevex.android.app2.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun NoInternetErrorHandler(
    isConnected: Boolean,
    navigator: g_2,
    onFakeLoading: (Boolean) -> Unit,
    webViewContent: @Composable () -> Unit
) {

    // Coroutines launched from this scope are cancelled when the composable leaves composition,
    // which ends any pending retry timeline.
    val scope = rememberCoroutineScope()

    // This effect is keyed on isConnected, so it runs on first composition and again only when the
    // value changes. If the screen first appears already connected, the page is reloaded once.
    LaunchedEffect(isConnected) {
        if (isConnected) navigator.reload()
    }

    // Shows a fake loading state around the reload so the retry is visible
    fun runPageReloadScenario() {
        scope.launch {
            // Timeline: the flag turns true at 0 ms, the reload fires at 1000 ms, and the flag
            // turns false at 1300 ms.
            onFakeLoading.invoke(true)

            delay(1000)
            navigator.reload()

            delay(300)
            onFakeLoading.invoke(false)
        }
    }

    // During the fade, the connected and disconnected contents are drawn together for a short
    // time.
    Crossfade(targetState = isConnected, label = "error screen transition")
    { connected ->
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // This is drawn first so the error layer added later in the Box sits on top of it.
            webViewContent.invoke()

            if (!connected) {
                Box {
                    // ContentScale.Fit keeps the whole image visible without cropping, so it can
                    // leave margins that do not cover the content.
                    Image(
                        painterResource(R.drawable.main_background),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )

                    // The message and the retry controls are centred both ways within 20 dp of
                    // padding.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(20.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(R.string.connection_error),
                            style = MaterialTheme.typography.body1
                        )

                        Spacer(modifier = Modifier.height(30.dp))

                        // The icon and the button below start the same reload scenario.
                        Image(
                            painter = painterResource(R.drawable.ic_retry),
                            contentDescription = null,
                            modifier = Modifier
                                .size(80.dp)
                                .clickable(onClick = ::runPageReloadScenario)
                        )

                        Button(
                            onClick = { runPageReloadScenario() }
                        ) {
                            Text(
                                fontSize = 22.sp,
                                text = "Try again"
                            )
                        }

                        // This trailing spacer adds 50 dp below the centred group, which moves the
                        // group slightly upward.
                        Spacer(modifier = Modifier.height(50.dp))
                    }
                }
            }
        }
    }
}
