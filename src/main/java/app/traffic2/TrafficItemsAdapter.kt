/*
 * Turns speed-camera events (IEvent) and reports (Meldung) into map items, choosing titles,
 * descriptions, ids and icons for each. eventsToItems sends every event through toTrafficItem,
 * while meldungsToItems splits reports by their exact type string into parking items
 * (toParkingItem) and road items (toRoadItem). Each builder resolves a single map icon and a
 * fallback IconPair through the helper methods below. The context supplies every localized string,
 * and stationName is read once at construction so that classifySender can compare senders against
 * it.
 */
package app.traffic2

import android.content.Context
import de.telbevex.android.app.R
import de.telbevex.android.model.IEvent
import de.telbevex.android.model.Meldung

class TrafficItemsAdapter(val context: Context) {

    val className: String = TrafficItemsAdapter::class.java.simpleName
    /**
     * Resolved once when the adapter is created; classifySender compares senders against this
     * stored value.
     */
    val stationName: String = context.resources.getString(R.string.station_name)

    /**
     * Produces one item per event, in input order.
     */
    fun eventsToItems(items: List<IEvent>): List<MapItem> = items.map(::toTrafficItem)

    /**
     * The split is an exact, case-sensitive match on two strings, so "parkplatz mit dach" becomes
     * a road item. The result puts all parking items before all road items, and input order is
     * kept only within each group.
     */
    fun meldungsToItems(items: List<Meldung>): List<MapItem> {
        val parking = items.filter { it.type == "Parkplatz mit Dach" || it.type == "Parken ohne Dach" }
        val general = items.filter { it.type != "Parkplatz mit Dach" && it.type != "Parken ohne Dach" }

        return parking.map(::toParkingItem) + general.map(::toRoadItem)
    }

    fun toTrafficItem(item: IEvent): TrafficEventItem {
        val speed = item.speed
        // Joins direction and other with a blank line when both are non-blank, for example "Nord"
        // and "Baustelle" give "Nord\n\nBaustelle". A blank or null direction yields other
        // unchanged, which may itself be null or blank.
        val directionOrOther = item.direction.takeIf { !it.isNullOrBlank() }?.let {
            if (!item.other.isNullOrBlank()) "$it\n\n${item.other}" else it
        } ?: item.other

        // Event id 5 becomes -1005, while a Meldung with id 5 becomes 1005, so for non-negative
        // ids the two kinds of item never share an id. The last-seen date is formatted with the
        // shared "dd.MM.yyyy HH:mm" pattern before being placed into the pubdate format string.
        return TrafficEventItem(
            id = -1 * (item.id + 1000L),
            description = "${item.location}: ${item.road}",
            title = context.getString(R.string.speed_camera),
            icon = iconForSpeed(speed),
            type = context.getString(R.string.speed_camera),
            origin = classifySender(item.sender),
            speed = speed,
            location = item.location,
            road = item.road,
            directionLines = directionOrOther,
            pubDate = context.getString(R.string.traffic_places_pubdate_format, DateFormats.dateTimeFormat.format(item.lastSeenDate)),
            lat = item.coordinates.latitude,
            lon = item.coordinates.longitude,
            fallbackIcon = speedIcons(speed)
        )
    }

    fun toParkingItem(meldung: Meldung): ParkingItem {
        // Any type other than the exact roofed string counts as unroofed; meldungsToItems only
        // passes the two parking types here.
        val parkingType = if (meldung.type == "Parkplatz mit Dach") ParkingType.PARKING_WITH_ROOF else ParkingType.PARKING_NO_ROOF
        val title = when (parkingType) {
            ParkingType.PARKING_WITH_ROOF -> context.getString(R.string.traffic_roof_parking)
            ParkingType.PARKING_NO_ROOF -> context.getString(R.string.traffic_noroof_parking)
        }
        val icon = when (parkingType) {
            ParkingType.PARKING_WITH_ROOF -> R.drawable.ic_parking_h
            ParkingType.PARKING_NO_ROOF -> R.drawable.ic_parking
        }
        // Status 1, 2 and 3 map to full, almost full and free; any other value, including 0,
        // becomes NONE, which parkingIcons draws like FREE.
        val occupancy = when (meldung.parkingStatus) {
            1 -> ParkingOccupancy.FULL
            2 -> ParkingOccupancy.ALMOST_FULL
            3 -> ParkingOccupancy.FREE
            else -> ParkingOccupancy.NONE
        }

        // Like road items, this id is offset by +1000, so a parking item and a road item built
        // from reports with the same id get the same id.
        return ParkingItem(
            id = meldung.id + 1000L,
            description = "${meldung.name}, ${meldung.city}",
            longDescription = "${meldung.name}, ${meldung.city}",
            fullDescription = buildDescription(meldung),
            mapIcon = icon,
            title = title,
            origin = TrafficOrigin.UNKNOWN,
            name = meldung.name,
            city = meldung.city,
            parkingType = parkingType,
            parkingOccupancy = occupancy,
            free = meldung.frei,
            total = meldung.kap,
            status = meldung.parkingStatusString,
            lat = meldung.latitude,
            lon = meldung.longitude,
            fallbackIcon = parkingIcons(parkingType, occupancy)
        )
    }

