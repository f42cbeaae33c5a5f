/*
 * Callback selecting the Home tab; the main screen binds it to back presses.
 */
package de.telbevex.android.app2.view.main

import app.main.MainTab
import mainscreen.MainViewModel as TabState

class HomeTabAction(
    private val tabState: TabState
) : Function0<Unit> {
    override fun invoke() { tabState.selectTab(MainTab.Home) }
}
