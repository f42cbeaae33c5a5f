/*
 * Builds a TrafficViewModel against the StandInServer's feeds and checks the list it emits. The
 * entries are sorted by distance, filters hide kinds of items, sort orders include grouping under
 * category headers, and selecting twice clears the selection. Setup idles the main looper in short
 * steps until the list is non-empty and loading has ended. The tests read listItemsFlow right
 * after each view-model call, so those calls must update it synchronously.
 */
package app.traffic2

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import server.TrafficHandler

/** The Traffic tab's list as the view model builds it from the feeds: distances, filters, sort, selection. */
@RunWith(RobolectricTestRunner::class)
class TrafficViewModelTest {

    private lateinit var viewModel: TrafficViewModel

    @Before
    fun loadFeeds() {
        TrafficHandler.register(StandInServer.start()).clear()
        viewModel = TrafficViewModel()
        // Up to 100 rounds of 50 ms, about five seconds. If the list never fills, setup returns
        // quietly and the assertions fail instead.
        repeat(100) {
            if (viewModel.listItemsFlow.value.isNotEmpty() && !viewModel.isLoadingState.value) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * Drops header entries and unwraps the items, so counts and order ignore headers.
     */
    private fun items() = viewModel.listItemsFlow.value.filterIsInstance<TrafficListEntry.Item>().map { it.value }

    @Test
    fun feedItemsBecomeListEntriesByDistanceFromTheMapCentre() {
        // no location permission here, so distances are measured from the map's centre
        val items = items()
        assertEquals(7, items.size)
        assertEquals("Königsplatz", items.first().name)
        assertEquals(0.38f, items.first().distance, 0.02f)
        // Comparing with a sorted copy proves ascending distance without fixing each value.
        assertEquals(items.map { it.distance }.sorted(), items.map { it.distance })
        assertTrue(items.last() is RoadItem && (items.last() as RoadItem).road == "A44")
    }

    @Test
    fun filtersAndSortOrdersChangeTheList() {
        viewModel.toggleFilter(FilterTarget.CAMERA)
        // toggleFilter turns one kind off, and a second call with the same target turns it back
        // on, as the later calls show.
        assertTrue(items().none { it is TrafficEventItem })
        viewModel.toggleFilter(FilterTarget.PARKING)
        // With cameras and parking both hidden, only road items remain.
        assertEquals(listOf(RoadItem::class), items().map { it::class }.distinct())
        viewModel.toggleFilter(FilterTarget.CAMERA)
        viewModel.toggleFilter(FilterTarget.PARKING)
        // Re-enabling both filters restores all seven items, so toggling leaves nothing lost.
        assertEquals(7, items().size)

        viewModel.selectSortOrder(SortOrder.A_TO_Z)
        assertEquals(items().map { it.name }.sorted(), items().map { it.name })
        // Choosing a sort order also puts Clear into listEventState.
        assertEquals(FilterOption.Clear, viewModel.listEventState.value)

        viewModel.selectSortOrder(SortOrder.BY_CATEGORY)
        val headers = viewModel.listItemsFlow.value.filterIsInstance<TrafficListEntry.Header>().map { it.title }
        // One header per category present, in alphabetical order of the German titles.
        assertEquals(listOf("Baustelle", "Blitzer", "Parkhaus", "Parkplatz", "Stau", "Unfall"), headers)
    }

    @Test
    fun selectingAnItemTwiceClearsTheSelection() {
        val item = items().first()
        viewModel.selectItem(item)
        assertEquals(item, viewModel.currentSelection)
        // Selecting also asks the map to show a marker at the item's position.
        assertEquals(FilterItem.Marker(item.position), viewModel.mapEventState.value)

        viewModel.showListTab()
        // Switching to the list tab emits the current selection, so the list can point at it.
        assertEquals(FilterOption.Select(item), viewModel.listEventState.value)

        viewModel.selectItem(item)
        // A second selectItem with the same item clears the selection instead of selecting it
        // again.
        assertNull(viewModel.currentSelection)
    }
}
