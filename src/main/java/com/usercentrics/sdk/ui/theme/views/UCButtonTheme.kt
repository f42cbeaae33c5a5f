/*
 * Declares the button styling that UCTheme exposes by delegating to UCButtonThemeDelegate.
 */
package com.usercentrics.sdk.ui.theme.views

import com.usercentrics.sdk.models.settings.PredefinedUICustomizationColorButton
import com.usercentrics.sdk.ui.components.UCButton

internal interface UCButtonTheme {
    fun style(view: UCButton, customization: PredefinedUICustomizationColorButton)
}
