package theme

import androidx.compose.ui.graphics.Color

/** Text and icons of the player pane, drawn over the player's gradient. */
val PlayerTextColor = Color(0xFFFFFFFF)

/** Label of the stream quality button in the expanded player. */
val QualityButtonColor = Color(0xFFFFD54F)

/** The device button's tint while a device is connected. */
val ConnectedColor = Color(0xFF4CAF50)
