package app.view.radios

import N.h_2
import androidx.compose.runtime.Composable
import metadata.TrackMetadata
import app.player.ChannelState
import app.player.PlayState
import app.radio.media.Channel
import b0.l_2
import b0.n_2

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

    @Composable
    fun renderPlaying(scope: h_2, i: Int, l_: l_2, i1: Int) {
        var changedInput = i1
        // Derives scope change bits when the caller left them unset.
        if ((i1 and 14) == 0) {
            changedInput = i1 or (if (l_.R(scope)) 4 else 2)
        }
        // Derives index change bits when unset.
        if ((i1 and 112) == 0) {
            changedInput = changedInput or (if (l_.i(i)) 32 else 16)
        }
        // Skips when both scope and index are reported unchanged.
        if ((changedInput and 731) != 146 || !l_.v()) {
            if (n_2.O()) {
                n_2.Z(-632812321, changedInput, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)")
            }
            val state = items[i]
            // Metadata may be missing for a channel; null is then passed on to the item.
            val data = channelsMap[state.channel().id()]
            channelItem(
                padding,
                state.channel(), data, state.playState() != PlayState.IDLE,
                state.playState() == PlayState.PLAYING, onChannelClick, l_,
                ((changed shl 3) and 0x70000) or 70,
            )
            if (n_2.O()) {
                n_2.Y()
            }
        } else {
            l_.D()
        }
    }
}