    /**
     * Only the first character is uppercased, so "stau" becomes "Stau" and an empty type stays
     * empty. For an unknown type mapIcon is 0, while the fallback still gets the default pair.
     */
    fun toRoadItem(meldung: Meldung): RoadItem = RoadItem(
        id = meldung.id + 1000L,
        description = "${meldung.road}: ${meldung.direction}",
        title = meldung.type.replaceFirstChar { it.uppercaseChar() },
        mapIcon = iconForType(meldung.type),
        type = meldung.type,
        origin = TrafficOrigin.UNKNOWN,
        direction = meldung.direction,
        road = meldung.road,
        text = meldung.text,
        lat = meldung.latitude,
        lon = meldung.longitude,
        fallbackIcon = roadIcons(meldung.type)
    )

    /**
     * The address block is followed by working hours. The fees section, and the blank line after
     * it, appears only when fees are present. A city note closes the text with no trailing
     * newline.
     */
    fun buildDescription(meldung: Meldung): String = buildString {
        appendLine(context.getString(R.string.traffic_address))
        append(meldung.street)
        if (!meldung.house_no.isNullOrBlank()) {
            append(" ")
            append(meldung.house_no)
        }
        appendLine(", ${meldung.zipcode} ${meldung.city}")
        if (!meldung.houseno_description.isNullOrBlank()) {
            appendLine(meldung.houseno_description)
        }
        appendLine()
        appendLine(meldung.working_time)
        if (!meldung.fees.isNullOrBlank()) {
            append(context.getString(R.string.traffic_fees))
            appendLine(meldung.fees)
            appendLine()
        }
        if (!meldung.parking_description.isNullOrBlank()) {
            append(context.getString(R.string.traffic_parking_description))
            appendLine(meldung.parking_description)
        }
        appendLine()
        // Exact, case-sensitive match; every other city, including null, gets the generic parking
        // text.
        if (meldung.city == "Bielefeld") {
            append(context.getString(R.string.parking_info_bielefeld))
        } else {
            append(context.getString(R.string.test_description_parking_meldung))
        }
    }

    /**
     * A branch that is not a constant compares by equality, so a null sender, or any name that
     * differs from stationName, gives OTHER.
     */
    fun classifySender(sender: String?): TrafficOrigin = when (sender) {
        this.stationName -> TrafficOrigin.CURRENT
        else -> TrafficOrigin.OTHER
    }

    /**
     * Only these six limits have their own icon; a limit such as 40 falls back to the generic
     * camera icon.
     */
    fun iconForSpeed(speed: Int): Int = when(speed) {
        30 -> R.drawable.ic_speed_30
        50 -> R.drawable.ic_speed_50
        60 -> R.drawable.ic_speed_60
        70 -> R.drawable.ic_speed_70
        80 -> R.drawable.ic_speed_80
        100 -> R.drawable.ic_speed_100
        else -> R.drawable.ic_speed_blitzer
    }

    /**
     * uppercase() is locale-independent and turns "ß" into "SS", so "Straßenglätte" matches
     * "STRASSENGLÄTTE". An unmatched type returns 0 rather than a drawable id.
     */
    fun iconForType(type: String): Int = when (type.uppercase()) {
        "BAU", "BAUSTELLE" -> R.drawable.ic_traffic_construction
        "BLITZER" -> R.drawable.ic_speed_blitzer
        "GEFAHR" -> R.drawable.ic_traffic_danger
        "GESPERRT" -> R.drawable.ic_traffic_road_closed_gray
        "NEBEL" -> R.drawable.ic_traffic_fog
        "STAU" -> R.drawable.ic_traffic_jam
        "GLAETTE", "STRASSENGLAETTE", "STRASSENGLÄTTE" -> R.drawable.ic_traffic_slippery
        "UNFALL" -> R.drawable.ic_traffic_accident
        "VERSCHIEDENES" -> R.drawable.ic_traffic_danger
        "PARKPLATZ MIT DACH" -> R.drawable.ic_parking_h
        "PARKEN OHNE DACH" -> R.drawable.ic_parking
        else -> 0
    }

