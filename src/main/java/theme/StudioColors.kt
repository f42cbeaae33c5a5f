/*
 * Fixed colours. PanelBackground has Primary's value but is its own constant, so changing Primary
 * leaves it unchanged.
 */
package theme

import androidx.compose.ui.graphics.Color

/** Colours of the message to the studio. */
val PanelBackground = Color(0xFF0A4A8F)
val HintColor = Color(0xFF9E9E9E)
val AttachmentIconTint = Color(0xFFE30613)
