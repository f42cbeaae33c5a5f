/*
 * Holds the screen state for reporting a traffic incident and sends the report. Compose state
 * holds the form fields, the chosen map position and the online, location and permission flags,
 * and derived states compute submit and address readiness from them. Moving the pin or resolving
 * the device position reverse-geocodes the point into the address field, while typing an address
 * runs a delayed Places search whose suggestions, once picked or confirmed, move the pin back. The
 * init block starts the location updates, registrations and receiver that onCleared releases
 * again, and the outcome of each send is published through a status flow.
 */
package de.telbevex.android.app2.view.traffic.report

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.os.Build
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import app.common.CrashLogger
import app.common.DimenResolver
import app.common.UsercentricsHelper
import de.telbevex.android.app2.R
import de.telbevex.android.app2.view.AMSApp
import de.telbevex.android.manager.SettingsManager
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers as a0_2
import model.AddressSuggestion
import model.ReportType
import source.TrafficSource
import app.traffic.AddressSearchRepo
import app.traffic.GpsStateReceiver
import app.traffic.ReportResult
import app.traffic.ReportTrafficIncidentRepo

class ReportTrafficViewModel : ViewModel() {

    internal val logTag = ReportTrafficViewModel::class.java.simpleName

    private val app = AMSApp.getOrCreateInstance()
    internal val trafficSource = TrafficSource(app)
    internal val placesRepository = AddressSearchRepo(app)
    internal val reportRepository = ReportTrafficIncidentRepo(app)
    internal val locationRepository = GpsStateReceiver(app)
    private val locationProvider = AMSApp.getOrCreateInstance()
        .locationRepo
    internal val geocoder = Geocoder(app, Locale.getDefault())

    /**
     * All enum constants in declaration order, computed once for the type picker.
     */
    private val reportTypes = ReportType.values().toList()

    private val loading = mutableStateOf(false)
    private val locationEnabled = mutableStateOf(locationRepository.isLocationEnabled())
    private val hasLocationPermission = mutableStateOf(checkLocationPermission())
    private val online = mutableStateOf(trafficSource.isOnline())
    /**
     * Only online state and the location setting gate submitting; the permission flag and the form
     * fields are not part of this check.
     */
    private val canSubmit = derivedStateOf {
        isOnline() && getLocationEnabled()
    }

    private val selectedReportType = mutableStateOf<ReportType?>(null)
    private val speedCamera = derivedStateOf {
        getSelectedReportType() == ReportType.SPEED_CAMERA
    }

    private val address = mutableStateOf("")
    private val allowedSpeed = mutableStateOf("")
    private val description = mutableStateOf("")
    private val landmark = mutableStateOf("")

    private val selectedLocation = mutableStateOf<LatLng?>(null)
    private val mapEvent = mutableStateOf<MapEvent?>(null)

    /**
     * Because isAddressResolvable reads Compose state values, this derived state recomputes
     * whenever the type, description, address or loading flag changes.
     */
    private val addressDetectable = derivedStateOf {
        isAddressResolvable
    }

    private val addressSuggestions = mutableStateOf<List<AddressSuggestion>>(emptyList())

    private var addressSearchJob: Job? = null
    private var addressSelectJob: Job? = null

    /**
     * A StateFlow drops a value equal to the current one, so clearStatus must reset it to null
     * before a repeated identical status can reach observers of the LiveData below.
     */
    internal val statusFlow = MutableStateFlow<SendReportStatus?>(null)
    private val status = statusFlow.asLiveData()

