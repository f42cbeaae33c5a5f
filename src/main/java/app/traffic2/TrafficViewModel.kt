/*
 * Holds the traffic screen state as Compose snapshot state. Items from trafficDataSource get
 * distances from the user's position, and listItemsFlow filters and sorts them into list entries.
 * Map and list navigation are one-shot events in mapEventState and listEventState, which the UI
 * clears after handling. init registers the receiver, GPS listener and location updates and starts
 * collectors for the refresh loop, device location changes and incoming items; onCleared undoes
 * these. With no user location, calculations use defaultMapCenter.
 */
package app.traffic2

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.CrashLogger
import app.common.DimenResolver
import datasource.TrafficDataSource
import de.telbevex.android.app2.R
import de.telbevex.android.app2.view.AMSApp
import de.telbevex.android.manager.SettingsManager
import repository.TrafficRepository
import services.FilterStore
import app.traffic.GpsStateReceiver
import app.traffic.LocationRepository
import services.SettingsChecker
import com.google.android.gms.maps.model.LatLng
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Comparator
import kotlin.math.roundToInt

class TrafficViewModel : ViewModel() {

    private val tag = TrafficViewModel::class.java.simpleName
    private val app: AMSApp = AMSApp.getOrCreateInstance()
    private val trafficRepository = TrafficRepository(app)

    private val filterStore = FilterStore(app)
    private val settingsRepository = GpsStateReceiver(app)
    private val locationProvider: LocationRepository = app.locationRepo
    /**
     * Runs on viewModelScope, so its work ends with the view model; trafficItemsFlow feeds
     * trafficItems, and onCleared closes it.
     */
    private val trafficDataSource = TrafficDataSource(
        app,
        SettingsChecker(app),
        scope = viewModelScope
    )

    /**
     * Set true at the start and false at the end of each updateData run; with two overlapping
     * refreshes, the first to finish clears it.
     */
    val isLoadingState = mutableStateOf(false)

    /**
     * Read as Float resources, so the coordinates carry only float precision before widening to
     * Double. Together with mapViewportSouthWest it forms the Bounds event sent when no user
     * location is available.
     */
    private val mapViewportNorthEast = LatLng(
        DimenResolver.getResourceFloat(app, R.dimen.map_viewport_ne_lat).toDouble(),
        DimenResolver.getResourceFloat(app, R.dimen.map_viewport_ne_lng).toDouble()
    )

    private val mapViewportSouthWest = LatLng(
        DimenResolver.getResourceFloat(app, R.dimen.map_viewport_sw_lat).toDouble(),
        DimenResolver.getResourceFloat(app, R.dimen.map_viewport_sw_lng).toDouble()
    )

    /**
     * Used as currentLocation whenever calculateUserLocation finds no usable location, so
     * distances are then measured from here.
     */
    private val defaultMapCenter = LatLng(
        DimenResolver.getResourceFloat(app, R.dimen.map_center_lat).toDouble(),
        DimenResolver.getResourceFloat(app, R.dimen.map_center_lng).toDouble()
    )

    /**
     * Compared with distances in kilometres, strictly: with 50, an item at 49.999 km is kept and
     * one at 50.0 km is dropped.
     */
    private val nearbyDistanceLimit = app.resources.getInteger(R.integer.map_distance_nearby)

    val mapEventState = mutableStateOf<FilterItem?>(null)
    val listEventState = mutableStateOf<FilterOption?>(null)

    /**
     * buildSortOrders reads sortOrderState, so this is recomputed when the sort order changes, and
     * that read may reset the order to null.
     */
    val sortOrders = derivedStateOf { buildSortOrders() }

    val selectedTab = mutableStateOf(MapMode.Map)

    private val trafficItems = mutableStateOf<List<MapItem>>(emptyList())

    // Reloads the traffic data every ten minutes while collected.
    val refreshTrigger: Flow<Boolean> = flow {
        // A cold flow: the loop runs only while collected, and each collector starts its own loop.
        // refreshData only launches the refresh, so emit does not wait for new data.
        while (true) {
            refreshData()
            emit(true)
            delay(600_000)
        }
    }

    /**
     * A derived state, not a Flow. applyFiltersAndSort also reads userLocationState and
     * selectedItemState, so a change to any of the five states recomputes the list.
     */
    val listItemsFlow = derivedStateOf {
        applyFiltersAndSort(trafficItems.value, sortOrderState.value, filterState.value)
    }

    val userLocationState = mutableStateOf(
        LocationState(
            defaultMapCenter,
            false,
            settingsRepository.isLocationEnabled(),
            hasFineLocationPermission(),
            trafficRepository.isLocationReady()
        )
    )

    val selectedItemState = mutableStateOf<MapItem?>(null)

    /** The selected item, which MainActivity shows in its bottom sheet. */
    val currentSelection: MapItem? get() = selectedItemState.value

