/*
 * Suspending effect that keeps the bottom sheet and the stored item in step with one selection
 * value.
 */
package de.telbevex.android.app2.view.main

import androidx.compose.material.BottomSheetState as i_2
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import app.traffic2.MapItem as TrafficItem

class SelectedTabEffect(
    private val selectedItem: TrafficItem?,
    private val sheetState: i_2,
    private val selectedItemState: MutableState<TrafficItem?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (selectedItem != null) {
            // Stored before expanding so the sheet opens with the details panel already filled.
            selectedItemState.value = selectedItem
            if (!sheetState.isExpanded) sheetState.expand()
        } else {
            // collapse suspends until it finishes, so the item is cleared only after the sheet is
            // down.
            if (sheetState.isExpanded) sheetState.collapse()
            selectedItemState.value = null
        }
    }
}
