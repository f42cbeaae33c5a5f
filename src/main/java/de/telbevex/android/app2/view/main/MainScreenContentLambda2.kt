package de.telbevex.android.app2.view.main

import V.i_2
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import jd.b_2
import navigation.BottomMenu
import app.main.MainTab
import app.main.TabState
import app.player.PlayerViewModel
import settings.isTabSwitchPending
import app.traffic2.TrafficViewModel

/**
 * Content of the main screen box: tab content, back handling and the bottom menu overlay.
 */
class MainScreenContentLambda2(
    private val tabState: TabState,
    private val activity: MainActivity,
    private val playerViewModel: PlayerViewModel,
    private val trafficViewModel: TrafficViewModel,
    private val sheetState: i_2,
    private val sheetPeekHeight: Dp,
    private val paddingFlags: Int,
    private val tabs: b_2<MainTab>
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    override fun invoke(boxScope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        var jc: Int = changed
        // Low bits 0 mean the scope's stability is unknown, so ask the composer; 4 marks it
        // changed, 2 unchanged.
        if (changed and 14 == 0) {
            jc = changed or if (composer.changed(boxScope)) 4 else 2
        }
        // Skip when nothing changed and the composer allows skipping
        if (jc and 91 != 18 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -871934466, changed, -1,
                    "de.telbevex.android.app2.view.main.MainActivity.MainScreenContent.<anonymous>.<anonymous> (MainActivity.kt:500)"
                )
            }
            // Back is intercepted only off Home; on Home the system back behaviour applies.
            val backEnabled = tabState.selectedTab != MainTab.Home
            BackHandler(backEnabled, HomeTabAction(tabState), composer, 0, 0)
            val containerModifier = Modifier.fillMaxSize()
            val selectedTab = tabState.selectedTab
            val p = this.paddingFlags
            // Caller padding bits are shifted 15 places into the parameter slots of the callee's
            // changed mask and merged with fixed stability bits.
            activity.MainScreenWithTabs(containerModifier, selectedTab, tabState, playerViewModel, trafficViewModel, sheetState, sheetPeekHeight, composer, (p shl 15 and 0x70000) or 0x1009206 or (p shl 15 and 0x380000), 0)
            val activity1 = this.activity
            // Remember block: the pending flag is read from settings once, on first composition,
            // and kept across recompositions.
            composer.startReplaceableGroup(-492369756)
            var rememberedFlag: Any? = composer.rememberedValue()
            // Composer.Empty means nothing is stored yet in this slot.
            if (rememberedFlag == Composer.Empty) {
                val flag: MutableState<Boolean> = mutableStateOf(isTabSwitchPending(activity1))
                composer.updateRememberedValue(flag)
                rememberedFlag = flag
            }
            composer.endReplaceableGroup()
            // The cast holds because only a MutableState is ever stored in this group.
            val flagState = rememberedFlag as MutableState<Boolean>
            // The menu overlays the content, anchored to the bottom of the box.
            val bmModifier = with(boxScope) { Modifier.align(Alignment.BottomCenter) }
            val maxH = boxScope.d()
            BottomMenu(bmModifier, maxH, tabState, playerViewModel, SliderChangeHandler(playerViewModel), tabState.selectedTab, tabs, TabSelectionHandler(tabState, activity, flagState), composer, 4608, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Accessors shared with TabSelectionHandler so both read and write the same remembered state.
     */
    companion object {
        internal fun getFlag(flagState: MutableState<Boolean>): Boolean { return flagState.value }
        internal fun setFlag(flagState: MutableState<Boolean>, value: Boolean) { flagState.value = value }
    }
}
