/*
 * Shows a screen for picking a playback route. Discovery starts when the activity is created and
 * stops when it is destroyed. The view model's connection state, connected route and route list
 * feed the screen, and tapping an item selects that route.
 */
package de.telbevex.android.app2.view.player.connect

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import app.playback.route.ConnectDeviceScreen
import app.playback.route.RouteViewModel
import theme.AppTheme
import tracking.ScreenTracker

class ConnectDeviceActivity : FragmentActivity() {

    private val viewModel: RouteViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every creation, including recreation after a configuration change, and is
        // paired with stopDiscovery in onDestroy.
        viewModel.startDiscovery()
        // A non-null saved state means the activity was recreated, so the screen view is tracked
        // only on first creation.
        val firstCreation = savedInstanceState == null
        setContent {
            AppTheme {
                if (firstCreation) ScreenTracker.TrackScreen("Chromecast")
                ConnectDeviceScreen(
                    connectionState = viewModel.connectionState,
                    device = viewModel.connectedRouteState.value,
                    list = viewModel.routes,
                    onItemClick = { viewModel.selectRoute(it) },
                    onNavigateBack = { finish() }
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.stopDiscovery()
    }
}
