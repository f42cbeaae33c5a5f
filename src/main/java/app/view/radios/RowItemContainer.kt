/*
 * Places a horizontally scrolling LazyRow of channels inside one item of an outer lazy list, with
 * a 10dp gap below it. The row's content comes from LazyRowBuilder, which lists
 * channelsData.recentChannels keyed by mediaId and forwards taps to onChannelClick. renderRow
 * emits both children or skips the group.
 */
package app.view.radios

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope as h_2
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.player.ChannelsData
import app.radio.media.Channel
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Horizontal list containing the radio channel items.
 *
 * @param [padding] horizontal padding.
 * @param [channelsData] catalogs and channels list.
 * @param [onChannelClick] function launched when a channel is tapped.
 * @param [changed] previous state.
 */
class RowItemContainer(
    private val padding: Float,
    private val channelsData: ChannelsData,
    private val onChannelClick: (Channel) -> Unit,
    private val changed: Int,
) : (h_2, l_2, Int) -> Unit {

    override fun invoke(item: h_2, l_: l_2, i: Int) {
        renderRow(item, l_, i)
    }

    fun renderRow(item: h_2, l_: l_2, i: Int) {
        // A skip happens only when the masked flags are exactly 16 and the composer is skipping.
        // For example, i = 16 skips, while i = 0 or i = 17 rebuilds the row.
        if ((i and 0x51) != 16 || !l_.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(186366587, i, -1, "de.telbevex.android.app2.view.radios.RadioChannelListScreen.<anonymous>.<anonymous> (RadioScreen.kt:196)")
            }
            l_.content {
                // A new LazyRowBuilder is created on each pass, so the row always reads the
                // current recentChannels held by channelsData.
                LazyRow(
                    contentPadding = PaddingValues(horizontal = Dp(padding)),
                    content = LazyRowBuilder(channelsData, onChannelClick, changed),
                )
                // The spacer follows the row inside the item, not inside the row's scrolling
                // content.
                Spacer(Modifier.height(10.dp))
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            l_.skipToGroupEnd()
        }
    }
}
