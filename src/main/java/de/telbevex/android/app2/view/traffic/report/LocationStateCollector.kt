/*
 * Forwards each location-enabled value from a Boolean flow into the view model, then logs it under
 * the view model's tag.
 */
package de.telbevex.android.app2.view.traffic.report

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector as f_2

/**
 * Collects whether location sensoring is enabled or not.
 */
class LocationStateCollector(
    private val viewModel: ReportTrafficViewModel
): f_2<Boolean> {
    override suspend fun emit(locationEnabled: Boolean) {
        // emit only delegates, so the same update can also be made without a flow.
        onLocationEnabledChanged(locationEnabled)
    }

    suspend fun onLocationEnabledChanged(locationEnabled: Boolean) {
        viewModel.setLocationEnabled(locationEnabled)

        Log.d(viewModel.logTag, "onReceive: isLocationEnabled = $locationEnabled")
    }
}
