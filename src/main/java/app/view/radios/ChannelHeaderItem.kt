/*
 * Draws the title above a lazy list and a 10dp gap below it. The title is secondary-style 13sp
 * text from a string resource, inset horizontally by the constructor's padding in dp. renderHeader
 * emits both children or skips the whole group when the flags and composer allow.
 */
package app.view.radios

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope as h_2
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.SecondaryText
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Header above the radio channel list containing the title of the list.
 *
 * @param [padding] horizontal padding.
 */
class ChannelHeaderItem(
    private val padding: Float,
) : (h_2, l_2, Int) -> Unit {

    override fun invoke(item: h_2, l_: l_2, i: Int) {
        renderHeader(item, l_, i)
    }

    fun renderHeader(lazyItem: h_2, l_: l_2, i: Int) {
        // Same rule as the other list items: only flags masked to exactly 16, together with a
        // skipping composer, leave the header untouched.
        if ((i and 0x51) != 16 || !l_.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1216604429, i, -1, "de.telbevex.android.app2.view.radios.RadioChannelListScreen.<anonymous>.<anonymous> (RadioScreen.kt:147)")
            }
            // A bare Modifier is reused for both children, so only the text gets the horizontal
            // inset and the spacer carries no padding.
            val modifier = Modifier
            l_.content {
                Text(stringResource(2131886323), modifier.padding(horizontal = Dp(padding)), SecondaryText, 13.sp)
                Spacer(modifier.height(10.dp))
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            l_.skipToGroupEnd()
        }
    }
}
