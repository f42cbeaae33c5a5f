package app.view.radios

import M.L_2
import M.Z_2
import M.c0_2
import N.f_2
import N.h_2
import androidx.compose.runtime.Composable
import app.player.ChannelsData
import app.radio.media.Channel
import b0.l_2
import b0.n_2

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

    @Composable
    fun renderRow(item: h_2, l_: l_2, i: Int) {
        // Recomposes only when inputs changed or skipping is not allowed.
        if ((i and 0x51) != 16 || !l_.v()) {
            if (n_2.O()) {
                n_2.Z(186366587, i, -1, "de.telbevex.android.app2.view.radios.RadioChannelListScreen.<anonymous>.<anonymous> (RadioScreen.kt:196)")
            }
            // Content padding rather than a modifier, so the first and last channels are inset
            // while items can still scroll to the edges.
            f_2.b(
                null, null, L_2.c(padding, 0f, 2, null), false, null, null, null, false,
                LazyRowBuilder(channelsData, onChannelClick, changed), l_,
                384, 251,
            )
            // Vertical gap below the horizontal channel row.
            c0_2.a(Z_2.o(m0.h_2.i, Y0.h_2.h(10)), l_, 6)
            if (n_2.O()) {
                n_2.Y()
            }
        } else {
            l_.D()
        }
    }
}
