// Stand-in for the consent SDK's footer view model (not served): the members the first-commit copy
// UCFooterViewModelImpl overrides.
package com.usercentrics.sdk.ui.components.footer

import com.usercentrics.sdk.models.settings.PredefinedUIButtonType
import com.usercentrics.sdk.models.settings.PredefinedUIFooterButton
import com.usercentrics.sdk.models.settings.PredefinedUIFooterEntry

internal interface UCFooterViewModel {
    val buttons: List<List<PredefinedUIFooterButton>>
    val optOutToggle: String?
    val optOutToggleInitialValue: Boolean
    val poweredBy: PredefinedUIFooterEntry?
    fun onButtonClick(type: PredefinedUIButtonType)
    fun onOptOutSwitchChanged(state: Boolean)
}
