/*
 * Checks that the Traffic tab's map reacts to a map event and to a marker tap. A jam item is
 * rendered in `TrafficMapScreen` together with a `FilterItem.Center` event, and the test waits for
 * the event to be reported back through `onMapEventProcessed`. It then finds the Google `MapView`
 * inside the activity's views and sends it a tap a few pixels above its centre. Because the camera
 * is now centred on the jam, that tap should hit the jam's marker and reach `onItemClicked`.
 */
package de.telbevex.android.app2.view.traffic.map

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.unit.dp
import app.traffic2.DEFAULT_FILTERS
import app.traffic2.FilterItem
import app.traffic2.IconPair
import app.traffic2.MapItem
import app.traffic2.PermissionRequirement
import app.traffic2.RoadItem
import app.traffic2.TrafficListEntry
import app.traffic2.TrafficOrigin
import com.google.android.gms.maps.MapView
import de.telbevex.android.app.R
import de.telbevex.android.app2.view.AMSApp
import de.telbevex.android.app2.view.settings.ComposeTree
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Traffic tab's map (consent given): a map event moves its camera, a tap on a marker selects the item. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AMSApp::class)
class TrafficMapScreenTest {

    /**
     * Walks the view tree depth first and returns the first `MapView`, so the test needs no id or
     * test tag. It returns null when neither the view nor any of its descendants is a `MapView`.
     */
    private fun mapView(view: View): MapView? =
        view as? MapView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { mapView(group.getChildAt(it)) } }

    @Test
    fun mapEventsMoveTheCameraAndMarkersTakeClicks() {
        val jam = RoadItem(1, "Paderborn", "Stau", 0, "STAU", TrafficOrigin.CURRENT, null, "A33", "", 51.72, 8.75,
            IconPair(R.drawable.ic_traffic_jam_off, R.drawable.ic_traffic_jam_on))
        // The event asks the map to centre its camera on the jam's own position, which is what
        // places the marker near the middle of the view.
        val event = FilterItem.Center(jam.position)
        // `processed` and `clicked` record every callback invocation, so the assertions also catch
        // duplicate or extra calls.
        val processed = mutableListOf<FilterItem>()
        val clicked = mutableListOf<MapItem>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            // Only `jam` is in the list and every other callback is a no-op, so any click recorded
            // can only come from that one marker.
            TrafficMapScreen(0.dp, false, PermissionRequirement.NOT_NEEDED, DEFAULT_FILTERS, {},
                persistentListOf(TrafficListEntry.Item(jam)), mapKey = null, onItemClicked = { clicked += it },
                onNoItemClicked = {}, onReportTraffic = {}, onMapFirstOpen = {}, onLocateMe = {}, onGoToLocationSettings = {},
                mapEvent = event, onMapEventProcessed = { processed += it })
        }
        // Composition and the map's asynchronous setup must settle before the event is consumed,
        // so `processed` would still be empty without this step.
        ComposeTree.settle()
        assertEquals(listOf(event), processed)

        // the camera now centres the item, so its marker stands just above the map's centre
        val map = mapView(activity.window.decorView)!!
        // Both events share one timestamp, so the down and up together read as a tap with no delay
        // and no movement.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The tap lands 5 px above the exact centre, which is where the marker's body is drawn
            // when its anchor sits at the centre.
            map.dispatchTouchEvent(MotionEvent.obtain(time, time, action, map.width / 2f, map.height / 2f - 5, 0))
        }
        ComposeTree.settle()
        // The tap must select exactly the jam once; a miss leaves `clicked` empty.
        assertEquals(listOf<MapItem>(jam), clicked)
    }
}
