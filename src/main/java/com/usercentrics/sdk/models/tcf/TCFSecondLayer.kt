/*
 * Second-layer settings that cannot be changed after construction; only the description may be
 * null, and the tab labels come nested in a TCFTabs object.
 */
package com.usercentrics.sdk.models.tcf

class TCFSecondLayer(
        tcfSecondLayerDescription: String?,
        title: String,
        hideButtonDeny: Boolean,
        hideLegitimateInterestToggles: Boolean,
        hideToggles: Boolean,
        showToggleAllVendors: Boolean,
        tabs: TCFTabs
) {
    val tcfSecondLayerDescription = tcfSecondLayerDescription
    val title = title
    /**
     * Non-null here, whereas TCFFirstLayer keeps its hideButtonDeny nullable.
     */
    val hideButtonDeny = hideButtonDeny
    val hideLegitimateInterestToggles = hideLegitimateInterestToggles
    val hideToggles = hideToggles
    val showToggleAllVendors = showToggleAllVendors
    val tabs = tabs
}
