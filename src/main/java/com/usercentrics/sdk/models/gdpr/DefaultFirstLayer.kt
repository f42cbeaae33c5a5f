/*
 * Groups a first-layer description and title with an optional logo position and two optional hide
 * flags.
 */
package com.usercentrics.sdk.models.gdpr

import com.usercentrics.sdk.v2.settings.data.FirstLayerLogoPosition

class DefaultFirstLayer(
    val layerDescription: DefaultFirstLayerDescription,
    val title: String,
    val hideButtonDeny: Boolean?,
    val hideLanguageSwitch: Boolean?,
    val logoPosition: FirstLayerLogoPosition?
)
