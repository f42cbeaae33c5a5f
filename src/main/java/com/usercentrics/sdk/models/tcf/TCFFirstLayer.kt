/*
 * Groups first-layer settings into one holder that cannot be changed after construction: each
 * constructor argument is stored unchanged in a read-only property, and the description text is
 * nested in a TCFFirstLayerDescription.
 */
package com.usercentrics.sdk.models.tcf

import com.usercentrics.sdk.v2.settings.data.FirstLayerLogoPosition

class TCFFirstLayer(
        appLayerNoteResurface: String?,
        tcfFirstLayerDescription: TCFFirstLayerDescription,
        hideNonIabPurposes: Boolean,
        hideButtonDeny: Boolean?,
        hideToggles: Boolean,
        showDescriptions: Boolean,
        title: String,
        logoPosition: FirstLayerLogoPosition?
) {
    val appLayerNoteResurface = appLayerNoteResurface
    val logoPosition = logoPosition
    val showDescriptions = showDescriptions
    val title = title
    val hideToggles = hideToggles
    /**
     * Nullable here, unlike the non-null hideButtonDeny in TCFSecondLayer, so callers must handle
     * null.
     */
    val hideButtonDeny = hideButtonDeny
    val tcfFirstLayerDescription = tcfFirstLayerDescription
    val hideNonIabPurposes = hideNonIabPurposes
}
