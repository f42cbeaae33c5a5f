/*
 * Fixed colours for the alarm screens. SecondaryTextColor and TextColor.secondary alias Theme.kt's
 * SecondaryText and follow it, while the other values are literals.
 */
package theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Colours of the alarm clock screens. */
val DayUnselectedBackground = Color(0xFFEDEDED)
val DayUnselectedText = Color(0xFF6B6B6B)
val SecondaryTextColor = SecondaryText
val LabelTextColor = Color(0xFF3A3A3A)

/** The ring of the alarm clock. */
fun myGradient(): Brush = Brush.sweepGradient(listOf(Primary, Color(0xFFE30613), Primary))

/** Text colours of the Alarm tab. */
object TextColor {
    val hint = Color(0xFF9E9E9E)
    val secondary = SecondaryText
}

/** Colours of the ringing alarm's screen. */
object PopupColors {
    fun widgetSurface(): Color = Color(0xFF06305E)
    /**
     * ARGB with alpha 0x80, which is white at about half opacity.
     */
    fun disabledContentColor(): Color = Color(0x80FFFFFF)
}
