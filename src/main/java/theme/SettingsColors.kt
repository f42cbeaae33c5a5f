/*
 * Two fixed ARGB colours that other screens read by name.
 */
package theme

import androidx.compose.ui.graphics.Color

val ArrowTint = Color(0xFF9E9E9E)
val ToastBackground = Color(0xFF323232)
