package de.telbevex.android.app2.view.player.connect

import analytics.Analytics
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import app.playback.route.RouteViewModel
import route.connectDeviceScreenForward
import theme.AppTheme

class ConnectDeviceActivity : FragmentActivity() {

    private val viewModel: RouteViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Discovery starts on every creation, including after rotation, and is stopped again in
        // onDestroy, so each start is paired with one stop.
        viewModel.startDiscovery()
        // A restored instance has a saved state, so the screen is logged only on first creation,
        // not after recreation.
        if (savedInstanceState == null) {
            Analytics.logScreen("Chromecast")
        }
        setContent {
            AppTheme {
                connectDeviceScreenForward(
                    route = viewModel.connectionState,
                    connectedRoute = viewModel.connectedRouteState.value,
                    routes = viewModel.routes,
                    selectRoute = { viewModel.selectRoute(it) },
                    closeActivity = { finish() }
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.stopDiscovery()
    }
}
