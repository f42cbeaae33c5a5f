/*
 * Receives the sheet's collapsed flag. On true with an item still selected, it asks the view model
 * to clear the selection. False or an empty selection does nothing.
 */
package de.telbevex.android.app2.view.main

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import app.traffic2.MapItem as TrafficItem
import app.traffic2.TrafficViewModel

class SelectionResetCollector(
    private val trafficViewModel: TrafficViewModel,
    private val selectedItemState: MutableState<TrafficItem?>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && selectedItemState.value != null) {
            trafficViewModel.selectItem(null)
        }
    }
}
