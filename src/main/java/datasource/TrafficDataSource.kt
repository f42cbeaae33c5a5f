/*
 * refresh loads the feeds one after another inside the given scope, converts them with
 * TrafficItemsAdapter and publishes the result through trafficItemsFlow, which starts empty.
 * Parking reports are loaded only when SettingsChecker allows and are merged with the traffic
 * reports before conversion. Speed cameras are converted separately and appended. close cancels
 * the last started load.
 */
package datasource

import android.content.Context
import app.traffic.TrafficDataRemoteSource
import app.traffic2.MapItem
import app.traffic2.TrafficItemsAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import services.SettingsChecker

/**
 * The traffic tab's items: traffic reports, speed cameras and (where the station has them) parking
 * houses, loaded from the feeds and turned into map/list items. A refresh replaces the whole list.
 */
class TrafficDataSource(
    context: Context,
    private val settingsChecker: SettingsChecker,
    private val scope: CoroutineScope
) {
    private val remoteSource = TrafficDataRemoteSource(context)
    private val adapter = TrafficItemsAdapter(context)

    private val items = MutableStateFlow<List<MapItem>>(emptyList())
    val trafficItemsFlow: StateFlow<List<MapItem>> = items

    private var loading: Deferred<List<MapItem>>? = null

    /** Loads all feeds; a feed that can't be parsed adds no items, a failed request throws. */
    suspend fun refresh() {
        // Running in scope rather than in the caller's coroutine lets close cancel the load. A
        // cancelled or failed job makes await throw and leaves the old items in place.
        val job = scope.async {
            val reports = remoteSource.loadTrafficReports().orEmpty()
            val cameras = remoteSource.loadSpeedCameras().orEmpty()
            val parking = if (settingsChecker.isParkingEnabled()) {
                remoteSource.loadParkingReports().orEmpty()
            } else {
                emptyList()
            }
            adapter.meldungsToItems(parking + reports) + adapter.eventsToItems(cameras)
        }
        loading = job
        items.value = job.await()
    }

    fun close() {
        loading?.cancel()
    }
}
