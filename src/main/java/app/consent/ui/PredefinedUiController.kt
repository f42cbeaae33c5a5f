/*
 * Contract for moving through a predefined consent UI; every call except close takes a layer, and
 * all return a PredefinedUIResponse.
 */
package app.consent.ui

import com.usercentrics.sdk.ui.PredefinedUIResponse
import layers.ConsentLayer
import services.ServiceItem

interface PredefinedUiController {
    fun showSecondLayer(controllerId: ConsentLayer, services: List<ServiceItem>): PredefinedUIResponse
    fun showSettings(controllerId: ConsentLayer): PredefinedUIResponse
    fun showDetails(controllerId: ConsentLayer): PredefinedUIResponse
    fun close(): PredefinedUIResponse
}