    private val showLocationDialog = MutableStateFlow(false)
    val useLocationDialog: StateFlow<Boolean> = showLocationDialog

    private fun setUseLocationDialog(use: Boolean) {
        showLocationDialog.update { use }
    }
    fun onLocationDialogCancel() =  setUseLocationDialog(false)
    fun onLocationDIalogOk() = setUseLocationDialog(false)
    /**
     * null leaves items in source order; buildSortOrders sets it to null if the value is not one
     * of its four orders.
     */
    val sortOrderState = mutableStateOf<SortOrder?>(SortOrder.BY_DISTANCE)
    /**
     * toggleFilter never changes parkingAvailable, so the resource flag stays in force; whenever
     * isAllActive is false, parking items need both it and parkingActive.
     */
    val filterState = mutableStateOf(
        FiltersSelection(
            parkingActive = true,
            parkingAvailable = app.resources.getBoolean(R.bool.show_parking_on_map),
            reportActive = true,
            cameraActive = true
        )
    )

    /**
     * Handles only the is_location_enable command, and an intent without extras makes extras!!
     * throw. It stores isLocationReady as isLocationEnabledByUser, recomputes distances, and
     * recentres the map only when location is ready.
     */
    private val settingsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras
            when (extras!!.getString("command")) {
                "is_location_enable" -> {
                    userLocationState.value = userLocationState.value.copy(
                        isLocationEnabledByUser = trafficRepository.isLocationReady()
                    )
                    updateDistances()
                    if (trafficRepository.isLocationReady()) {
                        locateMeOnMap()
                    }
                }
            }
        }
    }

    /**
     * locateMeOnMap is launched before location updates start, using the permission and location
     * flags read during construction.
     */
    init {
        locateMeOnMap()

        ContextCompat.registerReceiver(
            app,
            settingsReceiver,
            IntentFilter(SettingsManager.CHANGE_ACTION),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        locationProvider.startLocationUpdates()
        settingsRepository.register()

        viewModelScope.launch {
            // The empty collector only drives the refresh loop; cancelling viewModelScope stops
            // it.
            refreshTrigger.collect {}
        }

        viewModelScope.launch {
            settingsRepository.enabledFlow.collect { enabled ->
                userLocationState.value = userLocationState.value.copy(isDeviceLocationEnabled = enabled)
            }
        }

        viewModelScope.launch {
            // Each new list first goes through updateDistanceFor, which suspends to refresh the
            // user location, before it replaces trafficItems.
            trafficDataSource.trafficItemsFlow.collect { items ->
                trafficItems.value = updateDistanceFor(items)
            }
        }
    }

    private fun hasFineLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
    }

    fun locateMeOnMap() {
        viewModelScope.launch {
            locateMeOnMapInternal()
        }
    }

    /**
     * The user location is refreshed before choosing: no available location gives the fixed
     * viewport Bounds, otherwise a Center event on the user.
     */
    private suspend fun locateMeOnMapInternal() {
        refreshUserLocation()
        mapEventState.value =
            if (!userLocationState.value.isUserLocationAvailable) {
                FilterItem.Bounds(mapViewportNorthEast, mapViewportSouthWest)
            } else {
                FilterItem.Center(userLocationState.value.currentLocation)
            }
    }

    /**
     * Clears the event only if it is still the one processed, so an event set in the meantime is
     * kept; the comparison uses equals.
     */
    fun onListEventProcessed(listEventProcessed: FilterOption): Unit {
        if (listEventState.value == listEventProcessed) {
            listEventState.value = null
        }
    }

    fun onMapEventProcessed(mapEventProcessed: FilterItem) {
        if (mapEventState.value == mapEventProcessed) {
            mapEventState.value = null
        }
    }

    fun refreshMapIfVisible() {
        if (selectedTab.value == MapMode.Map) {
            locateMeOnMap()
        }
    }

    /**
     * Always the same four orders; the containment check matters only if sortOrderState holds a
     * SortOrder outside them.
     */
    private fun buildSortOrders(): List<SortOrder> {
        val orders = mutableListOf(
            SortOrder.BY_DISTANCE,
            SortOrder.A_TO_Z,
            SortOrder.Z_TO_A,
            SortOrder.BY_CATEGORY
        )
        if (sortOrderState.value != null && !orders.contains(sortOrderState.value)) {
            sortOrderState.value = null
        }
        return orders
    }

    fun refreshLocationPermission() {
        userLocationState.value = userLocationState.value.copy(
            isLocationPermissionEnabled = hasFineLocationPermission()
        )
    }

    private suspend fun refreshUserLocation() {
        userLocationState.value = calculateUserLocation()
    }

    /**
     * Tapping the selected item again (same id) or passing null deselects, and deselecting emits
     * no map event. Any other item is selected, and a Marker event moves the map to it.
     */
    fun selectItem(item: MapItem?) {
        val currentId = item?.id
        val selectedItem = if (currentId != null && currentId == selectedItemState.value?.id) {
            null
        } else {
            item
        }
        selectedItemState.value = selectedItem

        if (selectedItemState.value != null) {
            mapEventState.value = FilterItem.Marker(selectedItem!!.position)
        }
    }

    fun setFilters(filters: FiltersSelection) {
        filterState.value = filters
    }

    fun setListEvent(event: FilterOption?) {
        listEventState.value = event
    }

    fun setUserLocationState(state: LocationState) {
        userLocationState.value = state
    }

    fun setMapEvent(event: FilterItem?) {
        mapEventState.value = event
    }

    /**
     * The plain setters below write one state each, without the side effects of switchTab,
     * selectItem or selectSortOrder: no selection reset and no map or list event.
     */
    fun setSelectedTab(tab: MapMode) {
        selectedTab.value = tab
    }

    fun setSelectedItem(item: MapItem?) {
        selectedItemState.value = item
    }

    fun setSortOrder(order: SortOrder?) {
        sortOrderState.value = order
    }

    fun setLoading(loading: Boolean) {
        isLoadingState.value = loading
    }

    fun setTrafficItems(items: List<MapItem>) {
        trafficItems.value = items
    }

    /**
     * Switches the tab and passes any current selection to the list as a Select event; showMapTab
     * mirrors this with a Detail event.
     */
    fun showListTab() {
        selectedTab.value = MapMode.List

        if (selectedItemState.value != null) {
            listEventState.value = FilterOption.Select(selectedItemState.value!!)
        }
    }

    fun showMapTab() {
        selectedTab.value = MapMode.Map

        if (selectedItemState.value != null) {
            mapEventState.value = FilterItem.Detail(selectedItemState.value!!.position)
        }
    }

    /**
     * Clears the selection first and flips one flag. It then saves all three active flags, so the
     * store matches the new filterState.
     */
    fun toggleFilter(filterToToggle: FilterTarget) {
        selectItem(null)

        val filters = filterState.value

        val newFilters = when (filterToToggle) {
            FilterTarget.TRAFFIC ->
                filters.copy(reportActive = !filters.reportActive)

            FilterTarget.CAMERA ->
                filters.copy(cameraActive = !filters.cameraActive)

            FilterTarget.PARKING ->
                filters.copy(parkingActive = !filters.parkingActive)
        }
        filterState.value = newFilters

        filterStore.saveParking(filterState.value.parkingActive)
        filterStore.saveReport(filterState.value.reportActive)
        filterStore.saveCamera(filterState.value.cameraActive)
    }

    fun refreshData() {
        updateData()
    }

    /**
     * Runs in its own coroutine. Failures are wrapped and recorded rather than rethrown, and
     * finally clears the loading flag either way.
     */
    private fun updateData() {
        viewModelScope.launch {
            try {
                isLoadingState.value = true
                trafficDataSource.refresh()
            } catch (e: Exception) {
                CrashLogger.recordException(RuntimeException("Error happened", e))
            } finally {
                isLoadingState.value = false
            }
        }
    }

    /**
     * Refreshes the user location first, so distances are measured from the real position or from
     * defaultMapCenter; each item type is copied with its new distance.
     */
    private suspend fun updateDistanceFor(items: List<MapItem>): List<MapItem> {
        refreshUserLocation()
        val location = userLocationState.value.currentLocation
        return items.map { item ->
            val distanceKm = distanceKm(
                location.latitude,
                location.longitude,
                item.latitude,
                item.longitude
            )

            when (item) {
                is ParkingItem -> item.copy(distance = distanceKm)
                is RoadItem -> item.copy(distance = distanceKm)
                is CameraItem -> item.copy(distance = distanceKm)
            }
        }
    }

    fun updateDistances() {
        viewModelScope.launch {
            trafficItems.value = updateDistanceFor(trafficItems.value)
        }
    }

    override fun onCleared() {
        super.onCleared()
        locationProvider.stopLocationUpdates()
        settingsRepository.unregister()
        app.unregisterReceiver(settingsReceiver)
        trafficDataSource.close()
    }

    private fun applyFiltersAndSort(
        items: List<MapItem>,
        sortOrder: SortOrder?,
        filters: FiltersSelection
    ): ImmutableList<TrafficListEntry> {
        var filteredItems = items

        "applyFiltersAndSort: canDetectUserLocation = ${userLocationState.value.isLocationReady}"

        // Without a usable user location only items close to the default center are shown.
        if (!userLocationState.value.isLocationReady) {
            filteredItems = filteredItems.filter {
                it.distance < nearbyDistanceLimit
            }
        }

        "applyFiltersAndSort: filteredByDistance count = ${filteredItems.size}"

        // When not every filter is active, each item is kept by its own type flag, and parking
        // also needs parkingAvailable.
        if (!filters.isAllActive) {
            filteredItems = filteredItems.filter {
                when (it) {
                    is ParkingItem -> filters.parkingAvailable && filters.parkingActive
                    is RoadItem -> filters.reportActive
                    is CameraItem -> filters.cameraActive
                }
            }
        }

        // Keep the selection only if the selected item is still visible.
        if (selectedItemState.value != null) {
            // Writes state while deriving: the selection becomes the filtered copy with the same
            // id, carrying the new distance, or null if that item was filtered out.
            selectedItemState.value = filteredItems.firstOrNull {
                it.id == selectedItemState.value?.id
            }
        }

        // sortedBy and sortedByDescending are stable, so items with equal keys keep their source
        // order.
        return when (sortOrder) {
            null ->
                filteredItems
                    .map { TrafficListEntry.Item(it) }

            SortOrder.BY_DISTANCE ->
                filteredItems
                    .sortedBy { it.distance }
                    .map { TrafficListEntry.Item(it) }

            SortOrder.A_TO_Z ->
                filteredItems
                    .sortedBy { it.name }
                    .map { TrafficListEntry.Item(it) }

            SortOrder.Z_TO_A ->
                filteredItems
                    .sortedByDescending { it.name }
                    .map { TrafficListEntry.Item(it) }

            // Groups by title, sorts titles in natural String order and capitalises each header's
            // first letter. With titles camera and Parking, Parking comes first, because uppercase
            // letters sort before lowercase.
            SortOrder.BY_CATEGORY ->
                filteredItems
                    .groupBy { it.title }
                    .toSortedMap()
                    .map { group ->
                        group.key.replaceFirstChar { char -> char.uppercase() } to
                                group.value
                                    .sortedBy { it.name }
                    }
                    .map { group ->
                        listOf(TrafficListEntry.Header(group.first)) +
                                group.second.map { TrafficListEntry.Item(it) }
                    }
                    .flatten()
        }.toImmutableList()
    }

    /**
     * Location.distanceBetween writes metres into results[0], which are rounded to whole metres
     * and divided by 1000, so 1234.6 m gives 1.235 km. On a NullPointerException the result stays
     * 0 km.
     */
    private fun distanceKm(
        lat1: Double, lng1: Double, lat2: Double, lng2: Double
    ): Float {
        val results = FloatArray(3)
        try {
            Location.distanceBetween(lat2, lng2, lat1, lng1, results)
        } catch (e: NullPointerException) {
            Log.e(tag, "calculateDistanceKm: NullPointer", e)
        }
        return results[0].roundToInt() / 1000f
    }

    /**
     * getMyLocation is always called, but its result is used only when the location is ready and
     * the result is non-null. Otherwise currentLocation becomes defaultMapCenter and
     * isUserLocationAvailable false.
     */
    private suspend fun calculateUserLocation(): LocationState {
        val loc = locationProvider.getMyLocation()
        return if (userLocationState.value.isLocationReady && loc != null) {
            userLocationState.value.copy(
                currentLocation = loc,
                isUserLocationAvailable = true
            )
        } else {
            userLocationState.value.copy(
                currentLocation = defaultMapCenter,
                isUserLocationAvailable = false
            )
        }
    }

    /**
     * Also emits FilterOption.Clear to the list, unlike setSortOrder.
     */
    fun selectSortOrder(order: SortOrder?) {
        sortOrderState.value = order
        listEventState.value = FilterOption.Clear
    }

    /**
     * Does nothing when the tab is unchanged. Otherwise it clears the selection and relocates the
     * map, also when switching to the list.
     */
    fun switchTab(newTab: MapMode) {
        if (selectedTab.value != newTab) {
            selectedTab.value = newTab
            selectItem(null)
            locateMeOnMap()
        }
    }
}

/**
 * Compares descriptions after lowercase(), which Kotlin applies with the invariant locale, so
 * Apple and apple compare equal.
 */
object NameComparator : Comparator<MapItem> {
    override fun compare(a: MapItem, b: MapItem): Int {
        return a.description.lowercase().compareTo(b.description.lowercase())
    }
}

object IdComparator : Comparator<MapItem> {
    override fun compare(a: MapItem, b: MapItem): Int {
        return a.weight.compareTo(b.weight)
    }
}

/**
 * Swapping the arguments gives the descending order of NameComparator.
 */
object ReverseNameComparator : Comparator<MapItem> {
    override fun compare(a: MapItem, b: MapItem): Int {
        return b.description.lowercase().compareTo(a.description.lowercase())
    }
}

object ReverseIdComparator : Comparator<MapItem> {
    override fun compare(a: MapItem, b: MapItem): Int {
        return b.weight.compareTo(a.weight)
    }
}
