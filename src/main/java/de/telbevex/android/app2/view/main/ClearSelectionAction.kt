/*
 * Callback that clears the traffic selection by passing null to selectItem.
 */
package de.telbevex.android.app2.view.main

import app.traffic2.TrafficViewModel

class ClearSelectionAction(
    private val trafficViewModel: TrafficViewModel
) : Function0<Unit> {
    override fun invoke() { trafficViewModel.selectItem(null) }
}
