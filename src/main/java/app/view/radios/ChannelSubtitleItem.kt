/*
 * Draws a one-line note for the horizontal channel list as secondary-style 13sp text from a string
 * resource. It uses the constructor's horizontal padding in dp and has no gap after it.
 * renderSubtitle emits the text or skips the group.
 */
package app.view.radios

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope as h_2
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import theme.SecondaryText
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Subtitle of the horizontal radio channel list indicating extra information.
 *
 * @param [padding] horizontal padding.
 */
class ChannelSubtitleItem(
    private val padding: Float,
) : (h_2, l_2, Int) -> Unit {

    override fun invoke(item: h_2, l_: l_2, i: Int) {
        renderSubtitle(item, l_, i)
    }

    fun renderSubtitle(item: h_2, l_: l_2, i: Int) {
        // With i = 16 and a skipping composer the text is not redrawn. Any other masked value,
        // such as 1 or 64, forces a redraw.
        if ((i and 0x51) != 16 || !l_.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(55135634, i, -1, "de.telbevex.android.app2.view.radios.RadioChannelListScreen.<anonymous>.<anonymous> (RadioScreen.kt:188)")
            }
            l_.content {
                Text(stringResource(2131886324), Modifier.padding(horizontal = Dp(padding)), SecondaryText, 13.sp)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            l_.skipToGroupEnd()
        }
    }
}
