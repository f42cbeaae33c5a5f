/*
 * Styles a UCButton's label with the theme font in bold at body size. It then applies the
 * customization's background, corner radius and text color.
 */
package com.usercentrics.sdk.ui.theme.views

import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import com.usercentrics.sdk.models.settings.PredefinedUICustomizationColorButton
import com.usercentrics.sdk.ui.components.UCButton
import com.usercentrics.sdk.ui.extensions.tryToParseColor
import com.usercentrics.sdk.ui.theme.UCTheme

internal class UCButtonThemeDelegate : UCButtonTheme {
    /**
     * Lazy because this delegate is built inside the UCTheme constructor, before init stores the
     * instance that get returns.
     */
    private val theme: UCTheme by lazy { UCTheme.get() }

    override fun style(view: UCButton, customization: PredefinedUICustomizationColorButton) {
        styleButtonText(view)
        view.setCustomBackground(customization.background, customization.cornerRadius)
        // The text color changes only when the customization's text value parses. Otherwise the
        // label keeps its current color.
        tryToParseColor(customization.text)?.let { view.ucButtonText.setTextColor(it) }
    }

    private fun styleButtonText(view: UCButton) {
        view.ucButtonText.isAllCaps = false
        view.ucButtonText.setTypeface(theme.fonts.font, Typeface.BOLD)
        view.ucButtonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.fonts.sizes.body)

        // letterSpacing exists only from API 21, so older devices keep their default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.ucButtonText.letterSpacing = 0.0f
        }
    }
}
