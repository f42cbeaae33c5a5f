/*
 * Handles a marker click by launching the camera animation in the given scope, so the click
 * callback returns at once instead of waiting for the animation.
 */
package app.traffic.ui

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.compose.CameraPositionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

class CameraMoveAction(
    private val coroutineScope: CoroutineScope,
    private val cameraPositionState: CameraPositionState,
    private val position: LatLng
) : (Marker) -> Boolean {
    override fun invoke(marker: Marker): Boolean {
        coroutineScope.launch(start = CoroutineStart.DEFAULT, block = {
            CameraMoveCoroutine(cameraPositionState, position).invoke()
        })
        // Returning true consumes the click, so the map skips its default marker behavior.
        return true
    }
}
