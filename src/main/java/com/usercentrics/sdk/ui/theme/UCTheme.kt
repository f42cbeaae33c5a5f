/*
 * Holds the single UI theme used by the SDK views. init builds a UCTheme from the predefined UI
 * settings and an optional custom font and stores it in the companion, and get returns that stored
 * instance. Text, image and button styling come from delegates that look up the theme lazily
 * through get, so init must run before any styling call. The class itself tints progress bars, tab
 * indicators and toggles.
 */
package com.usercentrics.sdk.ui.theme

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.ProgressBar
import com.google.android.material.tabs.TabLayout
import com.usercentrics.sdk.UsercentricsFont
import com.usercentrics.sdk.models.settings.PredefinedUIViewSettings
import com.usercentrics.sdk.ui.components.UCToggle
import com.usercentrics.sdk.ui.theme.views.UCButtonTheme
import com.usercentrics.sdk.ui.theme.views.UCButtonThemeDelegate
import com.usercentrics.sdk.ui.theme.views.UCImageViewTheme
import com.usercentrics.sdk.ui.theme.views.UCImageViewThemeDelegate
import com.usercentrics.sdk.ui.theme.views.UCTextViewTheme
import com.usercentrics.sdk.ui.theme.views.UCTextViewThemeDelegate

internal class UCTheme(
    val colorPalette: UCColorPalette,
    val fonts: UCFontTheme = UCFontTheme(),
    val toggleTheme: UCToggleTheme
) :
    UCTextViewTheme by UCTextViewThemeDelegate(),
    UCImageViewTheme by UCImageViewThemeDelegate(),
    UCButtonTheme by UCButtonThemeDelegate() {

    companion object {
        private var current: UCTheme? = null

        fun get(): UCTheme {
            // Throws NullPointerException if init has not run yet.
            return current!!
        }

        fun init(uiSettings: PredefinedUIViewSettings, customFont: UsercentricsFont?) {
            // Replaces any theme stored by an earlier init call.
            current = UCTheme(
                UCColorPalette(uiSettings.customization.color),
                UCFontTheme.create(uiSettings.customization.font, customFont),
                UCToggleTheme.create(uiSettings.customization.color.toggles)
            )
        }
    }

    fun styleProgressBar(view: ProgressBar) {
        // SRC_IN keeps the drawable's shape and replaces its color with color100. A null
        // indeterminate drawable is skipped.
        view.indeterminateDrawable?.colorFilter =
            PorterDuffColorFilter(colorPalette.color100, PorterDuff.Mode.SRC_IN)
    }

    fun styleTabLayout(view: TabLayout) {
        view.setSelectedTabIndicatorColor(colorPalette.selectedTabColor)
    }

    fun styleToggle(view: UCToggle) {
        toggleTheme.applyTheme(view)
    }
}
