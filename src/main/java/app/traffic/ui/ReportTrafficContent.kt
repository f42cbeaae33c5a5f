/*
 * Builds a scrollable traffic-report form inside a constraint-measuring box, with a category
 * dropdown and an address field at the top. Below them it shows either a list of address
 * suggestions or the map, title, description, optional extra field, note and send button. Every
 * value and callback comes in through the constructor, so the caller owns the form data and this
 * content only reads it and forwards edits. Two mutable states are shared with the caller:
 * isFlagSetState, which the map sets while touched to stop outer scrolling, and dpState, which the
 * header block writes with the leftover height the address list then uses. Focus on the address
 * field is what switches between the list and the rest of the form.
 */
package app.traffic.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.compose.ui.unit.sp
import buttons.SendButton
import com.google.android.gms.maps.model.LatLng
import de.telbevex.android.app2.view.traffic.report.ReportItem
import dropdown.renderDropdownContent
import model.AddressSuggestion
import model.ReportCategory
import theme.TextSecondary

/**
 * Composable content slot for [ReportTrafficScreen].
 * Renders the full report UI: suggestions, map, addresses, and send button.
 */
class ReportTrafficContent(
    private val isFlagSetState: MutableState<Boolean>,
    private val scrollState: PaddingValues,
    private val dpState: MutableState<Dp>,
    private val title: String,
    private val onTitleChange: (String) -> Unit,
    private val showHeader: Boolean,
    private val showDescription: Boolean,
    private val descriptionText: String,
    private val onDescriptionChange: (String) -> Unit,
    private val showSecondary: Boolean,
    private val showTertiary: Boolean,
    private val onSendClick: () -> Unit,
    private val showSuggestions: Boolean,
    private val subtitle: String,
    private val onSubtitleChange: (String) -> Unit,
    private val suggestions: List<ReportCategory>,
    private val selectedSuggestion: ReportCategory,
    private val onSuggestionSelected: (ReportCategory) -> Unit,
    private val context: Context,
    private val showMap: Boolean,
    private val onMapReady: () -> Unit,
    private val onMapTap: () -> Unit,
    private val showAddresses: Boolean,
    private val addresses: List<AddressSuggestion>,
    private val onAddressSelected: (AddressSuggestion) -> Unit,
    private val location: LatLng,
    private val selectedItem: ReportItem,
    private val isLoading: Boolean,
    private val isEnabled: Boolean,
    private val onItemSelected: (ReportItem) -> Unit,
    private val onLocationChange: (LatLng) -> Unit,
    private val searchText: String,
    private val onSearchChange: (String) -> Unit
) {
    /**
     * Reads maxHeight from the given scope, so it must be called inside a BoxWithConstraints, and
     * that height sizes both the map and the address list; only the focus requester and the list
     * flag survive recomposition through remember, everything else is rebuilt from the constructor
     * values each time.
     */
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        val maxHeight = boxScope.maxHeight

        // Scrolling is turned off while isFlagSetState is true, which the map sets during a touch,
        // so a drag on the map moves the map instead of the page.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState(), enabled = !isFlagSetState.value)
        ) {
            // Despite the name this 20dp is used as vertical spacing: it is added to the supplied
            // top and bottom padding and placed again before the send button.
            val compactWidth = 20.dp

            // Example: with 56dp of top padding, startPad is 20 + 56 = 76dp of space above the
            // dropdown; endPad adds the bottom padding the same way and is used under the list or
            // after the send button.
            val startPad = compactWidth + scrollState.calculateTopPadding()
            val endPad = compactWidth + scrollState.calculateBottomPadding()

            val focusRequester = remember { FocusRequester() }
            val focusManager = LocalFocusManager.current
            // Chooses which lower section is shown; it starts false, so the map form appears
            // first.
            var showAddressList by remember { mutableStateOf(false) }
            val density = LocalDensity.current

            // Written on every layout pass: with maxHeight 700dp and a header measuring 200dp,
            // dpState becomes 500dp, which the list reads when it is next composed.
            Column(
                // The address list takes the height left below this header block
                modifier = Modifier.onGloballyPositioned { coordinates ->
                    dpState.value = with(density) { maxHeight - coordinates.size.height.toDp() }
                }
            ) {
                Spacer(modifier = Modifier.height(startPad))
                // Disabled when showHeader is false, the same flag that disables every text field,
                // so one flag locks the whole form; each category's label comes from
                // getReportTypeLabel with the given context.
                Row(modifier = Modifier.padding(horizontal = DefaultPadding)) {
                    renderDropdownContent(
                        variants = suggestions,
                        selectedSuggestion = selectedSuggestion,
                        label = stringResource(2131886863),
                        enabled = showHeader,
                        variantLabel = { suggestion -> getReportTypeLabel(context, suggestion) },
                        onVariantSelected = onSuggestionSelected
                    )
                }
                Spacer(modifier = Modifier.height(15.dp))
                // Focus changes drive showAddressList only when showSuggestions is true; otherwise
                // focus leaves the flag untouched and the map form stays.
                OutlinedTextField(
                    value = subtitle,
                    onValueChange = onSubtitleChange,
                    modifier = Modifier
                        .padding(horizontal = DefaultPadding)
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                        .onFocusChanged { focusState ->
                            if (showSuggestions) {
                                // Losing focus hides the list too, so moving to another field or
                                // clearing focus brings the map form back.
                                showAddressList = focusState.isFocused
                            }
                        },
                    enabled = showHeader,
                    label = SubtitleLabel,
                    trailingIcon = {
                        if (showAddressList) {
                            // Clears focus and hides the list explicitly before calling onMapTap,
                            // so the list closes whether or not onFocusChanged reacts.
                            IconButton(onClick = {
                                focusManager.clearFocus()
                                showAddressList = false
                                onMapTap()
                            }) {
                                Icon(Icons.Default.Close, contentDescription = null)
                            }
                        } else if (showMap) {
                            // Shown only while the list is hidden and showMap is true; it is
                            // enabled by showAddresses and calls onMapReady.
                            IconButton(onClick = onMapReady, enabled = showAddresses) {
                                Icon(Icons.Default.LocationOn, contentDescription = null)
                            }
                        }
                    },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        imeAction = ImeAction.Next
                    ),
                    singleLine = false,
                    maxLines = 2
                )
                Spacer(modifier = Modifier.height(15.dp))
            }

            // Exactly one branch is composed, so the map and the lower fields are absent while the
            // address list is open.
            if (showAddressList) {
                // Its height comes from dpState, so the list fills the space left under the
                // header, and the endPad bottom padding keeps the last entries clear of the bottom
                // inset.
                LazyColumn(
                    modifier = Modifier
                        .height(dpState.value)
                        .padding(horizontal = DefaultPadding)
                        .padding(bottom = endPad)
                ) {
                    // Each entry shows address.toString(); a tap clears focus first, which also
                    // closes the list through onFocusChanged when showSuggestions is set, then
                    // passes the address up.
                    items(addresses) { address ->
                        Text(
                            text = address.toString(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    focusManager.clearFocus()
                                    onAddressSelected(address)
                                }
                        )
                    }
                }
            } else {
                Text(
                    text = stringResource(2131886569),
                    modifier = Modifier.padding(horizontal = DefaultPadding),
                    style = MaterialTheme.typography.h2
                )
                // Example for the map box height: maxHeight 600dp gives 600 / 3 = 200dp, while
                // 900dp gives 300dp, which is capped to 250dp.
                Spacer(modifier = Modifier.height(10.dp))
                // The map takes a third of the available height, at most 250dp
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(min(maxHeight / 3, 250.dp))
                ) {
                    // Without the map a static image stretched with FillBounds fills the same box,
                    // so the fields below keep their position.
                    if (showMap) {
                        // onMapTouched writes isFlagSetState, the flag that turns off the outer
                        // column's scrolling while the map is being touched; map edits go back to
                        // the caller through onItemSelected and onLocationChange.
                        ReportLocationMap(
                            location = location,
                            selectedItem = selectedItem,
                            isLoading = isLoading,
                            isEnabled = isEnabled,
                            enabled = showHeader,
                            onMapTouched = { touched -> isFlagSetState.value = touched },
                            onItemSelected = onItemSelected,
                            onLocationChange = onLocationChange
                        )
                    } else {
                        Box(modifier = Modifier.fillMaxSize()) {
                            Image(
                                painter = painterResource(2131231367),
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.FillBounds
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(15.dp))
                // Single-line title field; the Next action moves focus on to the description
                // field.
                OutlinedTextField(
                    value = title,
                    onValueChange = onTitleChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = DefaultPadding),
                    enabled = showHeader,
                    label = TitleLabel,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Next
                    ),
                    singleLine = true
                )
                // The IME action is Next while the extra field is shown and Done otherwise, so the
                // keyboard offers to continue only when another field follows.
                OutlinedTextField(
                    value = descriptionText,
                    onValueChange = onDescriptionChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = DefaultPadding),
                    enabled = showHeader,
                    label = DescriptionLabel,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = if (showDescription) ImeAction.Next else ImeAction.Done
                    ),
                    singleLine = true
                )
                // Slides the extra field in and out with showDescription; it edits searchText and,
                // like the others, is disabled when showHeader is false.
                AnimatedVisibility(visible = showDescription) {
                    OutlinedTextField(
                        value = searchText,
                        onValueChange = onSearchChange,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = DefaultPadding),
                        enabled = showHeader
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))
                // Fixed note under the fields, drawn in the secondary text color at 15sp.
                Text(
                    text = stringResource(2131886761),
                    modifier = Modifier.padding(horizontal = DefaultPadding),
                    color = TextSecondary,
                    fontSize = 15.sp
                )
                Spacer(modifier = Modifier.height(compactWidth))
                // Arguments are positional: modifier, label, the two flags and the click callback,
                // aligned to the column's end edge.
                SendButton(
                    Modifier
                        .align(Alignment.End)
                        .padding(horizontal = DefaultPadding),
                    stringResource(2131886607),
                    showSecondary,
                    showTertiary,
                    onSendClick
                )
                // The trailing endPad lets the send button scroll above the bottom inset.
                Spacer(modifier = Modifier.height(endPad))
            }
        }
    }
}
