/*
 * Groups the styles for the five consent buttons: accept all, deny all, manage, save and ok. Each
 * style is built from the matching entry of a ButtonsCustomization through
 * UCButtonCustomization.fromCustomization.
 */
package usercentrics.theme

import customization.ButtonsCustomization

internal data class UCButtonTheme(
    val acceptAll: UCButtonCustomization,
    val denyAll: UCButtonCustomization,
    val manage: UCButtonCustomization,
    val save: UCButtonCustomization,
    val ok: UCButtonCustomization
) {
    companion object {
        /**
         * UCThemeData.create calls this with the same colors object that the palette reads, so
         * buttons and palette draw from one source.
         */
        internal fun fromCustomization(customization: ButtonsCustomization): UCButtonTheme {
            return UCButtonTheme(
                acceptAll = UCButtonCustomization.fromCustomization(customization.acceptAll),
                denyAll = UCButtonCustomization.fromCustomization(customization.denyAll),
                manage = UCButtonCustomization.fromCustomization(customization.manage),
                save = UCButtonCustomization.fromCustomization(customization.save),
                ok = UCButtonCustomization.fromCustomization(customization.ok),
            )
        }
    }

}
