/*
 * The models behind the traffic map and list. Parking places, road incidents and speed cameras
 * each implement MapItem and map their own coordinate and text fields onto it. The enums and
 * sealed classes are the choices and messages the screen passes around: map or list mode, sort
 * order, filter target, what the map should show and where the list should scroll.
 */
package app.traffic2

import com.google.android.gms.maps.model.LatLng

/** Icons of a map marker: not selected, selected. */
data class IconPair(val off: Int, val on: Int)

/**
 * Whether a car park is covered or open.
 */
enum class ParkingType { PARKING_WITH_ROOF, PARKING_NO_ROOF }

enum class ParkingOccupancy { NONE, FREE, ALMOST_FULL, FULL }

/**
 * A car park: free and total spaces, a fill level and its status text.
 */
data class ParkingItem(
    override val id: Long,
    override val description: String,
    val longDescription: String,
    val fullDescription: String,
    val mapIcon: Int,
    override val title: String,
    val origin: TrafficOrigin,
    override val name: String,
    val city: String?,
    val parkingType: ParkingType,
    val parkingOccupancy: ParkingOccupancy,
    val free: Int,
    val total: Int,
    val status: String,
    val lat: Double,
    val lon: Double,
    override val fallbackIcon: IconPair,
    override val distance: Float = 0f
) : MapItem {
    /**
     * MapItem reads the position from lat and lon.
     */
    override val latitude get() = lat
    override val longitude get() = lon
    override val count get() = mapIcon
    /**
     * Names the parking detail view reads: the fill level, the status text and the full
     * description.
     */
    val occupancy get() = parkingOccupancy
    val occupancyText get() = status
    val infoText get() = fullDescription
}

/**
 * A road incident with its road and direction, either of which may be null.
 */
data class RoadItem(
    override val id: Long,
    override val description: String,
    override val title: String,
    val mapIcon: Int,
    val type: String,
    val origin: TrafficOrigin,
    val direction: String?,
    val road: String?,
    val text: String,
    val lat: Double,
    val lon: Double,
    override val fallbackIcon: IconPair,
    override val distance: Float = 0f
) : MapItem {
    /**
     * The position comes from lat and lon, and the description doubles as name and subtitle.
     */
    override val latitude get() = lat
    override val longitude get() = lon
    override val count get() = mapIcon
    override val name get() = description
    val subtitle get() = description
    val detailText get() = text ?: ""
}

/** A speed camera of the camera feed. */
data class TrafficEventItem(
    override val id: Long,
    override val description: String,
    override val title: String,
    val icon: Int,
    val type: String,
    val origin: TrafficOrigin,
    val speed: Int,
    val location: String?,
    val road: String?,
    val directionLines: String?,
    val pubDate: String,
    val lat: Double,
    val lon: Double,
    override val fallbackIcon: IconPair,
    override val distance: Float = 0f
) : MapItem {
    /**
     * The description serves as name, text and subtitle, the direction lines as detail and the
     * publication date as footer.
     */
    override val latitude get() = lat
    override val longitude get() = lon
    override val count get() = icon
    override val name get() = description
    val text get() = description
    val subtitle get() = description
    val detailText get() = directionLines ?: ""
    val footerText get() = pubDate
}

/**
 * The camera feed uses the same model as traffic events.
 */
typealias CameraItem = TrafficEventItem

/**
 * Whether the tab shows the map or the list.
 */
enum class MapMode { Map, List }

enum class SortOrder { BY_DISTANCE, A_TO_Z, Z_TO_A, BY_CATEGORY }

/**
 * Which kind of item a filter applies to.
 */
enum class FilterTarget { TRAFFIC, CAMERA, PARKING }

/** What the map is asked to show next. */
sealed class FilterItem {
    /**
     * The area to fit, given by its north-east and south-west corners.
     */
    data class Bounds(val northEast: LatLng, val southWest: LatLng) : FilterItem()
    data class Center(val position: LatLng) : FilterItem()
    /**
     * Marker and Detail both carry only a position; which one is sent decides what the map shows
     * at it.
     */
    data class Marker(val position: LatLng) : FilterItem()
    data class Detail(val position: LatLng) : FilterItem()
}

/** What the list is asked to show next: scroll to an item, or back to the top. */
sealed class FilterOption {
    /**
     * Select names the item to scroll to.
     */
    data class Select(val item: MapItem) : FilterOption()
    object Clear : FilterOption()
}

/** A row of the traffic list: a category header or an item. */
sealed class TrafficListEntry {
    data class Header(val title: String) : TrafficListEntry()
    /**
     * Headers and items share one list so categories can be shown inline.
     */
    data class Item(val value: MapItem) : TrafficListEntry()
}
