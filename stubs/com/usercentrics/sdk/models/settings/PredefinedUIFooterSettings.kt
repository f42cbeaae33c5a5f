// Stand-in for the consent SDK's footer settings of a layer (not served): the first-commit copy
// FooterSettingsMapper builds them, UCFooterViewModelImpl reads them, PredefinedUILayerSettings and UCLayerPM
// hold them. Rows of buttons, the optional opt-out toggle with its first state, the optional powered-by entry.
package com.usercentrics.sdk.models.settings

class PredefinedUIFooterSettings(
    val poweredBy: PredefinedUIFooterEntry?,
    val optOutToggle: PredefinedUIFooterEntry?,
    val optOutToggleInitialValue: Boolean,
    val buttons: List<List<PredefinedUIFooterButton>>
)
