package de.telbevex.android.app2.view.traffic.report

import com.google.android.gms.maps.model.LatLng

/** What the report's map is asked to do next. */
sealed class MapEvent {
    /** Put the pin here and move the camera to it. */
    data class Pin(val position: LatLng) : MapEvent()
}
