/*
 * Renders a traffic-report form as a stateless composable: every value arrives as a parameter and
 * every edit leaves through a callback, so the caller owns the report state and must feed changes
 * back in. The form is pinned to the bottom of the screen above an optional map. The form's
 * measured height becomes the map's bottom content padding, so the map's usable area ends where
 * the form begins. Fields appear only after a report type is chosen, and each optional field is
 * shown only when its supported flag is true. getReportTypeLabel supplies the localized text for
 * each type chip.
 */
package screens

import tracking.ScreenTracker
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import components.BasicTopBar
import components.ReportTypeChips
import components.SendButton
import de.telbevex.android.app2.R
import de.telbevex.android.app2.view.traffic.report.MapEvent as TrafficReport
import model.AddressSuggestion
import model.ReportType

/**
 * Outer margin around the form, applied inside the scaffold's own content padding.
 */
private val DefaultPadding = 20.dp

@Composable
internal fun ReportTrafficScreen(
    enabled: Boolean,
    sending: Boolean,
    allowedSpeedSupported: Boolean,
    descriptionSupported: Boolean,
    pinOnMapSupported: Boolean,
    inWhatDirectionSupported: Boolean,
    addressInputSupported: Boolean,
    reportTypes: List<ReportType>,
    selectedReportType: ReportType?,
    addressText: String,
    autoSuggestions: List<AddressSuggestion>,
    isLocating: Boolean,
    allowedSpeed: String,
    inWhatDirection: String,
    description: String,
    pinOnMapPosition: LatLng?,
    selectedReport: TrafficReport?,
    onMapEventProcessed: (TrafficReport) -> Unit,
    onTypeSelected: (ReportType) -> Unit,
    onAddressChange: (String) -> Unit,
    onAddressItemSelected: (AddressSuggestion) -> Unit,
    onAddressInputConfirmed: () -> Unit,
    onLocateMeClicked: () -> Unit,
    onPinOnMapPlaced: (LatLng) -> Unit,
    onInWhatDirectionChange: (String) -> Unit,
    onDescriptionChanged: (String) -> Unit,
    onAllowedSpeedChanged: (String) -> Unit,
    onSendReport: () -> Unit,
    onClose: () -> Unit,
) {
    ScreenTracker.TrackScreen("Verkehr-Melden")

    val context = LocalContext.current

    // The caller's enabled flag means the required fields are filled in. It is combined with
    // sending below to decide whether the send button can be pressed.
    val reportingIsDisabledDueToMissingRequiredFields = !enabled

    // Local UI state held with plain remember, so it resets when the screen leaves composition or
    // the activity is recreated. The caller is never told about changes to it.
    var pinOnMapIsEnabled by remember { mutableStateOf(false) }
    // Starts at 50.dp and is only a placeholder until the form is first laid out. After that it
    // always holds the form's measured height.
    var innerPadding by remember { mutableStateOf(50.dp) }

    Scaffold(
        topBar = {
            BasicTopBar(
                titleRes = R.string.traffic_report,
                withBackButton = true,
                onBackPressed = onClose,
            )
        },
        content = { contentPadding ->
            BoxWithConstraints {
                // Used to drop focus from the address field, which hides the suggestion list and
                // the confirm icon.
                val focusManager = LocalFocusManager.current
                // Needed to turn the form's pixel height into dp for the map padding.
                val density = LocalDensity.current
                // This is set true only when the field is focused and addressInputSupported is
                // true. When address input is unsupported, the confirm icon and the suggestions
                // never appear, even while the field has focus.
                var addressFieldFocused by remember { mutableStateOf(false) }

                // Keyed on selectedReport, so it runs again only when a different value arrives. A
                // null value is skipped, and each distinct non-null report is passed to
                // onMapEventProcessed once.
                LaunchedEffect(selectedReport) {
                    if (selectedReport != null) {
                        onMapEventProcessed(selectedReport)
                    }
                }

                // The map is composed only while the checkbox is ticked. Because it is declared
                // before the form in the box, it is drawn underneath the form.
                if (pinOnMapIsEnabled) {
                    // Map taps are passed straight to onPinOnMapPlaced. The marker moves only
                    // after the caller updates pinOnMapPosition.
                    GoogleMap(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = innerPadding),
                        onMapClick = onPinOnMapPlaced,
                    ) {
                        // No marker is drawn while the position is null.
                        pinOnMapPosition?.let { Marker(state = MarkerState(position = it)) }
                    }
                }

                // Every layout pass writes the form's height into innerPadding. For example, a
                // height of 300 px at density 2.0 gives 150.dp of bottom padding for the map. The
                // form's own size does not depend on that padding, so the update does not keep
                // feeding back into itself.
                Column(
                    modifier = Modifier
                        .padding(contentPadding)
                        .padding(DefaultPadding)
                        .align(Alignment.BottomCenter)
                        .onGloballyPositioned { coordinates ->
                            // Height of the form, used as bottom padding of the map
                            innerPadding = with(density) { coordinates.size.height.toDp() }
                        },
                ) {
                    ReportTypeChips(
                        reportTypes = reportTypes,
                        selectedReportType = selectedReportType,
                        label = { item -> getReportTypeLabel(context, item) },
                        onTypeSelected = onTypeSelected,
                    )

                    // With no type selected, only the chips are shown: no fields and no send
                    // button.
                    if (selectedReportType != null) {
                        Spacer(Modifier.height(10.dp))

                        OutlinedTextField(
                            value = addressText,
                            onValueChange = onAddressChange,
                            modifier = Modifier
                                .fillMaxWidth()
                                .onFocusChanged { addressFieldFocused = it.isFocused && addressInputSupported },
                            singleLine = true,
                            trailingIcon = {
                                if (addressFieldFocused) {
                                    // Focus is cleared before notifying the caller, so
                                    // addressFieldFocused is already false and the suggestion list
                                    // has closed when onAddressInputConfirmed runs.
                                    IconButton(
                                        onClick = {
                                            focusManager.clearFocus()
                                            onAddressInputConfirmed()
                                        },
                                    ) {
                                        Icon(Icons.Filled.Check, contentDescription = null)
                                    }
                                } else if (addressInputSupported) {
                                    // Shown only when the field is unfocused and address input is
                                    // supported. When address input is unsupported, the field has
                                    // no trailing icon at all.
                                    IconButton(onClick = onLocateMeClicked) {
                                        // While locating, the built-in location icon replaces the
                                        // app's own drawable.
                                        if (isLocating) {
                                            Icon(Icons.Filled.MyLocation, contentDescription = null)
                                        } else {
                                            Image(painterResource(R.drawable.ic_location), contentDescription = null)
                                        }
                                    }
                                }
                            },
                        )

                        // Suggestions are listed only while the field counts as focused. If
                        // autoSuggestions is empty, nothing is rendered.
                        if (addressFieldFocused) {
                            LazyColumn {
                                items(autoSuggestions) { suggestion ->
                                    Column(Modifier.fillMaxWidth()) {
                                        Text(
                                            text = suggestion.text,
                                            modifier = Modifier
                                                .padding(vertical = 10.dp)
                                                .clickable {
                                                    // Focus is cleared first, so the list closes before
                                                    // the caller replaces addressText with the chosen
                                                    // suggestion.
                                                    focusManager.clearFocus()
                                                    onAddressItemSelected(suggestion)
                                                },
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.Medium,
                                        )
                                        Divider()
                                    }
                                }
                            }
                        }

                        // None of the optional fields has a label or placeholder. Each one shows
                        // only its current value.
                        if (allowedSpeedSupported) {
                            OutlinedTextField(
                                value = allowedSpeed,
                                onValueChange = onAllowedSpeedChanged,
                                modifier = Modifier.fillMaxWidth(),
                                singleLine = true,
                            )
                        }
                        if (inWhatDirectionSupported) {
                            OutlinedTextField(
                                value = inWhatDirection,
                                onValueChange = onInWhatDirectionChange,
                                modifier = Modifier.fillMaxWidth(),
                                singleLine = true,
                            )
                        }
                        // Unlike the other fields, singleLine is not set here, so the description
                        // can wrap over several lines.
                        if (descriptionSupported) {
                            OutlinedTextField(
                                value = description,
                                onValueChange = onDescriptionChanged,
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }

                        // Ticking this box only shows or hides the map. No callback fires, so the
                        // caller cannot tell whether pin mode is on.
                        if (pinOnMapSupported) {
                            Checkbox(
                                checked = pinOnMapIsEnabled,
                                onCheckedChange = { pinOnMapIsEnabled = it },
                            )
                        }

                        // The button is pressable only when enabled is true and sending is false.
                        // For example, enabled=true with sending=true gives a disabled button,
                        // which blocks a second send while one is in flight.
                        SendButton(
                            sending = sending,
                            enabled = !reportingIsDisabledDueToMissingRequiredFields && !sending,
                            onClick = onSendReport,
                        )
                    }
                }
            }
        },
    )
}

/**
 * The when is used as the return expression, so it must cover every ReportType. Adding a type
 * without a label here stops compilation. Labels are resolved through the given context, so they
 * follow that context's locale.
 */
fun getReportTypeLabel(
    context: Context,
    reportType: ReportType,
): String {
    return when (reportType) {
        ReportType.TRAFFIC_JAMS -> context.getString(R.string.traffic_jams_3)
        ReportType.SPEED_CAMERA -> context.getString(R.string.speed_camera_3)
        ReportType.ACCIDENT -> context.getString(R.string.accident_3)
        ReportType.TRAFFIC_BLOCK -> context.getString(R.string.traffic_block_3)
        ReportType.CONSTRUCTION -> context.getString(R.string.construction_3)
        ReportType.ICY_ROAD -> context.getString(R.string.icy_road_3)
        ReportType.DANGER -> context.getString(R.string.danger_3)
        ReportType.FOG -> context.getString(R.string.fog_3)
    }
}
