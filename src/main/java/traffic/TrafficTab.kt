/*
 * Recomputes its inputs from the view model on each composition and hands them to TrafficScreen,
 * whose callbacks call straight back into the view model. A user action thus goes from
 * TrafficScreen to a callback, to the view model, to new state, and on to the next composition.
 * The location state becomes, once per composition, a PermissionRequirement that both the screen's
 * prompt and the locate-me button use. Map consent is read when the tab first composes, and the
 * report button starts ReportTrafficActivity directly rather than going through the view model.
 */
package traffic

import android.content.Intent
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import app.common.UsercentricsHelper
import app.traffic2.MapMode
import app.traffic2.PermissionRequirement
import app.traffic2.TrafficScreen
import app.traffic2.TrafficViewModel
import app.traffic2.showLocationDialog
import app.traffic2.showPermissionDialog
import de.telbevex.android.app2.view.traffic.report.ReportTrafficActivity

/**
 * The Traffic tab: connects TrafficViewModel to TrafficScreen (map or list, filters, sort, refresh,
 * location and consent prompts, report button).
 */
@Composable
fun trafficScreenWithState(
    bottomPadding: Dp,
    collapsedOffset: Float,
    scrollState: ScrollState,
    trafficViewModel: TrafficViewModel
) {
    val context = LocalContext.current
    val location = trafficViewModel.userLocationState.value
    // Same order as the older glue: a ready location, then only the user's setting off, else the
    // system permission or the device's location is missing.
    val requirement = when {
        // For example, location switched off on the device with the permission granted gives
        // SYSTEM_PERM_NEEDED, and a tap on locate-me then opens the permission dialog.
        location.isLocationReady -> PermissionRequirement.NOT_NEEDED
        location.isDeviceLocationEnabled && location.isLocationPermissionEnabled -> PermissionRequirement.DEVICE_PERM_NEEDED
        else -> PermissionRequirement.SYSTEM_PERM_NEEDED
    }
    // remember with no key computes the consent only when this composable enters the composition.
    // A later consent change shows only once the tab is composed anew.
    val mapAllowed by remember {
        mutableStateOf(UsercentricsHelper.getGoogleMapsStatus() == UsercentricsHelper.ConsentStatus.APPROVED)
    }

    // bottomPadding becomes the map's top spacing, and isLoadingState drives both the loading flag
    // and the refreshing flag. mapKey is the selected item's id, or null when nothing is selected.
    TrafficScreen(
        mapLayoutTopSpacing = bottomPadding,
        selectedTab = trafficViewModel.selectedTab.value,
        isLoading = trafficViewModel.isLoadingState.value,
        locationReadable = location.isUserLocationAvailable,
        gpsPermissionRequirement = requirement,
        selectedFilters = trafficViewModel.filterState.value,
        mapVisible = mapAllowed,
        onChangeTab = { trafficViewModel.switchTab(it) },
        onToggleFilter = { trafficViewModel.toggleFilter(it) },
        sortingTypes = trafficViewModel.sortOrders.value,
        sortingType = trafficViewModel.sortOrderState.value,
        onSortingTypeChange = { trafficViewModel.selectSortOrder(it) },
        trafficItems = trafficViewModel.listItemsFlow.value,
        mapKey = trafficViewModel.selectedItemState.value?.id,
        onItemClicked = { trafficViewModel.selectItem(it) },
        onNoItemClicked = { trafficViewModel.selectItem(null) },
        isRefreshing = trafficViewModel.isLoadingState.value,
        onDataRefreshRequested = { trafficViewModel.refreshData() },
        onReportTraffic = { context.startActivity(Intent(context, ReportTrafficActivity::class.java)) },
        onMapFirstOpen = { trafficViewModel.locateMeOnMap() },
        onLocateMe = {
            when (requirement) {
                // Only a ready location moves the map here. onMapFirstOpen, by contrast, locates
                // without checking the requirement.
                PermissionRequirement.NOT_NEEDED -> trafficViewModel.locateMeOnMap()
                // Reached when device location and the permission are both on but no location is
                // ready yet.
                PermissionRequirement.DEVICE_PERM_NEEDED -> showLocationDialog(context)
                // Reached when device location or the permission is off.
                PermissionRequirement.SYSTEM_PERM_NEEDED -> showPermissionDialog(context)
            }
        },
        areaEventsFilterOption = trafficViewModel.mapEventState.value,
        durationEventsFilterOption = trafficViewModel.listEventState.value,
        onMapEventProcessed = { trafficViewModel.onMapEventProcessed(it) },
        onListEventProcessed = { trafficViewModel.onListEventProcessed(it) },
        onGoToLocationSettings = { showPermissionDialog(context) },
        onGoToListView = { trafficViewModel.switchTab(MapMode.List) }
    )
}
