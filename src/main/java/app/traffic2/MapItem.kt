package app.traffic2

import com.google.android.gms.maps.model.LatLng

interface MapItem {
    fun getId(): Long
    val longitude: Double
    val latitude: Double
    fun getTitle(): String
    fun getAddress(): String
    fun getDescription(): String
    fun getWeight(): Float
    fun getCount(): Int
    fun getType(): IconPair

    /**
     * LatLng takes latitude first, the reverse of the longitude-then-latitude order the properties
     * are declared in.
     */
    fun toLatLng(): LatLng = LatLng(latitude, longitude)
}
