package app.view.radios

import J0.e_2
import M.L_2
import N.h_2
import V.g1_2
import Y0.t_2
import androidx.compose.runtime.Composable
import app.theme.AppColors
import b0.l_2
import b0.n_2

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

    @Composable
    fun renderFooter(item: h_2, l_: l_2, i: Int) {
        // Skipped on recomposition when its input is unchanged and skipping is allowed.
        if ((i and 0x51) != 16 || !l_.v()) {
            if (n_2.O()) {
                n_2.Z(1986787541, i, -1, "de.telbevex.android.app2.view.radios.RadioChannelListScreen.<anonymous>.<anonymous> (RadioScreen.kt:213)")
            }
            // Styled like the header so footer and header text match.
            g1_2.b(
                e_2.a(2131886321, l_, 0),
                L_2.k(m0.h_2.i, padding, 0f, 2, null),
                AppColors.secondaryText(),
                t_2.e(13),
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, l_, 3504, 0, 131056)
            if (n_2.O()) {
                n_2.Y()
            }
        } else {
            l_.D()
        }
    }
}
