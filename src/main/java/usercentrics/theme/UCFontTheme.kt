/*
 * Bundles the typefaces and text sizes for the theme. create always uses the platform default and
 * default bold typefaces and derives sizes from the customization font size.
 */
package usercentrics.theme

import android.graphics.Typeface
import customization.FontCustomization
import overrides.FontOverrides

internal data class UCFontTheme(
    val font: Typeface,
    val fontBold: Typeface,
    val sizes: UCFontSize
) {
    companion object {
        internal fun create(font: FontCustomization, fontOverrides: FontOverrides?): UCFontTheme {
            return UCFontTheme(
                font = Typeface.DEFAULT,
                fontBold = Typeface.DEFAULT_BOLD,
                sizes = UCFontSize.create(font.size)
            )
        }
    }
}
