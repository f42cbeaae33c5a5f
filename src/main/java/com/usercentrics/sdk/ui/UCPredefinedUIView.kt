/*
 * Contract for a view that binds layers, navigates between them and dismisses itself.
 */
package com.usercentrics.sdk.ui

interface UCPredefinedUIView {

    fun bindLayer(model: UCLayerPM)

    fun dismissView(userResponse: PredefinedUIResponse)

    fun navigateBack(model: UCLayerPM): Boolean

    fun navigateForward(model: UCLayerPM)
}
