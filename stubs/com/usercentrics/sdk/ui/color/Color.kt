// Stand-in for the consent SDK's RGB colour (not served), with the members the first-commit copy
// MainColorsMachine calls: channels 0-255, read from and written as "#rrggbb".
package com.usercentrics.sdk.ui.color

class Color(val red: Int, val green: Int, val blue: Int) {
    fun toHex(): String = String.format("#%02x%02x%02x", red, green, blue)

    companion object {
        fun fromHex(hex: String): Color {
            val rgb = hex.removePrefix("#").toInt(16)
            return Color(rgb shr 16 and 0xff, rgb shr 8 and 0xff, rgb and 0xff)
        }
    }
}
