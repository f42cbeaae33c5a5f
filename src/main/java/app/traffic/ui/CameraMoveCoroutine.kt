/*
 * Pairs a camera state with a target so one suspending call animates the camera there.
 */
package app.traffic.ui

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

class CameraMoveCoroutine(
    private val cameraPositionState: CameraPositionState,
    private val position: LatLng
) {
    suspend fun invoke() {
        cameraPositionState.animateToPosition(position)
    }
}
