/*
 * Fixed colours of the traffic screens. TrafficColors gives composable access to four of them by
 * returning the top-level constants: free, warning and alert return the three parking colours, and
 * secondary returns TextSecondary. Editing a constant therefore changes both access paths.
 */
package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Colours of the traffic screens. */
val ButtonBackgroundColor = Color(0xFFFFFFFF)
val IconTintColor = Color(0xFF0A4A8F)
val ParkingFreeColor = Color(0xFF2E9E3E)
val ParkingAlmostFullColor = Color(0xFFF29100)
val ParkingFullColor = Color(0xFFE30613)
val TitleValueColor = Color(0xFF0A4A8F)
val FilterGray = Color(0xFF9E9E9E)
val TextSecondary = Color(0xFF6B6B6B)
/**
 * The ARGB alpha is 0xE6, so the grey is slightly translucent.
 */
val ToastBackgroundColor = Color(0xE6333333)
val tabBarBackground = Color(0xFF0A4A8F)
val tabBarContent = Color(0xFFFFFFFF)
val cardBorder = Color(0xFFDDDDDD)

object TrafficColors {
    @Composable
    fun secondary() = TextSecondary

    @Composable
    fun alert() = ParkingFullColor

    @Composable
    fun warning() = ParkingAlmostFullColor

    @Composable
    fun free() = ParkingFreeColor
}
