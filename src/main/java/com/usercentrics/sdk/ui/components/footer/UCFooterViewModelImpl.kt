/*
 * Gives the footer view its data from the footer settings and passes the user's button clicks and
 * opt-out switch changes on to the UI holder manager. Each property is a getter over the settings,
 * so it is read again on every access and nothing is cached.
 */
package com.usercentrics.sdk.ui.components.footer

import com.usercentrics.sdk.models.settings.PredefinedUIButtonType
import com.usercentrics.sdk.models.settings.PredefinedUIFooterButton
import com.usercentrics.sdk.models.settings.PredefinedUIFooterEntry
import com.usercentrics.sdk.models.settings.PredefinedUIFooterSettings
import com.usercentrics.sdk.ui.UIHolderManager

internal class UCFooterViewModelImpl(
  private val footerSettings: PredefinedUIFooterSettings,
  private val uiHolderManager: UIHolderManager
) : UCFooterViewModel {

  override val buttons: List<List<PredefinedUIFooterButton>> get() = footerSettings.buttons
  /**
   * Null when the settings have no opt-out toggle, because the safe call then yields no label.
   */
  override val optOutToggle: String? get() = footerSettings.optOutToggle?.label
  override val optOutToggleInitialValue: Boolean get() = footerSettings.optOutToggleInitialValue
  override val poweredBy: PredefinedUIFooterEntry? get() = footerSettings.poweredBy

  override fun onButtonClick(type: PredefinedUIButtonType) {
    uiHolderManager.onButtonClick(type)
  }

  override fun onOptOutSwitchChanged(state: Boolean) {
    uiHolderManager.onOptOutSwitchChanged(state)
  }
}
