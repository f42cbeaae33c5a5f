/*
 * Converts a ButtonCustomization into resolved color ints and a pixel corner radius for one
 * button.
 */
package usercentrics.theme

import androidx.annotation.ColorInt
import androidx.annotation.Px
import colors.toArgb
import customization.ButtonCustomization

internal data class UCButtonCustomization(
    @ColorInt
    val text: Int?,
    @ColorInt
    val background: Int?,
    @Px val cornerRadius: Int
) {

    companion object {
        /**
         * Both colors stay nullable after conversion, and the corner radius passes through
         * unchanged.
         */
        internal fun fromCustomization(customization: ButtonCustomization): UCButtonCustomization {
            return UCButtonCustomization(
                text = customization.text.toArgb(),
                background = customization.background.toArgb(),
                cornerRadius = customization.cornerRadius
            )
        }
    }

}
