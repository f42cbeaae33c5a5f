/*
 * Puts a platform TextView inside Compose through AndroidView. The view is created once, and every
 * parameter is applied to it again on each recomposition.
 */
package app.common

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Text in a platform TextView, so that phone numbers, addresses and web links in it become links
 * (autoLinkMasks: android.text.util.Linkify masks, combined).
 */
@Composable
fun nativeText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    autoLinkMasks: ImmutableList<Int> = persistentListOf()
) {
    // update runs again whenever a parameter it reads changes, and it sets all of them again each
    // time. The masks are combined with bitwise or, so an empty list gives 0 and no links.
    // LinkMovementMethod makes the links that are found clickable. An unspecified colour or size
    // keeps the TextView's own default. A given size goes to textSize, which the view reads as
    // scaled pixels.
    AndroidView(
        modifier = modifier,
        factory = { context -> TextView(context) },
        update = { view ->
            view.autoLinkMask = autoLinkMasks.fold(0) { all, mask -> all or mask }
            view.text = text
            view.movementMethod = LinkMovementMethod.getInstance()
            if (color != Color.Unspecified) view.setTextColor(color.toArgb())
            if (fontSize.isSpecified) view.textSize = fontSize.value
        }
    )
}
