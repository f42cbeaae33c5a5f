/*
 * Draws the bottom sheet body: a thin light-gray divider, then one of two things. If
 * selectedItemState holds an item, it shows the details panel for that item. Otherwise it shows an
 * empty spacer of peekHeight. The panel receives whether the traffic view model's selected tab is
 * the map and whether a user location is available. It also gets three callbacks that switch to
 * the map, switch to the list, or clear the selection through the view model. Reading
 * selectedItemState.value during composition makes the sheet recompose when the selection changes.
 */
package de.telbevex.android.app2.view.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.traffic2.MapItem as TrafficItem
import app.traffic2.TrafficItemInfoPanel as TrafficItemDetails
import app.traffic2.MapMode as TrafficTab
import app.traffic2.TrafficViewModel

class BottomSheetContentLambda(
    private val peekHeight: Dp,
    private val trafficViewModel: TrafficViewModel,
    private val selectedItemState: MutableState<TrafficItem?>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // One-dp divider drawn above both branches.
        Box(
            Modifier.height(1.dp).fillMaxWidth().background(Color.LightGray)
        )
        if (selectedItemState.value != null) {
            // Read again here; the not-null assertion relies on the check just above in the same
            // composition.
            val selected = selectedItemState.value
            TrafficItemDetails(
                selected!!,
                peekHeight,
                trafficViewModel.selectedTab.value == TrafficTab.Map,
                trafficViewModel.userLocationState.value.isUserLocationAvailable,
                ShowMapAction(trafficViewModel),
                ShowListAction(trafficViewModel),
                ClearSelectionAction(trafficViewModel)
            )
        } else {
            // Empty box that keeps the sheet at its peek height
            Box(Modifier.height(peekHeight))
        }
    }
}
