/*
 * Tab tap handler: tapping the current tab is ignored, and a new tab is selected. While the shared
 * flag is set, it is cleared and the help dialog is shown, so this happens once.
 */
package de.telbevex.android.app2.view.main

import androidx.compose.runtime.MutableState
import app.main.MainTab
import mainscreen.MainViewModel as TabState

class TabSelectionHandler(
    private val tabState: TabState,
    private val activity: MainActivity,
    private val flagState: MutableState<Boolean>
) : Function1<MainTab, Unit> {
    override fun invoke(selectedTab: MainTab) {
        if (tabState.selectedTab != selectedTab) {
            tabState.selectTab(selectedTab)
            if (MainScreenContentLambda2.getFlag(flagState)) {
                MainScreenContentLambda2.setFlag(flagState, false)
                activity.showHelpDialog()
            }
        }
    }
}
