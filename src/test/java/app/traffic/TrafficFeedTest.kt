/*
 * Checks how TrafficDataSource turns the StandInServer's traffic, speed-camera and parking feeds
 * into typed items. It also checks that a report sent through ReportTrafficIncidentRepo is posted
 * to the server and comes back in the feed. Before each test the traffic handler is registered on
 * a started server and the server's stored state is cleared. loadItems builds a fresh data source,
 * refreshes it once and reads the resulting list.
 */
package app.traffic

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.traffic2.ParkingItem
import app.traffic2.ParkingOccupancy
import app.traffic2.RoadItem
import app.traffic2.TrafficEventItem
import app.traffic2.TrafficOrigin
import datasource.TrafficDataSource
import kotlinx.coroutines.runBlocking
import model.ReportType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.StandInServer
import server.TrafficHandler
import services.SettingsChecker

/** The traffic, speed-camera and parking feeds of the stand-in server, through the app's data source. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrafficFeedTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun startServer() {
        server = TrafficHandler.register(StandInServer.start())
        // Clears what earlier tests left on the server, so the single() checks below see only this
        // test's post and the item count stays fixed.
        server.clear()
    }

    private fun loadItems() = runBlocking {
        val source = TrafficDataSource(context, SettingsChecker(context), this)
        source.refresh()
        source.trafficItemsFlow.value
    }

    @Test
    fun feedsBecomeItemsOfTheirKinds() {
        val items = loadItems()
        // parking houses first (only this flavour's city), then reports, then speed cameras
        assertEquals(listOf(ParkingItem::class, ParkingItem::class, RoadItem::class, RoadItem::class,
            RoadItem::class, TrafficEventItem::class, TrafficEventItem::class), items.map { it::class })

        val parking = items[0] as ParkingItem
        assertEquals("Königsplatz", parking.name)
        assertEquals(ParkingOccupancy.FREE, parking.occupancy)
        assertEquals(ParkingOccupancy.FULL, (items[1] as ParkingItem).occupancy)

        val jam = items[2] as RoadItem
        assertEquals("A33: Bielefeld", jam.description)
        // A tolerance of 1e-9 checks the coordinate to its full given precision, not just roughly.
        assertEquals(51.745, jam.latitude, 1e-9)

        val camera = items[5] as TrafficEventItem
        assertEquals(50, camera.speed)
        assertEquals(TrafficOrigin.CURRENT, camera.origin)
        // The two cameras differ in origin, CURRENT for the first and OTHER for the second, so the
        // order of the feed matters.
        assertEquals(TrafficOrigin.OTHER, (items[6] as TrafficEventItem).origin)
    }

    @Test
    fun sentReportIsStoredAndAppearsInTheFeed() {
        val result = runBlocking {
            ReportTrafficIncidentRepo(context).sendReport(
                reportType = ReportType.ACCIDENT,
                address = "Bahnhofstraße, 33102 Paderborn",
                description = "Auffahrunfall",
                landmark = "Richtung Innenstadt",
                allowedSpeed = ""
            )
        }
        // Added is the result for a report the server accepted.
        assertEquals(ReportResult.Added, result)
        // single() fails unless exactly one form was posted to the report path, which the clear in
        // startServer makes possible.
        val form = String(server.posted(TrafficHandler.REPORT_PATH).single())
        // Only the type field of the posted form is checked here; the remaining fields are checked
        // through the feed below.
        assertTrue(form, form.contains("Art=5"))

        // The sent report is found again by its address, which comes back as the road item's road.
        val sent = loadItems().filterIsInstance<RoadItem>().single { it.road == "Bahnhofstraße, 33102 Paderborn" }
        assertEquals("Unfall", sent.title)
        // The title comes from the report type, and the text is the description that was sent.
        assertEquals("Auffahrunfall", sent.text)
    }
}