    // Refreshes the online state when the location setting changes
    private val settingsReceiver = object : BroadcastReceiver() {
        // Any command other than "is_location_enable" is ignored, and the broadcast must carry
        // extras.
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras

            val command = extras!!.getString("command")
            when (command) {
                "is_location_enable" -> {
                    setOnline(trafficSource.isOnline())
                }
            }
        }
    }

    /**
     * Fallback map centre taken from dimension resources, used when location is disabled or no
     * position has been chosen yet.
     */
    internal val defaultLocation = LatLng(
        DimenResolver.getResourceFloat(app, R.dimen.map_initial_lat).toDouble(),
        DimenResolver.getResourceFloat(app, R.dimen.map_initial_lon).toDouble(),
    )

    /**
     * Everything started here is stopped or unregistered in onCleared.
     */
    init {
        ContextCompat.registerReceiver(
            app, settingsReceiver, IntentFilter(
                SettingsManager.CHANGE_ACTION
            ),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        locationProvider.startLocationUpdates()
        locationRepository.register()
        // This reads the location flag as initialised above, so it uses the device position only
        // if location was already enabled at construction.
        locateMeOnMap()

        viewModelScope.launch {
            locationRepository.enabledFlow.collect(
                LocationStateCollector(this@ReportTrafficViewModel)
            )
        }
    }

    private fun checkLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Stays false until the user touches any form field or the pin, and it is never reset
     * afterwards.
     */
    private var addressEditedByUser = false

    fun getAddress() = address.value
    fun getAllowedSpeed() = allowedSpeed.value
    fun getAddressSuggestions() = addressSuggestions.value

    fun getCanSubmit() = canSubmit

    fun getAddressDetectable() = addressDetectable
    fun getLandmark() = landmark.value
    fun getDescription() = description.value
    fun getMapEvent() = mapEvent.value
    fun getReportTypes() = reportTypes
    fun getSelectedLocation() = selectedLocation.value
    fun getSelectedReportType() = selectedReportType.value
    fun getSpeedCamera() = speedCamera
    fun getStatus() = status
    fun getLocationEnabled() = locationEnabled.value

    /**
     * Example: before any edit this returns false even with a filled form; after one edit it
     * returns true as soon as any of address, type, description or landmark has content.
     */
    fun isLocationNeeded(): Boolean {
        return when (addressEditedByUser) {
            false -> false
            true -> getAddress().isNotBlank()
                    || getSelectedReportType() != null
                    || getDescription().isNotBlank()
                    || getLandmark().isNotBlank()
        }
    }

    fun isOnline() = online.value
    fun getHasLocationPermission() = hasLocationPermission.value
    fun isLoading() = loading.value

    /**
     * True only when a type is chosen, description and address are non-blank, and no send is in
     * progress.
     */
    internal val isAddressResolvable: Boolean
        get() = selectedReportType.value != null &&
                description.value.isNotBlank() &&
                address.value.isNotBlank() &&
                !isLoading()

    /**
     * A null position is ignored; otherwise the pin is set and its address looked up.
     */
    fun onLocationResolved(latLng: LatLng?) {
        latLng?.let {
            setSelectedLocation(it)
            detectAddressForSelectedLocation(getSelectedLocation())
        }
    }

    fun locateMeOnMap() {
        viewModelScope.launch { locateMeOnMapInternal() }
    }

    internal suspend fun locateMeOnMapInternal() {
        // The device position is asked for when location is enabled; otherwise the map starts at
        // the default location from resources.
        val location = when (getLocationEnabled()) {
            true -> locationProvider.getMyLocation()
            else -> defaultLocation
        }

        onLocationResolved(location)
    }

    /**
     * Lets the next identical status be emitted again.
     */
    fun clearStatus() {
        statusFlow.value = null
    }

    /**
     * Searches near the current pin, or near the default location if none is set; this job is not
     * tracked, so it is neither cancelled by later calls nor in onCleared.
     */
    fun onAddressConfirmedByUser() {
        viewModelScope.launch {
            val newLocation = placesRepository.searchForAndGetPlaceLocation(
                getSelectedLocation()
                    ?: defaultLocation,
                getAddress()
            )

            // A null search result clears the selected location, while the map is only pinned for
            // a found position.
            setSelectedLocation(newLocation)
            newLocation?.let {
                setMapEvent(MapEvent.Pin(it))
            }
        }
    }

    fun onAddressItemSelected(selectedAddress: AddressSuggestion) {
        setAddress(selectedAddress.text)

        // Cancelling the earlier lookup keeps a slow result for an older pick from overwriting the
        // newest one.
        addressSelectJob?.cancel()
        addressSelectJob = viewModelScope.launch {
            val newLocation = placesRepository
                .getPlaceLocation(selectedAddress.prediction)

            setSelectedLocation(newLocation)
            newLocation?.let {
                setMapEvent(MapEvent.Pin(it))
            }
        }
    }

    fun onAddressTextChangeByUser(newAddress: String) {
        // Text and the edit flag are updated even when search consent is missing.
        addressEditedByUser = true
        setAddress(newAddress)
        if (UsercentricsHelper.getGooglePlacesStatus() !=
            UsercentricsHelper.ConsentStatus.APPROVED
        ) {
            return
        }

        // Every keystroke cancels the pending search, so together with the delay below only input
        // that rests for one second is searched.
        addressSearchJob?.cancel()

        // Inputs shorter than three characters start no search and leave the previous suggestions
        // in place.
        if (newAddress.length < 3) {
            return
        }

        // Example: typing "Ber" then "Berl" within a second cancels the first job, so only "Berl"
        // is sent to the repository.
        addressSearchJob = viewModelScope.launch {
            delay(1000)
            val predictions = placesRepository.makeSearch(
                getSelectedLocation()
                    ?: defaultLocation,
                newAddress
            )
            setAddressSuggestions(predictions.map {
                AddressSuggestion(
                    it.getFullText(null).toString(),
                    it
                )
            })
        }
    }

    /**
     * Only clears the event the map has handled, so an event set in the meantime is kept.
     */
    fun onMapEventProcessed(mapEventProcessed: MapEvent) {
        if (getMapEvent() == mapEventProcessed) {
            setMapEvent(null)
        }
    }

    /**
     * Dragging the pin counts as a user edit and replaces the address with the geocoded one.
     */
    fun onPinMoved(pin: LatLng) {
        addressEditedByUser = true
        setSelectedLocation(pin)
        detectAddressForSelectedLocation(getSelectedLocation())
    }

    fun updateLocationPermission() {
        setHasLocationPermission(
            checkLocationPermission()
        )
    }

    /**
     * Requires a selected report type; the non-null assertion below throws otherwise.
     */
    fun sendTrafficReport() {
        viewModelScope.launch {
            setLoading(true)

            val reportResult = reportRepository.sendReport(
                reportType = getSelectedReportType()!!,
                address = getAddress(),
                description = getDescription(),
                landmark = getLandmark(),
                allowedSpeed = getAllowedSpeed(),
            )

            // After success the description, speed and landmark are cleared, but the address, type
            // and location stay for a follow-up report.
            when (reportResult) {
                ReportResult.Added -> {
                    setDescription("")
                    setAllowedSpeed("")
                    setLandmark("")

                    statusFlow.value = SendReportStatus.SEND_REPORT_SUCCESS
                }
                ReportResult.Limit5Min -> {
                    statusFlow.value = SendReportStatus.SEND_REPORT_LIMIT_5_MIN
                }
                ReportResult.Fail -> {
                    statusFlow.value = SendReportStatus.SEND_REPORT_FAIL
                }
            }

            // Reset after each of the three result branches so the form is usable again.
            setLoading(false)
        }
    }

    private fun setAddress(address: String) {
        this.address.value = address
    }

    internal fun setAllowedSpeed(allowedSpeed: String) {
        this.allowedSpeed.value = allowedSpeed
    }

    internal fun setAddressSuggestions(addressSuggestions: List<AddressSuggestion>) {
        this.addressSuggestions.value = addressSuggestions
    }

    internal fun setLandmark(landmark: String) {
        this.landmark.value = landmark
    }

    fun onLandmarkChanged(value: String) {
        addressEditedByUser = true
        setLandmark(value)
    }

    internal fun setLocationEnabled(locationEnabled: Boolean) {
        this.locationEnabled.value = locationEnabled
    }

    internal fun setDescription(description: String) {
        this.description.value = description
    }

    fun onDescriptionChanged(value: String) {
        addressEditedByUser = true
        setDescription(value)
    }

    internal fun setOnline(online: Boolean) {
        this.online.value = online
    }

    private fun setHasLocationPermission(hasLocationPermission: Boolean) {
        this.hasLocationPermission.value = hasLocationPermission
    }

    internal fun setLoading(loading: Boolean) {
        this.loading.value = loading
    }

    internal fun setMapEvent(mapEvent: MapEvent?) {
        this.mapEvent.value = mapEvent
    }

    fun onReportTypeSelected(selectedType: ReportType) {
        addressEditedByUser = true
        setSelectedReportType(selectedType)
    }

    internal fun setSelectedLocation(selectedLocation: LatLng?) {
        this.selectedLocation.value = selectedLocation
    }

    private fun setSelectedReportType(selectedReportType: ReportType?) {
        this.selectedReportType.value = selectedReportType
    }

    /**
     * Writes the result into the address field instead of returning it.
     */
    internal fun formatAddress(address: Address) {
        // All digits are removed and surrounding characters up to space are trimmed, e.g.
        // "Hauptstraße 12" becomes "Hauptstraße".
        val street = address
            .getAddressLine(0)
            .replace(Regex("[0-9]"), "")
            .trim { it <= ' ' }

        // Null postal code or locality drops that part, and a missing country falls back to
        // "Deutschland"; with "10115" and "Berlin" the field becomes "Hauptstraße, 10115,  Berlin,
        // Deutschland", with doubled spaces from the literal blanks.
        val furtherAddresses = "${address.postalCode?.plus(", ") ?: ""}" +
                " ${address.locality?.plus(", ") ?: ""}" +
                " ${address.countryName ?: "Deutschland"}"

        setAddress("$street, $furtherAddresses")
    }

    fun onAllowedSpeedChanged(newAllowedSpeed: String) {
        addressEditedByUser = true
        setAllowedSpeed(newAllowedSpeed)
    }

    /**
     * The pin event is set before the lookup, so the map moves even when no address is found.
     */
    fun detectAddressForSelectedLocation(location: LatLng?) {
        location?.let { latLng ->
            setMapEvent(MapEvent.Pin(latLng))

            if (Build.VERSION.SDK_INT >= 33) {
                try {
                    // This overload with a listener returns at once and delivers at most one
                    // address to the callback; an empty list leaves the address field unchanged.
                    geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1) { addresses ->
                        if (addresses.isNotEmpty()) {
                            formatAddress(addresses.first())
                        }
                    }
                } catch (e: IOException) {
                    // Wrapped in a RuntimeException before being recorded; the address field keeps
                    // its old value.
                    CrashLogger.recordException(RuntimeException(e))
                    e.printStackTrace()
                }
            } else {
                // Before API 33 the lookup blocks, so it runs in a coroutine on the dispatcher
                // Dispatchers.IO rather than on the calling thread.
                viewModelScope.launch {
                    // The lookup runs off the main thread, and formatAddress is called after
                    // withContext returns in the coroutine's own context.
                    val addresses = withContext(
                        a0_2.IO,
                        GeocodeLookup(
                            this@ReportTrafficViewModel,
                            latLng
                        )
                    )

                    if (addresses.isNotEmpty()) formatAddress(addresses.first())
                }
            }
        }
    }

    /**
     * Stops and unregisters in turn what the init block started, and cancels the two tracked
     * address jobs.
     */
    override fun onCleared() {
        super.onCleared()

        locationProvider.stopLocationUpdates()
        locationRepository.unregister()
        addressSearchJob?.cancel()
        addressSelectJob?.cancel()
        app.unregisterReceiver(settingsReceiver)
    }

    /* Types
    ================================================================================================
     */

    enum class SendReportStatus {
        /**
         * Values published through statusFlow, one for each result of sendReport.
         */
        SEND_REPORT_SUCCESS, SEND_REPORT_LIMIT_5_MIN, SEND_REPORT_FAIL
    }
}