    /**
     * Both when blocks are exhaustive over the enums, so adding an enum value will not compile
     * until a branch is added here.
     */
    fun parkingIcons(parkingType: ParkingType, parkingOccupancy: ParkingOccupancy): IconPair =
        when (parkingType) {
            ParkingType.PARKING_WITH_ROOF -> when (parkingOccupancy) {
                // With no known occupancy, the icons for a free lot are used.
                ParkingOccupancy.NONE,
                ParkingOccupancy.FREE -> IconPair(
                    R.drawable.ic_traffic_parking_covered_free_off,
                    R.drawable.ic_traffic_parking_covered_free
                )
                ParkingOccupancy.ALMOST_FULL -> IconPair(
                    R.drawable.ic_traffic_parking_covered_almostfull_off,
                    R.drawable.ic_traffic_parking_covered_almostfull
                )
                ParkingOccupancy.FULL -> IconPair(
                    R.drawable.ic_traffic_parking_covered_full_off,
                    R.drawable.ic_traffic_parking_covered_full
                )
            }
            ParkingType.PARKING_NO_ROOF -> when (parkingOccupancy) {
                ParkingOccupancy.NONE,
                ParkingOccupancy.FREE -> IconPair(
                    R.drawable.ic_traffic_parking_free_off,
                    R.drawable.ic_traffic_parking_free
                )
                ParkingOccupancy.ALMOST_FULL -> IconPair(
                    R.drawable.ic_traffic_parking_almostfull_off,
                    R.drawable.ic_traffic_parking_almostfull
                )
                ParkingOccupancy.FULL -> IconPair(
                    R.drawable.ic_traffic_parking_full_off,
                    R.drawable.ic_traffic_parking_full
                )
            }
        }

    /**
     * The parking types always get the "free" pair here, because no occupancy is known from the
     * type alone. Unknown types use the same default drawable for both entries.
     */
    fun roadIcons(type: String): IconPair = when (type.uppercase()) {
        "BAU", "BAUSTELLE" -> IconPair(R.drawable.ic_traffic_construction_off, R.drawable.ic_traffic_construction_on)
        "BLITZER" -> speedIcons()
        "GEFAHR" -> IconPair(R.drawable.ic_traffic_danger_off, R.drawable.ic_traffic_danger_on)
        "GESPERRT" -> IconPair(R.drawable.ic_traffic_road_closed_off, R.drawable.ic_traffic_road_closed_on)
        "NEBEL" -> IconPair(R.drawable.ic_traffic_fog_off, R.drawable.ic_traffic_fog_on)
        "STAU" -> IconPair(R.drawable.ic_traffic_jam_off, R.drawable.ic_traffic_jam_on)
        "GLAETTE", "STRASSENGLAETTE", "STRASSENGLÄTTE" -> IconPair(R.drawable.ic_traffic_slippery_off, R.drawable.ic_traffic_slippery_on)
        "UNFALL" -> IconPair(R.drawable.ic_traffic_accident_off, R.drawable.ic_traffic_accident_on)
        "VERSCHIEDENES" -> IconPair(R.drawable.ic_traffic_danger_off, R.drawable.ic_traffic_danger_on)
        "PARKPLATZ MIT DACH" -> IconPair(R.drawable.ic_traffic_parking_covered_free_off, R.drawable.ic_traffic_parking_covered_free)
        "PARKEN OHNE DACH" -> IconPair(R.drawable.ic_traffic_parking_free_off, R.drawable.ic_traffic_parking_free)
        else -> IconPair(R.drawable.ic_traffic_default, R.drawable.ic_traffic_default)
    }

    /**
     * Both the default 0 and a null speed fall to the generic camera pair. Every pair shares the
     * same background drawable as its first entry.
     */
    fun speedIcons(speed: Int? = 0): IconPair = when(speed) {
        30 -> IconPair(R.drawable.ic_traffic_speed_background_svg, R.drawable.ic_traffic_speed_30_svg)
        50 -> IconPair(R.drawable.ic_traffic_speed_background_svg, R.drawable.ic_traffic_speed_50_svg)
        60 -> IconPair(R.drawable.ic_traffic_speed_background_svg, R.drawable.ic_traffic_speed_60_svg)
        70 -> IconPair(R.drawable.ic_traffic_speed_background_svg, R.drawable.ic_traffic_speed_70_svg)
        80 -> IconPair(R.drawable.ic_traffic_speed_background_svg, R.drawable.ic_traffic_speed_80_svg)
        100 -> IconPair(R.drawable.ic_traffic_speed_background_svg, R.drawable.ic_traffic_speed_100_svg)
        else -> IconPair(R.drawable.ic_traffic_speed_background_svg, R.drawable.ic_traffic_speed_blitzer_svg)
    }
}
