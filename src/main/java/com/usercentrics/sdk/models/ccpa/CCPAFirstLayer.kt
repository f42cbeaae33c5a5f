/*
 * Groups the first-layer CCPA content: its description, its title and whether the language switch
 * is hidden.
 */
package com.usercentrics.sdk.models.ccpa

import com.usercentrics.sdk.models.gdpr.DefaultFirstLayerDescription

internal class CCPAFirstLayer(
    val layerDescription: DefaultFirstLayerDescription,
    val title: String,
    val hideLanguageSwitch: Boolean
)
