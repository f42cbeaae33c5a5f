/*
 * Turns one base hex color into a UsercentricsShadedColor of shaded variants.
 */
package com.usercentrics.sdk.ui.color

interface ColorsMachine {
    fun generateShadedColor(baseHexColor: String): UsercentricsShadedColor
}
