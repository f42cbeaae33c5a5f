/*
 * Renders one entry of a list of channel play states. It reads the state at the given index, looks
 * up that channel's track metadata by mediaId, and passes both with two flags to channelItem.
 * renderPlaying uses the same flag filling and skip check as the horizontal row cells.
 */
package app.view.radios

import androidx.compose.foundation.lazy.LazyItemScope as h_2
import metadata.TrackMetadata
import app.player.ChannelState
import app.player.PlayState
import app.radio.media.Channel
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class PlayingItemContent(
    private val items : List<ChannelState>,
    private val channelsMap: Map<String, TrackMetadata?>,
    private val padding: Float,
    private val onChannelClick: (Channel) -> Unit,
    private val changed: Int,
) : (h_2, Int, l_2, Int) -> Unit {

    override fun invoke(scope: h_2, i: Int, l_: l_2, i1: Int) {
        renderPlaying(scope, i, l_, i1)
    }

    fun renderPlaying(scope: h_2, i: Int, l_: l_2, i1: Int) {
        var changedInput = i1
        if ((i1 and 14) == 0) {
            changedInput = i1 or (if (l_.changed(scope)) 4 else 2)
        }
        if ((i1 and 112) == 0) {
            changedInput = changedInput or (if (l_.changed(i)) 32 else 16)
        }
        // For example, i1 = 128 with scope and index unchanged yields 146 and skips, while i1 = 0
        // yields 18 and redraws.
        if ((changedInput and 731) != 146 || !l_.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, changedInput, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)")
            }
            val state = items[i]
            // A mediaId with no entry yields null, the same as a stored null, so channelItem
            // receives absent metadata either way.
            val data = channelsMap[state.channel.mediaId]
            l_.content {
                // The first flag is true for any state other than IDLE, and the second only for
                // PLAYING. A state that is neither gives true, then false.
                channelItem(
                    padding,
                    state.channel, data, state.state != PlayState.IDLE,
                    state.state == PlayState.PLAYING, onChannelClick,
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            l_.skipToGroupEnd()
        }
    }
}
