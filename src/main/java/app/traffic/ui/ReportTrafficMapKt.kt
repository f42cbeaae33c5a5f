/*
 * Shows a full-screen Google map with an optional pin and reports user activity through callbacks.
 * Incoming map events are handled in a launched effect: a pin event first animates the camera to
 * its position, then each event is handed back as processed. Touches report the map as moving or
 * stopped, long clicks place a pin only in pin drag mode, and clicking the pin animates the camera
 * back to it.
 */
package app.traffic.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.motionEventSpy
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import android.content.Context
import android.view.MotionEvent
import app.common.BitmapRenderer
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import de.telbevex.android.app2.view.traffic.report.MapEvent

/**
 * Forwards the arguments by position, so isPinDragMode is passed before isMyLocationEnabled
 * because MapLayout declares them in that order.
 */
@Composable
fun MapLayoutWithPermissions(
    modifier: Modifier = Modifier,
    pinPosition: LatLng?,
    mapEvent: MapEvent?,
    hasLocationPermission: Boolean,
    isMyLocationEnabled: Boolean,
    isPinDragMode: Boolean,
    onMapMoving: (isMoving: Boolean) -> Unit,
    onMapEventProcessed: (MapEvent) -> Unit,
    onPinPlaced: (LatLng) -> Unit,
) {
    // hasLocationPermission is not passed on to the map
    MapLayout(
        modifier,
        pinPosition,
        mapEvent,
        isPinDragMode,
        isMyLocationEnabled,
        onMapMoving,
        onMapEventProcessed,
        onPinPlaced
    )
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun MapLayout(
    modifier: Modifier = Modifier,
    pinPosition: LatLng?,
    mapEvent: MapEvent?,
    isPinDragMode: Boolean,
    isMyLocationEnabled: Boolean,
    onMapMoving: (isMoving: Boolean) -> Unit,
    onMapEventProcessed: (MapEvent) -> Unit,
    onPinPlaced: (LatLng) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Lets the effect below call the newest callback without restarting when only the lambda
    // changes.
    val updatedMapEvent by rememberUpdatedState(onMapEventProcessed)
    // Remembered without keys, so the map keeps the isMyLocationEnabled value from the first
    // composition.
    val properties by remember { mutableStateOf(MapProperties(isMyLocationEnabled = isMyLocationEnabled)) }
    val uiSettings by remember { mutableStateOf(MapUiSettings(myLocationButtonEnabled = false)) }

    // The saver keeps the camera position across configuration changes and saved-state
    // restoration.
    val cameraPositionState: CameraPositionState = rememberSaveable(saver = CameraPositionState.Saver) {
        CameraPositionState()
    }

    // Restarts for each new mapEvent; if it changes during the animation, this run is cancelled
    // and the old event is never reported as processed.
    LaunchedEffect(key1 = mapEvent) {
        mapEvent?.let {
            if (it is MapEvent.Pin) {
                cameraPositionState.animateToPosition(it.position)
            }
            updatedMapEvent.invoke(it)
        }
    }
    GoogleMap(
        modifier = modifier.fillMaxSize().motionEventSpy {
            // motionEventSpy only observes, so map gestures still receive these events; moves and
            // all other actions are ignored.
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    onMapMoving.invoke(true)
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    onMapMoving.invoke(false)
                }
            }
        },
        cameraPositionState = cameraPositionState,
        properties = properties,
        uiSettings = uiSettings,
        onMapLongClick = { latLng ->
            if (isPinDragMode) onPinPlaced(latLng)
        }
    ) {
        // Created once and reused across recompositions of the map content.
        val pinIcon by remember { mutableStateOf(createPinIcon(context)) }
        // A null pinPosition shows no marker.
        pinPosition?.let { position ->
            Marker(
                state = MarkerState(position = position),
                icon = pinIcon,
                onClick = CameraMoveAction(
                    coroutineScope,
                    cameraPositionState,
                    position
                )
            )
        }
    }
}

/**
 * Example: any position animates over 2000 ms to zoom 15, and fromLatLngZoom also resets tilt and
 * bearing to zero.
 */
suspend fun CameraPositionState.animateToPosition(position: LatLng) {
    val defaultZoom = 15f
    animate(
        CameraUpdateFactory.newCameraPosition(
            CameraPosition.fromLatLngZoom(position, defaultZoom)
        ),
        2000
    )
}

/**
 * Builds the icon through BitmapRenderer with a color looked up by ContextCompat.getColor from the
 * given context.
 */
private fun createPinIcon(context: Context): BitmapDescriptor =
    BitmapRenderer.createBitmapDescriptor(
        context,
        2131230856,
        ContextCompat.getColor(context, 2131099694)
    )
