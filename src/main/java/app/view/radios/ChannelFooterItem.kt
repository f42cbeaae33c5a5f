/*
 * Draws the footer of a lazy list as one secondary-style 13sp text from a string resource, inset
 * on both sides by the constructor's padding in dp. invoke passes straight to renderFooter, which
 * either emits the text or lets the composer skip the group.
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
 * Footer below the channel list.
 *
 * @param [padding] horizontal padding.
 */
class ChannelFooterItem(
    private val padding: Float,
) : (h_2, l_2, Int) -> Unit {

    override fun invoke(item: h_2, l_: l_2, i: Int) {
        renderFooter(item, l_, i)
    }

    fun renderFooter(item: h_2, l_: l_2, i: Int) {
        // A skip happens only when the masked flags are exactly 16 and the composer is skipping.
        // For example, i = 16 skips, while i = 17 gives 17 and i = 0 gives 0, so both redraw.
        if ((i and 0x51) != 16 || !l_.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1986787541, i, -1, "de.telbevex.android.app2.view.radios.RadioChannelListScreen.<anonymous>.<anonymous> (RadioScreen.kt:213)")
            }
            l_.content {
                Text(stringResource(2131886321), Modifier.padding(horizontal = Dp(padding)), SecondaryText, 13.sp)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            l_.skipToGroupEnd()
        }
    }
}
