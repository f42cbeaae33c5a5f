package app.view.radios

import M.L_2
import androidx.compose.runtime.Composable
import b0.l_2
import b0.n_2
import r0.H0_2

/**
 * Actual content of [NewsItemRow].
 *
 * @param [isPlaying] whether the audio stream is playing.
 * @param [changed] previous state.
 */
class RadioItemContent(
    private val isPlaying: Boolean,
    private val changed: Int,
) : (l_2, Int) -> Unit {

    /**
     * Adapter so the content can be passed where a two-argument lambda is expected.
     */
    override fun invoke(composer: l_2, i: Int) {
        renderContent(composer, i)
    }

    @Composable
    fun renderContent(l_: l_2, i: Int) {
        // When the changed bits say inputs are unchanged and the composer allows skipping, the
        // body is skipped and prior output reused.
        if ((i and 0xb) != 2 || !l_.v()) {
            if (n_2.O()) {
                n_2.Z(-761251386, i, -1, "de.telbevex.android.app2.view.radios.NewsItem.<anonymous>.<anonymous>.<anonymous> (RadioScreen.kt:317)")
            }
            // Shifts the caller's changed bits so the isPlaying flag lands in the icon's own
            // parameter slot.
            PlayStateIcon(L_2.i(m0.h_2.i, Y0.h_2.h(9)), H0_2.b.h(), isPlaying, l_, ((changed shr 6) and 0x380) or 0x36, 0)
            if (n_2.O()) {
                n_2.Y()
            }
        } else {
            l_.D()
        }
    }
}
