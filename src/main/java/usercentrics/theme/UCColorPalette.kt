/*
 * Builds the theme's color palette by layering optional ColorOverrides over the base
 * ButtonsCustomization colors. Text colors come from a shaded color: an override text color is
 * expanded into shades through ShadedColorFactory, and otherwise the customization's own shaded
 * text color is used. Every other field except the overlay prefers the override value and falls
 * back to the converted customization color.
 */
package usercentrics.theme

import androidx.annotation.ColorInt
import colors.blend
import colors.fromArgb
import colors.toArgb
import com.usercentrics.sdk.ui.color.UsercentricsShadedColor
import customization.ButtonsCustomization
import overrides.ColorOverrides
import shades.ShadedColorFactory

internal data class UCColorPalette(
    @ColorInt val text100: Int?,
    @ColorInt val text80: Int?,
    @ColorInt val text16: Int?,
    @ColorInt val text2: Int?,
    @ColorInt val layerBackgroundColor: Int?,
    @ColorInt val layerBackgroundSecondaryColor: Int?,
    @ColorInt val selectedTabColor: Int?,
    @ColorInt val linkColor: Int?,
    @ColorInt val overlayColor: Int?,
    @ColorInt val tabsBorderColor: Int
) {
    companion object {

        internal fun create(
            customizationColor: ButtonsCustomization,
            colorOverrides: ColorOverrides?
        ) : UCColorPalette {
            // This is null when there are no overrides or no override text color; otherwise the
            // override int is turned back into a color object before shading.
            val shadeOverride: UsercentricsShadedColor? =
                colorOverrides?.textColor?.let { ShadedColorFactory.create(it.fromArgb()) }
            val shadedColor = shadeOverride ?: customizationColor.textColor
            // The overlay ignores overrides and always blends the customization overlay color with
            // its opacity. tabsBorderColor is the only non-null field, so with no override a null
            // conversion throws here.
            return UCColorPalette(
                text100 = shadedColor.a().toArgb(),
                text80 = shadedColor.d().toArgb(),
                text16 = shadedColor.b().toArgb(),
                text2 = shadedColor.c().toArgb(),
                layerBackgroundColor = colorOverrides?.layerBackgroundColor
                    ?: customizationColor.layerBackgroundColor.toArgb(),
                layerBackgroundSecondaryColor = colorOverrides?.layerBackgroundSecondaryColor
                    ?: customizationColor.layerBackgroundSecondaryColor.toArgb(),
                selectedTabColor = colorOverrides?.selectedTabColor
                    ?: customizationColor.selectedTabColor.toArgb(),
                linkColor = colorOverrides?.linkColor
                    ?: customizationColor.linkColor.toArgb(),
                overlayColor = customizationColor.overlayColor
                    .blend(customizationColor.overlayOpacity)
                    .toArgb(),
                tabsBorderColor = colorOverrides?.tabsBorderColor
                    ?: customizationColor.tabsBorderColor.toArgb()!!,
            )
        }
    }
}
