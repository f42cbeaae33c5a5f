/*
 * Lays out one centred row with the selected channel's name in bold 24 sp, followed by a 24 dp
 * icon, sized from the width the enclosing BoxWithConstraints allows. content uses the changed
 * flags to decide whether it can skip, then computes the space left for the text and emits the
 * Row.
 */
package app.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class SelectedChannelLine(
    val text: String,
    val textColor: Color,
    val changedFlags: Int
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    override fun invoke(
        boxScope: BoxWithConstraintsScope,
        composer: Composer,
        changed: Int
    ) {
        content(boxScope, composer, changed)
    }

    fun content(
        boxScope: BoxWithConstraintsScope,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        // When the caller gave no information for boxScope, composer.changed decides between 4
        // (changed) and 2 (unchanged). The body is skipped only when the masked flags equal 18 and
        // the composer is skipping.
        if ((changed and 14) == 0) dirty = dirty or (if (composer.changed(boxScope)) 4 else 2)
        if ((dirty and 91) != 18 || !composer.skipping) {
            if (isTraceInProgress()) traceEventStart(
                1304259944,
                changed,
                -1,
                "de.telbevex.android.app2.view.player.SelectedChannelLine.<anonymous>.<anonymous> (PlayerPanel.kt:732)"
            )
            val buttonWidth = 24.dp
            val spacerPadding = 4.dp
            // Each side slot is 28 dp: the leading spacer on the left, and the 24 dp icon plus the
            // 4 dp trailing spacer on the right. Both sides together take 56 dp, so a 300 dp
            // maxWidth leaves 244 dp.
            val totalButtonWidth = buttonWidth + spacerPadding
            // Width left for the channel name once both side slots are taken
            val usableWidth = boxScope.maxWidth - totalButtonWidth * 2
            val modifier = Modifier
            // The row is at least 100 dp wide and sits 3 dp below the top of the box.
            val rowModifier = modifier.padding(top = 3.dp).sizeIn(minWidth = 100.dp)
            val verticalAlignment = Alignment.CenterVertically
            val horizontalArrangement = Arrangement.Center
            composer.compose {
                Row(rowModifier, horizontalArrangement, verticalAlignment) {
                    // Row content: leading spacer, channel name, icon, trailing spacer
                    Spacer(modifier.width(totalButtonWidth))
                    // A name wider than usableWidth stays on one line and ends in an ellipsis.
                    // wrapContentWidth lets a shorter name take only its own width, so the
                    // matching side slots keep it centred.
                    Text(
                        text,
                        modifier.widthIn(max = usableWidth).wrapContentWidth(),
                        color = textColor,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                    )
                    // The icon has a null content description, so it is treated as decorative.
                    Icon(painterResource(2131231150), null, modifier.size(buttonWidth))
                    Spacer(modifier.width(spacerPadding))
                }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else composer.skipToGroupEnd()
    }
}
