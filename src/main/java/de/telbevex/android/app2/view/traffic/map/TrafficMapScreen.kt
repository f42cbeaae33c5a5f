/*
 * Draws a full-screen map with overlays stacked in a Box, and turns one pending map event at a
 * time into a camera animation. Each Item entry becomes a marker whose icon depends on whether its
 * id matches mapKey. Taps on a marker or on empty map go back through the callbacks. An event is
 * reported as processed only after the camera has finished moving.
 */
package de.telbevex.android.app2.view.traffic.map

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.traffic2.FilterItem
import app.traffic2.FilterTarget
import app.traffic2.FiltersSelection
import app.traffic2.MapItem
import app.traffic2.PermissionRequirement
import app.traffic2.TrafficFilters
import app.traffic2.TrafficListEntry
import app.traffic2.map.IconActionButton
import app.traffic2.map.ReportTrafficButton
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberMarkerState
import kotlinx.collections.immutable.ImmutableList

/**
 * The Traffic tab's map: a marker per item (the selected one in its "on" icon), the filter chips on
 * top, the location hint, locate-me and report buttons below. Map events from the view model move
 * the camera and are reported back as processed.
 */
@Composable
fun TrafficMapScreen(
    mapLayoutTopSpacing: Dp,
    isLoading: Boolean,
    gpsPermissionRequirement: PermissionRequirement,
    selectedFilters: FiltersSelection,
    onToggleFilter: (FilterTarget) -> Unit,
    trafficItems: ImmutableList<TrafficListEntry>,
    mapKey: Long?,
    onItemClicked: (MapItem) -> Unit,
    onNoItemClicked: () -> Unit,
    onReportTraffic: () -> Unit,
    onMapFirstOpen: () -> Unit,
    onLocateMe: () -> Unit,
    onGoToLocationSettings: () -> Unit,
    mapEvent: FilterItem?,
    onMapEventProcessed: (FilterItem) -> Unit
) {
    // Remembered across recompositions; the camera stays at the library's default position until
    // the first event moves it.
    val cameraPositionState = rememberCameraPositionState()

    // Keyed on the event: a new event cancels an animation still running, so the earlier event is
    // never reported as processed.
    LaunchedEffect(mapEvent) {
        // Null means no event is pending.
        val event = mapEvent ?: return@LaunchedEffect
        // Bounds fits the box with no padding, Center zooms to 12, and Detail zooms closer, to 14.
        // Marker only recentres and keeps the current zoom.
        val update = when (event) {
            is FilterItem.Bounds -> CameraUpdateFactory.newLatLngBounds(LatLngBounds(event.southWest, event.northEast), 0)
            is FilterItem.Center -> CameraUpdateFactory.newLatLngZoom(event.position, 12f)
            is FilterItem.Marker -> CameraUpdateFactory.newLatLng(event.position)
            is FilterItem.Detail -> CameraUpdateFactory.newLatLngZoom(event.position, 14f)
        }
        // animate suspends until the camera arrives, so the report below comes after the finished
        // move.
        cameraPositionState.animate(update)
        onMapEventProcessed(event)
    }

    Box(modifier = Modifier.fillMaxSize()) {
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cameraPositionState,
            onMapLoaded = onMapFirstOpen,
            onMapClick = { onNoItemClicked() }
        ) {
            // Only Item entries get a marker; other entry kinds are skipped.
            trafficItems.filterIsInstance<TrafficListEntry.Item>().forEach { entry ->
                val item = entry.value
                val icons = item.fallbackIcon
                // The state key is the item id, so a marker keeps its state while its item stays
                // in the list. Returning true from onClick consumes the tap, so the map skips its
                // own centring and info window.
                Marker(
                    state = rememberMarkerState(key = item.id.toString(), position = item.position),
                    title = item.title,
                    icon = BitmapDescriptorFactory.fromResource(if (item.id == mapKey) icons.on else icons.off),
                    onClick = {
                        onItemClicked(item)
                        true
                    }
                )
            }
        }

        // Drawn after the map, so the chips sit on top of it at the Box's top start.
        TrafficFilters(selectedFilters = selectedFilters, onToggleFilter = onToggleFilter)

        if (isLoading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter))
        }

        // The bottom padding adds 15dp to mapLayoutTopSpacing, so 56dp becomes 71dp. Items align
        // to the end and stack the hint, the locate-me button and the report button from top to
        // bottom.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(start = 20.dp, end = 20.dp, bottom = mapLayoutTopSpacing + 15.dp),
            horizontalAlignment = Alignment.End
        ) {
            LocationTrafficToast(gpsPermissionRequirement, onGoToLocationSettings)
            Spacer(modifier = Modifier.height(12.dp))
            IconActionButton(Icons.Filled.LocationOn, onClick = onLocateMe)
            Spacer(modifier = Modifier.height(12.dp))
            ReportTrafficButton(onClick = onReportTraffic)
        }
    }
}
