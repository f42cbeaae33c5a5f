/*
 * Builds the Compose screen for choosing a playback route: a Scaffold whose top bar navigates
 * back, hosting a LazyColumn whose content RouteListColumn builds from the route list, connection
 * state, current device, button flag and click callback. HeaderItem shows the current device with
 * its connection icon and, when enabled, holds a hidden MediaRouteButton bound to the Cast merged
 * route selector, so that tapping the header row clicks that button. ChromecastDeviceItem renders
 * one route row, and FooterItem adds warning and description text. createDevice and getDevices
 * supply a fixed list of 101 sample routes.
 */
package app.playback.route

import android.content.Context
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.mediarouter.app.MediaRouteButton
import app.R
import connection.RouteConnectionManager.ConnectionState
import app.player.DeviceConnectionIcon
import components.BasicTopBar
import theme.HeaderContentColor
import com.google.android.gms.cast.framework.CastContext

@Composable
internal fun ConnectDeviceScreen(
    connectionState: ConnectionState,
    device: RouteItem?,
    list: List<RouteItem>,
    mediaRouteButtonEnabled: Boolean = true,
    onItemClick: (RouteItem) -> Unit,
    onNavigateBack: () -> Unit
) {

    Scaffold(
        topBar = {
            BasicTopBar(
                R.string.connect_device_title, true, onBackPressed = onNavigateBack
            )
        }) { _ ->
        LazyColumn(
            contentPadding = PaddingValues(20.dp, 20.dp),
            content = RouteListColumn(list, connectionState, device, mediaRouteButtonEnabled, 0, onItemClick)
        )
    }
}

@Composable
internal fun HeaderItem(
    connectionState: ConnectionState,
    device: RouteItem?,
    mediaRouteButtonEnabled: Boolean
) {
    val context = LocalContext.current
    // With no current device, the header shows the not-connected label instead of a name.
    val deviceName = device?.name ?: stringResource(id = R.string.lb_player_not_connection)
    // The route button stays hidden; clicking the header row triggers it.
    val mediaRouteButton = remember {
        // remember has no keys, so the button is built once per composition, and a later change to
        // mediaRouteButtonEnabled or context does not add or remove it.
        if (mediaRouteButtonEnabled) {
            MediaRouteButton(context).also { button ->
                attachRouteSelector(context, button)
                button.visibility = View.GONE
            }
        } else null
    }
    Column(horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier.clickable(enabled = device != null) {
                // When the button was not created, the click does nothing.
                mediaRouteButton?.performClick()
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            val color = HeaderContentColor
            DeviceConnectionIcon(connectionState, color)
            Spacer(modifier = Modifier.width(5.dp))
            Text(text = deviceName, color = color, fontSize = 17.sp)
            // The 5dp spacer is still laid out even though the button itself is GONE.
            mediaRouteButton?.let { button ->
                Spacer(modifier = Modifier.width(5.dp))
                // The factory hands back the remembered instance, so the view placed in the layout
                // is the same one that the header click triggers.
                AndroidView(factory = { button })
            }
        }
        Spacer(modifier = Modifier.height(30.dp))
        Text(text = stringResource(id = R.string.device_list), fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(10.dp))
    }
}

@Composable
internal fun ChromecastDeviceItem(
    modifier: Modifier = Modifier, device: RouteItem, onClick: (RouteItem) -> Unit
) {
    // Only a disconnected, enabled route can be tapped; a CONNECTED or CONNECTING route shows as a
    // disabled button.
    val enable = device.connectionState == ConnectionState.DISCONNECTED && device.isEnabled
    TextButton(
        onClick = { onClick(device) },
        modifier = modifier,
        enabled = enable,
        contentPadding = PaddingValues(0.dp)
    ) {

        // Bold text marks the route that is currently connected.
        val fontWeight =
            if (device.connectionState == ConnectionState.CONNECTED) FontWeight.Bold else FontWeight.Normal

        Text(
            text = device.name,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1f),
            color = Color.Black,
            fontSize = 17.sp,
            fontWeight = fontWeight
        )
        // A spinner appears only while connecting; every other state adds nothing after the name.
        when (device.connectionState) {
            ConnectionState.CONNECTING -> CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .size(30.dp)
            )

            else -> {}
        }

    }

}

@Composable
internal fun FooterItem() {
    Column(horizontalAlignment = Alignment.Start) {
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = stringResource(id = R.string.append_video_warning),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(text = stringResource(id = R.string.play_device_description), fontSize = 12.sp)
    }
}

/**
 * Built once when the file is first used: indices 0 through 100 give 101 entries.
 */
private val devices = (0..100).map { createDevice(it) }

/**
 * Index 0 yields a CONNECTED route, index 1 a CONNECTING one, and all others DISCONNECTED; for
 * example, 5 gives "5" and "Living Room LG TV (5)".
 */
fun createDevice(index: Int): RouteItem {
    return RouteItem(
        index.toString(),
        "Living Room LG TV (${index})",
        true,
        when (index) {
            0 -> ConnectionState.CONNECTED
            1 -> ConnectionState.CONNECTING
            else -> ConnectionState.DISCONNECTED
        },
        null
    )
}

fun getDevices(): List<RouteItem> {
    // Every call returns the same shared list instance.
    return devices
}

internal fun attachRouteSelector(context: Context, button: MediaRouteButton) {
    val castContext = CastContext.getSharedInstance(context)
    val routeSelector = castContext.mergedSelector
    // When the Cast context has no merged selector, the button keeps whatever selector it already
    // had.
    if (routeSelector != null) {
        button.routeSelector = routeSelector
    }
}
