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
    MaterialTheme(
        colors = lightColors(primary = Primary, primaryVariant = Color(0xFF06305E), secondary = Color(0xFFE30613)),
        content = content
    )
}
