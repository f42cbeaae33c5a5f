package app.view.radios

import M.Z_2
import M.c0_2
import N.g_2
import N.h_2
import androidx.compose.runtime.Composable
import app.radio.media.Channel
import b0.l_2
import b0.n_2

/**
 * Generates the content of a LazyRow's item.
 *
 * @param [items] list of items to display in the LazyRow.
 * @param [onChannelClick] function launched when an item is clicked.
 * @param [changed] previous state.
 */
internal class LazyItemContent(
    private val items: List<Channel>,
    private val onChannelClick: (Channel) -> Unit,
    private val changed: Int,
) : (h_2, Int, l_2, Int) -> Unit {

    override fun invoke(scope: h_2, i: Int, l_: l_2, i1: Int) {
        renderLazyItem(scope, i, l_, i1)
    }

    @Composable
    fun renderLazyItem(scope: h_2, i: Int, l_: l_2, i1: Int) {
        var changedInput = i1
        // When the caller gave no changed info for scope, it is computed here: 4 changed, 2 same.
        if ((i1 and 14) == 0) {
            changedInput = i1 or (if (l_.R(scope)) 4 else 2)
        }
        // Same for the index, using 32 for changed and 16 for same.
        if ((i1 and 112) == 0) {
            changedInput = changedInput or (if (l_.i(i)) 32 else 16)
        }
        // 731 masks both slots; 146 means both are unchanged, allowing a skip.
        if ((changedInput and 731) != 146 || !l_.v()) {
            if (n_2.O()) {
                n_2.Z(-632812321, changedInput, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)")
            }
            // The index comes from the lazy list and stays within the captured list's bounds.
            val channel = items[i]
            val modifier = m0.h_2.i
            channelItemFor(
                g_2.a(scope, modifier, null, 1, null), channel, onChannelClick, l_,
                ((changed shr 6) and 896) or 64, 0,
            )
            // Spacing after each channel, including the last one.
            c0_2.a(Z_2.C(modifier, Y0.h_2.h(10)), l_, 6)
            if (n_2.O()) {
                n_2.Y()
            }
        } else {
            l_.D()
        }
    }
}
