/*
 * Presentation model for one layer: the UI holder manager, header and footer settings, and layer
 * content.
 */
package com.usercentrics.sdk.ui

import com.usercentrics.sdk.models.settings.PredefinedUIFooterSettings
import com.usercentrics.sdk.models.settings.PredefinedUIHeaderSettings

class UCLayerPM(
    val uiHolderManager: UIHolderManager,
    val header: PredefinedUIHeaderSettings,
    val footer: PredefinedUIFooterSettings,
    val content: UCLayerContentPM
)
