/*
 * Binds TrafficViewModel to the traffic UI. While the bottom sheet is expanded, back collapses it,
 * and the content is drawn by traffic.trafficScreenWithState using the larger of the two heights.
 * The private helpers route a location request to one of three outcomes by userLocationState and
 * start the report screen. The two public functions build alert dialogs that open SettingsActivity
 * or ask LocationHelper to switch device location on.
 */
package app.traffic2

import android.content.Context
import android.content.Intent

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.BottomSheetState as V_i_2
import app.R
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.common.UsercentricsHelper
import de.telbevex.android.app2.view.settings.SettingsActivity

import kotlinx.coroutines.launch

import location.LocationHelper

@Composable
fun TrafficScreenWithState (
    statusBarHeight: Dp,
    menuBarHeight: Dp = 0.dp,
    bottomSheetState: V_i_2,
    trafficViewModel: TrafficViewModel
){
    val scope = rememberCoroutineScope()
    // Enabled only while expanded, so a back press with the sheet collapsed reaches other
    // handlers; collapse suspends, hence the launch.
    BackHandler(enabled = bottomSheetState.isExpanded) {
        scope.launch {
            bottomSheetState.collapse()
        }
    }

    trafficViewModel.useLocationDialog.collectAsStateWithLifecycle(initialValue = true)

    // The content clears the player and tab bar, or the open sheet where that is higher.
    traffic.trafficScreenWithState(max(statusBarHeight, menuBarHeight), 0f, rememberScrollState(), trafficViewModel)
}

/**
 * Checked in order: a ready location recentres the map; device location and permission both on but
 * not ready shows the location dialog; anything else shows the permission dialog.
 */
private fun handleLocationRequest(
    context: Context,
    appViewModel: TrafficViewModel
) {
    if (appViewModel.userLocationState.value.isLocationReady) {
        appViewModel.locateMeOnMap()
    } else if (appViewModel.userLocationState.value.isDeviceLocationEnabled && appViewModel.userLocationState.value.isLocationPermissionEnabled) {
        showLocationDialog(context)
    } else {
        showPermissionDialog(context)
    }
}

private fun startReportActivity(context: Context) {
    val intent = android.content.Intent(context, de.telbevex.android.app2.view.traffic.report.ReportTrafficActivity::class.java)
    context.startActivity(intent)
}

private fun openReportTraffic(context: Context) {
    startReportActivity(context)
}

private fun onLocationClick(
    context: Context,
    appViewModel: TrafficViewModel
) {
    handleLocationRequest(context, appViewModel)
}

/**
 * The positive button opens SettingsActivity and the negative one just dismisses; the androidx
 * AlertDialog needs a context with an AppCompat theme.
 */
fun showPermissionDialog(context: android.content.Context) {
    AlertDialog.Builder(context)
        .setMessage(R.string.location_permission_rationale)
        .setPositiveButton(R.string.settings) { _, _ ->
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }
        .setNegativeButton(R.string.cancel, null)
        .show()
}

/**
 * LocationHelper is created only when the positive button is pressed.
 */
fun showLocationDialog(context: android.content.Context) {
    val builder = AlertDialog.Builder(context)
    builder.setMessage(R.string.device_location_disabled_message)
    builder.setPositiveButton(R.string.location_request_dialog_pos_button) { _, _ ->
        LocationHelper(context).enableDeviceLocation(true)
    }
    builder.setNegativeButton(R.string.cancel, null)
    builder.show()
}
