package app.traffic2

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import location.LocationHelper
import java.util.Comparator

/**
 * Holds filter, sort, tab, selection and location state, and exposes the current flow values
 * through plain getters.
 */
class TrafficViewModel(application: Application) : AndroidViewModel(application) {

    private val tag: String = javaClass.simpleName

    // Filter and sort state
    private val _filterState = MutableStateFlow(FilterState())
    val filterState: FilterState
        get() = _filterState.value

    private val showLocationDialog = MutableStateFlow(false)
    val useLocationDialog: StateFlow<Boolean> = showLocationDialog

    private val _sortOrders = MutableStateFlow<List<SortOrder>>(emptyList())
    val sortOrders: StateFlow<List<SortOrder>> = _sortOrders

    private val _selectedSortOrder = MutableStateFlow<SortOrder?>(null)
    val sortOrder: SortOrder? get() = _selectedSortOrder.value

    // Map and list state
    private var trafficItems: List<MapItem> = emptyList()

    private val _listItems = MutableStateFlow<jd.b_2<MapItem>>(jd.b_2())
    val listItems: StateFlow<jd.b_2<MapItem>> = _listItems

    private val _selectedItemId = MutableStateFlow<Long?>(null)
    val selectedItem: MapItem?
        get() = _listItems.value.get(_selectedItemId.value)

    private val _isLoading = MutableStateFlow(false)
    val isLoading: Boolean
        get() = _isLoading.value

    private var _userLocationState = MutableStateFlow<UserLocationState>(createInitialState(application))
    val userLocationState: UserLocationState get() = _userLocationState.value

    // Flag to prevent multiple collection coroutines
    private var itemsCollectionStarted = false

    private var deviceLocationEnabledFlow = DeviceLocation.getInstance(application).enabledFlow()

    private fun setUseLocationDialog(use: Boolean) {
        showLocationDialog.update { use }
    }
    fun onLocationDialogCancel() =  setUseLocationDialog(false)
    fun onLocationDIalogOk() = setUseLocationDialog(false)

    // Event flows
    private var _mapEvent = MutableStateFlow<Any?>(null)
    val mapEvent: Any?
        get() = _mapEvent.value

    private var _listEvent = MutableStateFlow<Any?>(null)
    val listEvent: Any?
        get() = _listEvent.value

    // Direct access to items flow from repository
    private val allItems: Flow<List<MapItem>> = MapItemRepository.getInstance(application)
        .getMapItem()


    private fun onUserLocationChange(isUserLocationEnabled: Boolean) {
        _userLocationState.update {
            it.copy(locationPermissionEnabled = isUserLocationEnabled)
        }
    }

    /**
     * Each repository emission is republished through the current filters and sort order.
     */
    fun setTrafficItems(value: List<MapItem>) {
        trafficItems = value
        // Publish initial list immediately after setting traffic items
        publishList()
    }

    /**
     * Property initializers and init blocks run in textual order, and viewModelScope dispatches on
     * Main.immediate, so collection can start at once. Anything these collectors touch must be
     * declared above this block.
     */
    init {

        LocationHelper(application).addPermissionListener(this, { isUserLocationEnabled ->
                onUserLocationChange(isUserLocationEnabled)
        })

        // Load available sort orders
        _sortOrders.update { SortOrders.getAll() }

        // Start collections as direct children of ViewModel scope
        viewModelScope.launch {
            allItems.collect{ value->
                setTrafficItems(value)
            }
        }

        viewModelScope.launch {
            // A StateFlow emits its current value on collect, so this publishes once at start.
            // Equal values are conflated and do not republish.
            _filterState.collect {
                publishList()
            }
        }

        viewModelScope.launch {
            deviceLocationEnabledFlow.collect {
               handleDeviceLocation(it)
            }
        }

    }

    private suspend fun handleDeviceLocation(
        it: Boolean,
    ) {
        val currentState = _userLocationState.value
        // The state changes and location restarts only on an actual change; the first emission is
        // compared against the initial state.
        if (currentState.deviceLocationEnabled != it) {
            _userLocationState.update { state ->
                state.copy(deviceLocationEnabled = it)
            }
            restartUserLocation()
        }
        Log.d(tag, "onReceive: isDeviceLocationEnabled = $it")
    }


    /**
     * Switch between Map and List tabs
     */
    fun switchTab(mode: MapMode) {
        _selectedTab.value = mode

        // Notify about tab change
        when (mode) {
            MapMode.Map -> {
                // Switch to map view
                _mapEvent.update { "switchedToMap" }
            }
            MapMode.List -> {
                // Show list
                _listEvent.update { "switchedToList" }
            }
        }
    }

    /**
     * Declared after init, which is fine only while nothing in init reads it.
     */
    private var _selectedTab = MutableStateFlow<MapMode>(MapMode.List)
    val selectedTab: MapMode
        get() = _selectedTab.value

    /**
     * Toggle filter state and update list
     */
    fun toggleFilter(filterType: TrafficItemType) {
        // Each call flips exactly one flag: OTHER toggles showOrigin, and each other type toggles
        // its own flag.
        _filterState.update { json ->
            json.copy(
                showVehicles = if (filterType == TrafficItemType.VEHICLE) !json.showVehicles else json.showVehicles,
                showJobs = if (filterType == TrafficItemType.JOB) !json.showJobs else json.showJobs,
                showHousings = if (filterType == TrafficItemType.HOUSING) !json.showHousings else json.showHousings,
                showProjects = if (filterType == TrafficItemType.PROJECT) !json.showProjects else json.showProjects,
                showOrigin = if (filterType != TrafficItemType.OTHER) json.showOrigin else !json.showOrigin,
                showUnknown = if (filterType == TrafficItemType.UNKNOWN) !json.showUnknown else json.showUnknown,
            )
        }
    }



