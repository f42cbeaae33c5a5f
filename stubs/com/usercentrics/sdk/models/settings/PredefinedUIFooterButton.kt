// Stand-in for the consent SDK's footer button (not served), as the first-commit copy FooterSettingsMapper
// builds it and UCFooterViewModelImpl hands it on.
package com.usercentrics.sdk.models.settings

class PredefinedUIFooterButton(
    val label: String,
    val type: PredefinedUIButtonType,
    val customization: PredefinedUICustomizationColorButton
)
