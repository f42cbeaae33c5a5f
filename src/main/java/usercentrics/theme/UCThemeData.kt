/*
 * Assembles the complete theme from a ThemeCustomization and optional ColorOverrides by handing
 * each part to its own factory: palette, fonts, toggles, buttons and banner corner radius.
 */
package usercentrics.theme

import androidx.annotation.Px
import customization.ThemeCustomization
import overrides.ColorOverrides

internal data class UCThemeData(
    val colorPalette: UCColorPalette,
    val fonts: UCFontTheme,
    val toggleTheme: UCToggleTheme?,
    val buttonTheme: UCButtonTheme,
    @Px val bannerCornerRadius: Int
) {
    companion object {
        /**
         * The toggle theme comes back null when a toggle color fails to resolve, while an
         * unresolved tabs border color throws out of palette creation and propagates from here.
         */
        fun create(customization: ThemeCustomization, colorOverrides: ColorOverrides?): UCThemeData {
            val colorPalette = UCColorPalette.create(customization.colors, colorOverrides)
            val fonts = UCFontTheme.create(customization.font, colorOverrides?.fontOverrides)
            // Font and toggle overrides are both reached through colorOverrides, so a null
            // colorOverrides disables every override.
            val toggleTheme = UCToggleTheme.create(customization.colors.toggleCustomizationColor, colorOverrides?.toggleOverrides)
            val bannerCornerRadius = customization.bannerCornerRadius
            val buttonTheme = UCButtonTheme.fromCustomization(customization.colors)
            return UCThemeData(
                colorPalette = colorPalette,
                fonts = fonts,
                toggleTheme = toggleTheme,
                buttonTheme = buttonTheme,
                bannerCornerRadius = bannerCornerRadius
            )
        }
    }
}