    /**
     * Map event processed callback
     */
    fun onMapEventProcessed(event: Any?) {
        // The argument is ignored. Resetting to null lets the same event string be set again later
        // as a new value.
        _mapEvent.update { null }
    }

    /**
     * List event processed callback
     */
    fun onListEventProcessed(event: Any?) {
        _listEvent.update { null }
    }

    fun selectSortOrder(order: SortOrder) {
        _selectedSortOrder.value = order

        publishList()
    }

    private fun publishList() {
        // An item is dropped when its type's flag is true. For example, with showJobs = true,
        // every JOB item is removed.
        val sortedItems = trafficItems
            .filterNot {mapItem->
                _filterState.value.showProjects && mapItem.type == TrafficItemType.PROJECT
            }
            .filterNot {mapItem->
                _filterState.value.showVehicles && mapItem.type == TrafficItemType.VEHICLE
            }
            .filterNot {mapItem->
                _filterState.value.showJobs && mapItem.type == TrafficItemType.JOB
            }
            .filterNot {mapItem->
                _filterState.value.showHousings && mapItem.type == TrafficItemType.HOUSING
            }
            .filterNot {mapItem->
                _filterState.value.showOrigin && mapItem.type == TrafficItemType.OTHER
            }
            .filterNot {mapItem->
                _filterState.value.showUnknown && mapItem.type == TrafficItemType.UNKNOWN
            }
            .sortedWith(_selectedSortOrder.value?.comparator ?: TrafficTypeComparator)
        // The result is a fresh container filled in sorted order, and it replaces the previous
        // list entirely.
        val result = jd.b_2<MapItem>()
        sortedItems.forEach {mapItem->
            result.put(mapItem.value, mapItem)
        }
        _listItems.update {
            result
        }
    }

    /**
     * Select item on map or list
     */
    fun selectItem(item: MapItem?) {
        _selectedItemId.value = item?.id
    }


    /**
     * Only toggles isLoading for 500 ms. finally clears it even on cancellation, and with
     * overlapping calls the first to finish clears it.
     */
    fun refreshData() {
        viewModelScope.launch {
            _isLoading.update { true }
            try {
                delay(500)
            } finally {
                _isLoading.update { false }
            }
        }
    }

    fun restartUserLocation() {
    }

    fun requestUserLocation() {
    }

    /**
     * Report action callback
     */
    fun onReport() {
        _listEvent.update {"reportRequested"}
    }
}

/**
 * Within one type, items compare by value, and OTHER and UNKNOWN are compared by value as one
 * group. PROJECT sorts before every other type, and HOUSING before all but PROJECT.
 */
object TrafficTypeComparator : Comparator<MapItem> {
    @OptIn(ExperimentalStdlibApi::class)
    override fun compare(a: MapItem, b: MapItem): Int {
        return when(a.type) {
            TrafficItemType.VEHICLE -> when(b.type) {
                TrafficItemType.VEHICLE -> a.value.compareTo(b.value)
                else -> 1
            }
            TrafficItemType.JOB -> when(b.type) {
                TrafficItemType.VEHICLE -> -1
                TrafficItemType.JOB -> a.value.compareTo(b.value)
                else -> 1
            }
            TrafficItemType.HOUSING -> when(b.type) {
                TrafficItemType.PROJECT -> 1
                TrafficItemType.HOUSING -> a.value.compareTo(b.value)
                else -> -1
            }
            TrafficItemType.PROJECT -> when(b.type) {
                TrafficItemType.PROJECT -> a.value.compareTo(b.value)
                else -> -1
            }
            TrafficItemType.OTHER -> when(b.type) {
                TrafficItemType.UNKNOWN -> {
                    a.value.compareTo(b.value)
                }
                else -> 1
            }

            TrafficItemType.UNKNOWN -> when (b.type) {
                TrafficItemType.OTHER -> {
                    a.value.compareTo(b.value)
                }
                else -> 1
            }
        }
    }
}

/**
 * Compares case-insensitively; Kotlin's lowercase() is locale-invariant, so results do not depend
 * on device locale.
 */
object NameComparator : Comparator<MapItem> {
    override fun compare(a: MapItem, b: MapItem): Int {
        return a.description.lowercase().compareTo(b.description.lowercase())
    }
}

/**
 * Ascending by weight.
 */
object IdComparator : Comparator<MapItem> {
    override fun compare(a: MapItem, b: MapItem): Int {
        return a.weight.compareTo(b.weight)
    }
}

/**
 * Descending by lowercased description: the arguments are swapped compared with NameComparator.
 */
object ReverseNameComparator : Comparator<MapItem> {
    override fun compare(a: MapItem, b: MapItem): Int {
        return b.description.lowercase().compareTo(a.description.lowercase())
    }
}

object ReverseIdComparator : Comparator<MapItem> {
    override fun compare(a: MapItem, b: MapItem): Int {
        return a.weight.compareTo(b.weight)
    }
}
