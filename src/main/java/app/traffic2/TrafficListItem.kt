/*
 * Draws one tappable traffic list row in Jetpack Compose for a MapItem, and builds sample items
 * for it. TrafficListItem lays out a tinted icon, a title line with optional distance, and a
 * subtitle chosen by whether the item is a ParkingItem, RoadItem or TrafficEventItem. DistanceText
 * and formatDistance turn the item's weight into a kilometre or metre label. The createTest
 * functions fill a Meldung or Event with fixed sample data and convert it through
 * TrafficItemsAdapter. They must run inside composition, because the adapter is built from
 * LocalContext.current.
 */
package app.traffic2

import app.R
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.TrafficColors
import de.telbevex.android.model.Coordinates
import de.telbevex.android.model.Event
import de.telbevex.android.model.Meldung
import java.util.Date
import kotlin.math.roundToInt

@Composable
fun DistanceText(distance: Float) {
    // Values at or below 0.0001 produce no composable at all, so a zero or negative distance
    // leaves the title line with the title only.
    if (distance > 0.0001f) {
        // The leading bar separates the distance from the title that sits before it in the same
        // row.
        val text = " | " + formatDistance(distance) + " " + stringResource(R.string.distance_from_home)
        Text(
            text = text,
            fontSize = 12.sp,
            color = TrafficColors.secondary(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Composable
fun TrafficListItem(
    modifier: Modifier = Modifier,
    item: MapItem,
    highlighted: Boolean,
    showDistance: Boolean = true,
    onClick: () -> Unit
) {
    // The same colour tints the icon, so a highlighted row shows an alert-coloured icon on an
    // otherwise unchanged row.
    val backgroundColor = if (highlighted) {
        TrafficColors.alert()
    } else {
        Color.LightGray
    }

    // clickable comes before padding in the chain, so taps on the padded edges also trigger
    // onClick.
    Row(modifier = modifier
        .fillMaxWidth()
        .height(60.dp)
        .clickable(onClick = onClick)
        .padding(start = 5.dp, end = 20.dp),
        verticalAlignment = Alignment.CenterVertically) {

        // Icon
        Box (
            modifier = Modifier
            .fillMaxHeight()
            .padding(10.dp)){
            // The drawable id is taken from item.count.
            Icon(
                modifier = Modifier.align(Alignment.Center),
                painter = painterResource(id = item.count),
                contentDescription = null,
                tint = backgroundColor
            )
        }
        // fillMaxSize lets the text column take all width left over after the icon box.
        Column (modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center) {
            Row(modifier = Modifier.fillMaxWidth()) {
                // weight(1f) makes the Row measure the distance text first, so a long title is
                // ellipsized while the distance stays whole.
                Text(
                    fontSize = 14.sp,
                    modifier = Modifier.weight(1f),
                    text = item.title,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1)

                if (showDistance) {
                    // The distance shown is item.weight, interpreted by formatDistance as
                    // kilometres.
                    DistanceText(item.weight)
                }
            }
            // An item matching none of these branches shows only the title line.
            when (item) {
                is ParkingItem -> {
                    Row {
                        when (item.occupancy) {
                            // Each occupancy label ends with a space so it does not run into the
                            // description that follows in the same row.
                            ParkingOccupancy.FULL ->
                                Text(
                                    text = "${stringResource(R.string.occupancy_full)} ",
                                    color = TrafficColors.alert(),
                                    fontSize = 12.sp
                                )

                            ParkingOccupancy.ALMOST_FULL ->
                                Text(
                                    text = "${stringResource(R.string.occupancy_almost_full)} ",
                                    color = TrafficColors.warning(),
                                    fontSize = 12.sp
                                )

                            ParkingOccupancy.FREE ->
                                Text(
                                    text = "${stringResource(R.string.occupancy_free)} ",
                                    color = TrafficColors.free(),
                                    fontSize = 12.sp
                                )

                            // With no occupancy state, only the description is shown.
                            ParkingOccupancy.NONE -> {}
                        }
                        // Unlike the other subtitles, this text sets no maxLines or overflow, so a
                        // long description can wrap.
                        Text(
                            text = item.description,
                            fontSize = 12.sp,
                        )
                    }
                }
                is RoadItem -> {
                    Text(
                        text = item.text,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                is TrafficEventItem -> {
                    Text(
                        text = item.text,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

@Composable
fun createTestParkingItem(id: Int = 0) : ParkingItem {
    val context = LocalContext.current

    val parking = Meldung()
    parking.id = id
    parking.setType("Parkplatz mit Dach")
    parking.setDistance(1521573.4F)
    parking.name = "Königsplatz"
    parking.street = "Alte Torgasse"
    parking.working_time = "Montag-Freitag: 06:30 - 02:00 Uhr \nSamstag: 06:30 - 02:00 Uhr \nSonntag: 10:00 - 02:00 Uhr \n"
    parking.entered = Date()
    parking.house_no="10"
    parking.city="Paderborn"
    parking.frei=196
    parking.kap=527
    // A new adapter is created on every call and recomposition, using the current composition
    // context.
    val item: ParkingItem = TrafficItemsAdapter(context).toParkingItem(parking)
    return item
}

@Composable
fun createTestReportItem(id: Int = 0) : RoadItem {
    val context = LocalContext.current

    val report = Meldung()
    report.setDirection("Frankfurt - Köln")
    report.setRoad("A3")
    report.setText("A3 Frankfurt Richtung Köln Ausfahrt Lohmar Fahrbahnerneuerung, bis 20.12.2024 15:00 Uhr Einengung der Ausfahrt von der A3 in Richtung Köln , Restbreite 3,25 m, Einengung der Einfahrt auf die A3 in Richtung Köln , Restbreite 3,25 m")
    report.setType("gesperrt")
    report.setDistance(1638131.2F)
    report.setLatitude(50.822305)
    report.setLongitude(7.20651)
    report.setDateTo("20.12.2024")
    report.setEntered(Date())

    // The sample text is long enough to exercise the single-line ellipsis in the RoadItem branch.
    val item: RoadItem = TrafficItemsAdapter(context).toRoadItem(report)
    return item
}

@Composable
fun createTestSpeedCameraItem(id: Int = 0) : TrafficEventItem {
    val context = LocalContext.current

    val event = Event()
    event.setId(id)
    event.setSender("SampleStation")
    // The id is placed in both the event id and the location text, so several sample items can be
    // told apart.
    event.setDistance(10)
    event.setLocation("Quelle($id)")
    event.setRoad("Carl-Severing-Straße")
    event.setDirection("Richtung: Bielefeld")
    event.setLastSeenDate(Date())
    val coords = Coordinates()
    coords.setLatitude(50.0)
    coords.setLongitude(50.0)
    event.setCoordinates(coords)
    val item: TrafficEventItem = TrafficItemsAdapter(context).toTrafficItem(event)
    return item
}

/**
 * Input is in kilometres. For example, 1.26 becomes 12.6, rounds to 13 and gives "1.3 km". A value
 * of 0.4567 becomes 456.7, rounds to 457 and gives "457 m".
 */
fun formatDistance(distance: Float): String {
    return if (distance >= 1F) {
        // rounded to one decimal place
        "${(distance * 10).roundToInt() / 10.0} km"
    } else {
        "${(distance * 1000).roundToInt()} m"
    }
}
