/*
 * Holds the player's colour palette and the station's default one.
 */
package colors

import androidx.compose.ui.graphics.Color
import theme.Primary

/**
 * The player's palette: the three colours of its background gradient (top to bottom), the accent
 * of its controls and the colour of its texts and icons; isDark is true when the content colour
 * is dark, i.e. the background light.
 */
data class PlayerColors(
    val gradientStart: Color,
    val gradientMiddle: Color,
    val gradientEnd: Color,
    val accent: Color,
    val contentColor: Color,
    val isDark: Boolean
) {
    /**
     * The default puts white content on a dark blue gradient with a red accent. Since the content
     * colour is light, isDark is false.
     */
    companion object {
        /** The station's colours, shown until a channel's own palette is known. */
        fun default() = PlayerColors(
            gradientStart = Primary,
            gradientMiddle = Color(0xFF083B72),
            gradientEnd = Color(0xFF06305E),
            accent = Color(0xFFE30613),
            contentColor = Color.White,
            isDark = false
        )
    }
}
