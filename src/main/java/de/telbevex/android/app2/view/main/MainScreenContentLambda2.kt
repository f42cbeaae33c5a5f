/*
 * Composes the main screen inside a BoxWithConstraints. The selected tab's content fills the box,
 * and the player and navigation bar sits at the bottom center. While any tab other than Home is
 * selected, a back press returns to Home. A remembered boolean, seeded from isTabSwitchPending, is
 * shared with TabSelectionHandler. That handler clears it and shows the help dialog on the first
 * real tab change.
 */
package de.telbevex.android.app2.view.main

import androidx.compose.material.BottomSheetState as i_2
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import kotlinx.collections.immutable.ImmutableList as b_2
import app.main.PlayerAndNavBar as BottomMenu
import app.main.MainTab
import mainscreen.MainViewModel as TabState
import app.player.PlayerViewModel
import settings.isTabSwitchPending
import app.traffic2.TrafficViewModel

class MainScreenContentLambda2(
    private val tabState: TabState,
    private val activity: MainActivity,
    private val playerViewModel: PlayerViewModel,
    private val trafficViewModel: TrafficViewModel,
    private val sheetState: i_2,
    private val sheetPeekHeight: Dp,
    private val tabs: b_2<MainTab>
) : @Composable (BoxWithConstraintsScope) -> Unit {
    @Composable
    override fun invoke(boxScope: BoxWithConstraintsScope) {
        // On Home the handler is disabled, so the back press goes to the next handler instead.
        val backEnabled = tabState.selectedTab != MainTab.Home
        BackHandler(backEnabled, HomeTabAction(tabState))
        val containerModifier = Modifier.fillMaxSize()
        val selectedTab = tabState.selectedTab
        activity.TabContent(containerModifier, selectedTab, tabState, playerViewModel, trafficViewModel, sheetState, sheetPeekHeight)
        val activity1 = this.activity
        // remember keeps the flag across recompositions, so isTabSwitchPending is read only on
        // first composition.
        val flagState: MutableState<Boolean> = remember { mutableStateOf(isTabSwitchPending(activity1)) }
        val bmModifier = with(boxScope) { Modifier.align(Alignment.BottomCenter) }
        val maxH = boxScope.maxHeight.value
        BottomMenu(bmModifier, maxH, tabState, playerViewModel, SliderChangeHandler(playerViewModel), tabState.selectedTab, tabs, TabSelectionHandler(tabState, activity, flagState))
    }

    /**
     * Read and write the shared flag on behalf of TabSelectionHandler.
     */
    companion object {
        internal fun getFlag(flagState: MutableState<Boolean>): Boolean { return flagState.value }
        internal fun setFlag(flagState: MutableState<Boolean>, value: Boolean) { flagState.value = value }
    }
}
