package app.traffic2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.common.UsercentricsHelper
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import kotlinx.coroutines.launch

/**
 * Main screen for traffic map and list views
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun TrafficScreen(
    statusBarHeight: Dp = 0.dp,
    menuBarHeight: Dp = 0.dp,
    currentTab: MapMode,
    deviceLocationEnabled: Boolean,
    userLocationAvailable: Boolean,
    requireUserPermissions: PermissionRequirement,
    filterState: FilterState,
    googleMapsAllowed: Boolean,
    onTabSelected: (MapMode) -> Unit,
    onFilterToggled: (TrafficItemType) -> Unit,
    sortOrders: List<SortOrder> = emptyList(),
    currentSortOrder: SortOrder? = null,
    onSortOrderSelected: (SortOrder) -> Unit = {},
    items:  jd.b_2<MapItem>,
    selectedItemId: Long? = null,
    onMapItemSelected: (MapItem) -> Unit,
    onMapItemDeselected: () -> Unit,
    isLoading: Boolean = false,
    onRefreshClicked: () -> Unit,
    onReportTrafficClick: () -> Unit = {},
    onDeviceLocationRequested: () -> Unit,
    onUserLocationRequested: () -> Unit,
    mapEvent: Any? = null,
    listEvent: Any? = null,
    onMapEventProcessed: (Any?) -> Unit = {},
    onListEventProcessed: (Any?) -> Unit = {},
    onOpenSettings: () -> Unit = {},
    onRequestLocationPermission: () -> Unit = {}
) {


    // Seeded from googleMapsAllowed only on first composition; remember keeps this value, so later
    // changes to the parameter do not reset it.
    var mapAllowed by remember { mutableStateOf(googleMapsAllowed) }
    // Keyed on Unit, so this runs once per entry into composition and replaces the seed with the
    // consent status read at that moment.
    LaunchedEffect (Unit) {
        // Only APPROVED enables the map; every other status keeps it blocked.
        mapAllowed = UsercentricsHelper.instance.getGoogleMapsStatus() == UsercentricsHelper.ConsentStatus.APPROVED
    }


    val tabColors = TabRowDefaults.tabColors(
        backgroundColor = Color.Transparent,
        contentColor = MaterialTheme.colors.onPrimary
    )

    // contentPadding is applied to the content box only, not to the tab row above it.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
    ) { contentPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                // Tab Row
                TrafficTabRow(
                    currentTab = currentTab,
                    onTabSelected = onTabSelected,
                    tabColors = tabColors,
                    showLocationIcon = true,
                    onLocationClick = onUserLocationRequested,
                    isDeviceLocationEnabled = deviceLocationEnabled,
                    isUserLocationEnabled = userLocationAvailable,
                    requirePermission = requireUserPermissions != PermissionRequirement.NOT_NEEDED
                )

                // Content area - either Map or List
                Box(
                    modifier = Modifier
                        .padding(contentPadding)
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .weight(1f)
                ) {
                    when (currentTab) {
                        MapMode.Map -> {
                            // This scope belongs to the Map branch, so switching to List cancels a
                            // consent coroutine still running from here.
                            val scope = rememberCoroutineScope()
                            val context = LocalContext.current
                            StDrawerTrafficMapView(
                                allowed = mapAllowed,
                                items = items.toList(),
                                listTabClick = { onTabSelected(MapMode.List) },
                                locationCheckAction = {
                                    scope.launch {
                                        val consentResult = UsercentricsHelper.instance.showDetailedIfReady(context)
                                        // A true result from showDetailedIfReady blocks the map,
                                        // and a false one allows it.
                                        mapAllowed = !consentResult
                                    }
                                },
                            )
                        }

                        // The list view always gets hasLocation = false here, whatever the
                        // location state is.
                        MapMode.List ->StDrawerTrafficListView(
                            hasLocation = false
                        )
                    }
                }


            }



        }
    }
}
