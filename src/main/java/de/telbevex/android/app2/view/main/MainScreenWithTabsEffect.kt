/*
 * Watches the sheet's collapsed state through snapshotFlow and clears the traffic selection when
 * the sheet collapses with an item still selected. collect suspends until the launching coroutine
 * is cancelled.
 */
package de.telbevex.android.app2.view.main

import androidx.compose.material.BottomSheetState as i_2
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import app.traffic2.MapItem as TrafficItem
import app.traffic2.TrafficViewModel

class MainScreenWithTabsEffect(
    private val sheetState: i_2,
    private val trafficViewModel: TrafficViewModel,
    private val selectedItemState: MutableState<TrafficItem?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snapshotFlow(SheetVisibleProvider(sheetState))
            .collect(SelectionResetCollector(trafficViewModel, selectedItemState))
    }
}
