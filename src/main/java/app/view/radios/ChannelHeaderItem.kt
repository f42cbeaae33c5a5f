package app.view.radios

import J0.e_2
import M.L_2
import M.Z_2
import M.c0_2
import N.h_2
import V.g1_2
import Y0.t_2
import androidx.compose.runtime.Composable
import app.theme.AppColors
import b0.l_2
import b0.n_2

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

    @Composable
    fun renderHeader(lazyItem: h_2, l_: l_2, i: Int) {
        // Mask 0x51 with value 16 means no input changed; only then may the composer skip and
        // reuse the previous header.
        if ((i and 0x51) != 16 || !l_.v()) {
            if (n_2.O()) {
                n_2.Z(1216604429, i, -1, "de.telbevex.android.app2.view.radios.RadioChannelListScreen.<anonymous>.<anonymous> (RadioScreen.kt:147)")
            }
            // Shared base modifier for the title text and the spacer below it.
            val modifier = m0.h_2.i
            g1_2.b(
                e_2.a(2131886323, l_, 0),
                L_2.k(modifier, padding, 0f, 2, null),
                AppColors.secondaryText(),
                t_2.e(13),
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, l_, 3504, 0, 131056)
            // Fixed vertical gap between the header text and the first list entry.
            c0_2.a(Z_2.o(modifier, Y0.h_2.h(10)), l_, 6)
            if (n_2.O()) {
                n_2.Y()
            }
        } else {
            l_.D()
        }
    }
}
