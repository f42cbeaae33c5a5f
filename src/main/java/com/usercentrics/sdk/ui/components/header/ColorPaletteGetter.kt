/*
 * Returns the color palette of the header's theme, read afresh on every call.
 */
package com.usercentrics.sdk.ui.components.header

import com.usercentrics.sdk.ui.theme.UCColorPalette

internal class ColorPaletteGetter(private val header: UCHeader) : () -> UCColorPalette {
    override fun invoke(): UCColorPalette = header.theme.colorPalette
}
