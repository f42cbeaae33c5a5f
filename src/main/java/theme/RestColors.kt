package theme

import androidx.compose.ui.graphics.Color

// Colours of the generic widgets in app/widget.
val SpinnerArrowColor = Color(0xFF5A5A5A)
