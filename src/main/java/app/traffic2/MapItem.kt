package app.traffic2

import com.google.android.gms.maps.model.LatLng

sealed interface MapItem {
    val id: Long
    val longitude: Double
    val latitude: Double
    val title: String
    val description: String
    val name: String
    val distance: Float
    /** The list and map icon's drawable id. */
    val count: Int
    val fallbackIcon: IconPair
    /** Distance in km, as the list row and the details title show it. */
    val weight: Float get() = distance
    val value: Float get() = distance
    val position: LatLng get() = toLatLng()

    /**
     * LatLng takes latitude first, the reverse of the longitude-then-latitude order the properties
     * are declared in.
     */
    fun toLatLng(): LatLng = LatLng(latitude, longitude)
}
