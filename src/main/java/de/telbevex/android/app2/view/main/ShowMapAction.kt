/*
 * Callback that switches the traffic view model to its map tab.
 */
package de.telbevex.android.app2.view.main

import app.traffic2.TrafficViewModel

class ShowMapAction(
    private val trafficViewModel: TrafficViewModel
) : Function0<Unit> {
    override fun invoke() { trafficViewModel.showMapTab() }
}
