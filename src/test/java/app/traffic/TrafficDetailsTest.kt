/*
 * Loads traffic items through TrafficDataSource from the StandInServer, then renders
 * TrafficItemDetails for chosen items in a ComponentActivity and checks the texts it shows.
 * loadItems registers the handler, runs one refresh inside runBlocking and returns the flow's
 * value. showDetails composes the item, lets ComposeTree settle and collects the texts. A parking
 * place and a road jam are checked, the jam with a set distance so its title is predictable.
 */
package app.traffic

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.unit.dp
import app.traffic2.ParkingItem
import app.traffic2.RoadItem
import datasource.TrafficDataSource
import de.telbevex.android.app2.view.settings.ComposeTree
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.StandInServer
import server.TrafficHandler
import services.SettingsChecker
import traffic.TrafficItemDetails

/** The selected item's details as MainActivity's bottom sheet shows them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrafficDetailsTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    private fun loadItems() = runBlocking {
        TrafficHandler.register(StandInServer.start())
        // The data source is given the runBlocking scope, and the block returns only after refresh
        // has returned.
        val source = TrafficDataSource(context, SettingsChecker(context), this)
        source.refresh()
        // Read right after refresh, so the list holds exactly what that refresh produced.
        source.trafficItemsFlow.value
    }

    private fun showDetails(item: app.traffic2.MapItem): List<String> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            // The three trailing lambdas are the details' callbacks, all no-ops here.
            TrafficItemDetails(item, 300.dp, isMapTab = true, isUserLocationAvailable = true, {}, {}, {})
        }
        // Lets pending composition finish before the texts are read; without it the list could be
        // empty.
        ComposeTree.settle()
        return ComposeTree.texts(activity)
    }

    @Test
    fun selectedItemsFillTheSheet() {
        val items = loadItems()

        val parking = items.filterIsInstance<ParkingItem>().first { it.name == "Maspernplatz" }
        val parkingTexts = showDetails(parking)
        assertTrue(parkingTexts.toString(), parkingTexts.any { it.startsWith("Parkplatz") })
        // The parking line combines the state, the free places and the capacity into one German
        // sentence.
        assertTrue(parkingTexts.toString(), parkingTexts.contains("Voll: keine Plätze frei von 250"))

        val jam = items.filterIsInstance<RoadItem>().first { it.road == "A33" }
        // copy replaces only the distance, so the title's distance part is fixed: 2.345 shows as
        // 2.3.
        val jamTexts = showDetails(jam.copy(distance = 2.345f))
        // title with the distance parts, the road and direction, the report's text
        assertTrue(jamTexts.toString(), jamTexts.any { it.startsWith("Stau") && it.contains("2.3_km_") })
        assertTrue(jamTexts.toString(), jamTexts.contains("A33: Bielefeld"))
        assertTrue(jamTexts.toString(), jamTexts.any { it.startsWith("Zwischen Paderborn-Elsen") })
    }
}
