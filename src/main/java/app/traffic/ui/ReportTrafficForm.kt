package app.traffic.ui

import androidx.compose.runtime.Composable
import com.google.android.gms.maps.model.LatLng
import de.telbevex.android.app2.view.traffic.report.MapEvent
import model.AddressSuggestion
import model.ReportType
import screens.ReportTrafficScreen

/**
 * The report form as ReportTrafficActivity fills it, laid out by ReportTrafficScreen. Sending needs
 * a type, a description and an address (addressDetectable); the pin map needs Maps consent and the
 * address search Places consent.
 */
@Composable
fun ReportTrafficContent(
    isLoading: Boolean,
    addressDetectable: Boolean,
    isGoogleMapsAllowed: Boolean,
    isGoogleAutoCompleteAllowed: Boolean,
    isLocationEnabled: Boolean,
    isOnline: Boolean,
    isSubmissionAvailable: Boolean,
    reportTypes: List<ReportType>,
    selectedType: ReportType?,
    addressText: String,
    addresses: List<AddressSuggestion>,
    showSpeedLimit: Boolean,
    speedLimit: String,
    description: String,
    landmark: String,
    selectedLocation: LatLng?,
    mapEvent: MapEvent?,
    onMapEventProcessed: (MapEvent) -> Unit,
    onReportTypeSelected: (ReportType) -> Unit,
    onAddressTextChanged: (String) -> Unit,
    onAddressSelected: (AddressSuggestion) -> Unit,
    onAddressConfirmed: () -> Unit,
    onGetPinLocationRequested: () -> Unit,
    onPinMoved: (LatLng) -> Unit,
    onDescriptionChanged: (String) -> Unit,
    onLandmarkChanged: (String) -> Unit,
    onSpeedLimitChanged: (String) -> Unit,
    onSubmitRequested: () -> Unit,
    onExitRequested: () -> Unit,
) = ReportTrafficScreen(
    enabled = addressDetectable,
    sending = isLoading,
    allowedSpeedSupported = showSpeedLimit,
    descriptionSupported = true,
    pinOnMapSupported = isGoogleMapsAllowed,
    inWhatDirectionSupported = true,
    addressInputSupported = isGoogleAutoCompleteAllowed,
    reportTypes = reportTypes,
    selectedReportType = selectedType,
    addressText = addressText,
    autoSuggestions = addresses,
    isLocating = isLocationEnabled,
    allowedSpeed = speedLimit,
    inWhatDirection = landmark,
    description = description,
    pinOnMapPosition = selectedLocation,
    selectedReport = mapEvent,
    onMapEventProcessed = onMapEventProcessed,
    onTypeSelected = onReportTypeSelected,
    onAddressChange = onAddressTextChanged,
    onAddressItemSelected = onAddressSelected,
    onAddressInputConfirmed = onAddressConfirmed,
    onLocateMeClicked = onGetPinLocationRequested,
    onPinOnMapPlaced = onPinMoved,
    onInWhatDirectionChange = onLandmarkChanged,
    onDescriptionChanged = onDescriptionChanged,
    onAllowedSpeedChanged = onSpeedLimitChanged,
    onSendReport = onSubmitRequested,
    onClose = onExitRequested,
)
