/*
 * Holds the shared base colours and the Material theme built from them. AppTheme hands Primary and
 * two literal accents to lightColors, and AMSTheme forwards to AppTheme, so both names style
 * content identically. The other values and colour functions are plain constants that screens read
 * directly, not through MaterialTheme. Changing Primary therefore does not change them, even where
 * their value is the same.
 */
package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The station's colours; each part's own colours stand beside this file. */
val Primary = Color(0xFF0A4A8F)
val PrimaryText = Color(0xFF1A1A1A)
val SecondaryText = Color(0xFF6B6B6B)

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Colours not passed here, such as background, surface, error and the on-colours, keep the
    // lightColors defaults.
    MaterialTheme(
        colors = lightColors(primary = Primary, primaryVariant = Color(0xFF06305E), secondary = Color(0xFFE30613)),
        content = content
    )
}

/** The same theme under the name the older screens use. */
@Composable
fun AMSTheme(content: @Composable () -> Unit) = AppTheme(content)

/** Background of the traffic details sheet under the main screen. */
val SheetBackgroundColor = Color(0xFFF5F5F5)

/** Tint of the settings icon in the Home header. */
val HomeIconTint = Color(0xFF0A4A8F)

/** The in-app browser's toolbar. */
val ToolbarBackground = Color(0xFFFFFFFF)
val ToolbarContent = Color(0xFF0A4A8F)

/** Label colour of the selected bottom tab. */
val BabyBlack = Color(0xFF1A1A1A)

/** Light background shown in place of web pages in previews. */
fun color2_light() = Color(0xFFE8EEF6)

/** Colour of the greeting in the Home header. */
fun color3() = Color(0xFF0A4A8F)

/** The tab headers (Home greeting). */
val HeaderBackgroundColor = Color(0xFFFFFFFF)
val HeaderContentColor = Color(0xFF0A4A8F)
