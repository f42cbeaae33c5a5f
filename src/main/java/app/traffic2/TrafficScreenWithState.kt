package app.traffic2

import android.content.Context
import android.content.Intent

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.common.UsercentricsHelper
import de.telbevex.android.app2.view.settings.SettingsActivity

import kotlinx.coroutines.launch

import location.LocationHelper

/**
 * Connects TrafficViewModel to TrafficScreen, reading view model state again on each
 * recomposition.
 */
@Composable
fun TrafficScreenWithState (
    statusBarHeight: Dp,
    menuBarHeight: Dp = 0.dp,
    bottomSheetState: V.i_2,
    trafficViewModel: TrafficViewModel
){
    val scope = rememberCoroutineScope()
    // While enabled, back presses are consumed here and do not reach the activity.
    BackHandler(enabled = bottomSheetState.i()) {
        scope.launch {
            bottomSheetState.c()
        }
    }

    trafficViewModel.useLocationDialog.collectAsStateWithLifecycle(initialValue = true)
    val context = androidx.compose.ui.platform.LocalContext.current

    // Recomputed on every recomposition, but TrafficScreen uses it only as the starting value of
    // its own remembered state.
    var mapAllowed = UsercentricsHelper.instance.getGoogleMapsStatus() == UsercentricsHelper.ConsentStatus.APPROVED

    // Calculate permission requirement
    val requireUserPermissions = when {
        // The checks run in order: a ready location wins, then device and permission both enabled,
        // and anything else needs system permission. handleLocationRequest follows the same order.
        trafficViewModel.userLocationState.locationReady -> PermissionRequirement.NOT_NEEDED
        trafficViewModel.userLocationState.deviceLocationEnabled &&
                trafficViewModel.userLocationState.locationPermissionEnabled -> PermissionRequirement.DEVICE_PERM_NEEDED
        else -> PermissionRequirement.SYSTEM_PERM_NEEDED
    }

    TrafficScreen(
        statusBarHeight = statusBarHeight,
        menuBarHeight = menuBarHeight,
        currentTab = trafficViewModel.selectedTab,
        deviceLocationEnabled = trafficViewModel.userLocationState.locationReady,
        userLocationAvailable = trafficViewModel.userLocationState.userLocationAvailable,
        requireUserPermissions = requireUserPermissions,
        filterState = trafficViewModel.filterState,
        googleMapsAllowed = mapAllowed,
        onTabSelected = { trafficViewModel.switchTab(it) },
        onFilterToggled = { trafficViewModel.toggleFilter(it) },
        sortOrders = trafficViewModel.sortOrders.value,
        currentSortOrder = trafficViewModel.sortOrder,
        onSortOrderSelected = { trafficViewModel.selectSortOrder(it) },
        items = trafficViewModel.listItems.value,
        selectedItemId = trafficViewModel.selectedItem?.id,
        onMapItemSelected = { trafficViewModel.selectItem(it) },
        onMapItemDeselected = { trafficViewModel.selectItem(null) },
        isLoading = trafficViewModel.isLoading,
        onRefreshClicked = { trafficViewModel.refreshData() },
        onReportTrafficClick = { openReportTraffic(context) },
        onDeviceLocationRequested = { trafficViewModel.requestUserLocation() },
        onUserLocationRequested = { onLocationClick(context, trafficViewModel) },
        mapEvent = trafficViewModel.mapEvent,
        listEvent = trafficViewModel.listEvent,
        onMapEventProcessed = { trafficViewModel.onMapEventProcessed(it) },
        onListEventProcessed = { trafficViewModel.onListEventProcessed(it) },
        onOpenSettings = {
            context.startActivity(android.content.Intent(context, SettingsActivity::class.java))
        },
        onRequestLocationPermission = { trafficViewModel.switchTab(MapMode.List) }
    )
}

/**
 * Same three cases as requireUserPermissions: request the location, show the device-location
 * dialog, or show the permission dialog.
 */
private fun handleLocationRequest(
    context: Context,
    appViewModel: TrafficViewModel
) {
    if (appViewModel.userLocationState.locationReady) {
        appViewModel.requestUserLocation()
    } else if (appViewModel.userLocationState.deviceLocationEnabled && appViewModel.userLocationState.locationPermissionEnabled) {
        showLocationDialog(context)
    } else {
        showPermissionDialog(context)
    }
}

/**
 * No FLAG_ACTIVITY_NEW_TASK is added, so context must be an Activity context.
 */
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
 * The positive button opens SettingsActivity; a null negative listener only dismisses the dialog.
 */
fun showPermissionDialog(context: android.content.Context) {
    AlertDialog.Builder(context)
        .f(R.string.location_permission_rationale)
        .setPositiveButton(R.string.settings) { _, _ ->
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }
        .setNegativeButton(R.string.cancel, null)
        .n()
}

/**
 * The positive button asks LocationHelper to enable device location; cancel only dismisses.
 */
fun showLocationDialog(context: android.content.Context) {
    val builder = AlertDialog.Builder(context)
    builder.f(R.string.device_location_disabled_message)
    builder.setPositiveButton(R.string.location_request_dialog_pos_button) { _, _ ->
        LocationHelper(context).enableDeviceLocation(true)
    }
    builder.setNegativeButton(R.string.cancel, null)
    builder.n()
}
