/*
 * Holds six resolved toggle colors, covering background and icon in the active, inactive and
 * disabled states, plus state arrays pairing enabled or disabled with checked or unchecked.
 * Android state matching treats a negated attribute id as requiring that state to be absent, so
 * STATE_DISABLED and STATE_UNCHECKED match views lacking those states. create prefers each
 * override color and otherwise converts the customization color.
 */
package usercentrics.theme

import androidx.annotation.ColorInt
import colors.toArgb
import customization.ToggleCustomizationColor
import overrides.ToggleOverrides

data class UCToggleTheme(
    @ColorInt val activeBackground: Int,
    @ColorInt val inactiveBackground: Int,
    @ColorInt val disabledBackground: Int,
    @ColorInt val activeIcon: Int,
    @ColorInt val inactiveIcon: Int,
    @ColorInt val disabledIcon: Int
) {
    companion object {

        private const val STATE_ENABLED = android.R.attr.state_enabled
        private const val STATE_DISABLED = -android.R.attr.state_enabled
        private const val STATE_UNCHECKED = -android.R.attr.state_checked
        private const val STATE_CHECKED = android.R.attr.state_checked

        val stateDisabledUnchecked = intArrayOf(STATE_DISABLED, STATE_UNCHECKED)
        val stateDisabledChecked = intArrayOf(STATE_DISABLED, STATE_CHECKED)
        val stateEnabledChecked = intArrayOf(STATE_ENABLED, STATE_CHECKED)
        val stateEnabledUnchecked = intArrayOf(STATE_ENABLED, STATE_UNCHECKED)

        // Yields null when any toggle color cannot be resolved.
        internal fun create(toggleCustomizationColor: ToggleCustomizationColor, overrides: ToggleOverrides?): UCToggleTheme? {
            // runCatching turns the NullPointerException from any failed !! into a null result. It
            // also absorbs any other exception raised during conversion.
            return runCatching {
                UCToggleTheme(
                    activeBackground = overrides?.activeBackground ?: toggleCustomizationColor.activeBackground.toArgb()!!,
                    inactiveBackground = overrides?.inactiveBackground ?: toggleCustomizationColor.inactiveBackground.toArgb()!!,
                    disabledBackground = overrides?.disabledBackground ?: toggleCustomizationColor.disabledBackground.toArgb()!!,
                    activeIcon = overrides?.activeIcon ?: toggleCustomizationColor.activeIcon.toArgb()!!,
                    inactiveIcon = overrides?.inactiveIcon ?: toggleCustomizationColor.inactiveIcon.toArgb()!!,
                    disabledIcon = overrides?.disabledIcon ?: toggleCustomizationColor.disabledIcon.toArgb()!!
                )
            }.getOrNull()
        }
    }

}
