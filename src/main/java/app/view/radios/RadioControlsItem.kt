package app.view.radios

import E0.x
import G0.g_2
import J0.e_2
import M.L_2
import M.V_2
import M.W_2
import M.Y_2
import M.Z_2
import M.c0_2
import N.h_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalViewConfiguration
import app.player.ChannelsData
import app.player.PlayState
import b0.P0_2
import b0.f_2
import b0.i_2
import b0.l_2
import b0.n_2
import b0.t0_2

/**
 * Row encompassing the [NewsItemRow] buttons.
 *
 * @param [padding] horizontal padding to apply to the whole row.
 * @param [channelsData] play states of the news and of the last played channel.
 * @param [onNewsToggle] function launched when the play/pause button of the news is tapped.
 * @param [changed] previous state.
 * @param [onPlayToggle] function launched when the play/pause button of the last played channel
 * is tapped.
 */
class RadioControlsItem(
    private val padding: Float,
    private val channelsData: ChannelsData,
    private val onNewsToggle: (Boolean) -> Unit,
    private val changed: Int,
    private val onPlayToggle: (Boolean) -> Unit,
) : (h_2, l_2, Int) -> Unit {

    override fun invoke(item: h_2, l_: l_2, i: Int) {
        renderControls(item, l_, i)
    }

    @Composable
    fun renderControls(item: h_2, l_: l_2, i: Int) {
        // Same skip test as the other list items: unchanged inputs and a skippable composer lead
        // to the else branch.
        if ((i and 0x51) != 16 || !l_.v()) {
            if (n_2.O()) {
                n_2.Z(692368694, i, -1, "de.telbevex.android.app2.view.radios.RadioChannelListScreen.<anonymous>.<anonymous> (RadioScreen.kt:156)")
            }
            val modifier = m0.h_2.i
            val rowModifier = L_2.k(modifier, padding, 0f, 2, null)

            // Row layout node with its composition groups
            l_.e(693286680)
            // Measure policy of the row layout built inline below.
            val measurePolicy = V_2.a(M.c_2.a.f(), m0.b_2.a.l(), l_, 0)
            l_.e(-1323940314)
            val density = l_.Q(LocalDensity)
            val layoutDirection = l_.Q(LocalLayoutDirection)
            val viewConfiguration = l_.Q(LocalViewConfiguration)
            val node = g_2.a_5
            val factory = node.a()
            val materializer = x.a(rowModifier)
            // The layout node can only be emitted under the expected applier type, so a mismatch
            // is reported before any node is created.
            if (l_.x() !is f_2) {
                i_2.c()
            }
            l_.u()
            // Creates the node on first composition and reuses the existing one on recomposition.
            if (l_.p()) {
                l_.E(factory)
            } else {
                l_.I()
            }
            l_.w()
            val updater = P0_2.a(l_)
            // Layout inputs are written through the updater so the node is only touched when a
            // value differs.
            P0_2.b(updater, measurePolicy, node.d())
            P0_2.b(updater, density, node.b())
            P0_2.b(updater, layoutDirection, node.c())
            P0_2.b(updater, viewConfiguration, node.f())
            l_.h()
            materializer(t0_2.a(t0_2.b(l_)), l_, 0)
            l_.e(2058660585)
            val rowScope = Y_2.a
            l_.e(1231222098)
            // Decides which of the two buttons comes first; both branches render the same pair in
            // mirrored order.
            val newsFirst = channelsData.isNewsFirst()
            l_.e(-489812380)

            // Each button keeps its own group key in both branches so its state follows it when
            // the order flips.
            if (newsFirst) {
                l_.e(-2029855880)
                l_.e(-1733573689)
                // Enabled whenever the news is not idle; shows playing only in the PLAYING state.
                NewsItemRow(
                    W_2.a(rowScope, modifier, 0.5f, false, 2, null),
                    e_2.a(2131886322, l_, 0),
                    2131230851,
                    channelsData.news().state() != PlayState.IDLE,
                    channelsData.news().state() == PlayState.PLAYING,
                    onNewsToggle,
                    l_, changed and 0x70000, 0,
                )
                l_.N()
                l_.e(-312783386)
                // Horizontal gap between the two half-width buttons, equal to the outer padding.
                c0_2.a(Z_2.C(modifier, padding), l_, 6)
                l_.N()
                l_.e(1108006917)
                NewsItemRow(
                    W_2.a(rowScope, modifier, 0.5f, false, 2, null),
                    e_2.a(2131886325, l_, 0),
                    2131230899,
                    channelsData.lastPlayed().state() != PlayState.IDLE,
                    channelsData.lastPlayed().state() == PlayState.PLAYING,
                    onPlayToggle,
                    l_, (changed shr 3) and 0x70000, 0,
                )
                l_.N()
                l_.N()
            } else {
                l_.e(-2029855817)
                l_.e(1108006917)
                NewsItemRow(
                    W_2.a(rowScope, modifier, 0.5f, false, 2, null),
                    e_2.a(2131886325, l_, 0),
                    2131230899,
                    channelsData.lastPlayed().state() != PlayState.IDLE,
                    channelsData.lastPlayed().state() == PlayState.PLAYING,
                    onPlayToggle,
                    l_, (changed shr 3) and 0x70000, 0,
                )
                l_.N()
                l_.e(-312783386)
                c0_2.a(Z_2.C(modifier, padding), l_, 6)
                l_.N()
                l_.e(-1733573689)
                NewsItemRow(
                    W_2.a(rowScope, modifier, 0.5f, false, 2, null),
                    e_2.a(2131886322, l_, 0),
                    2131230851,
                    channelsData.news().state() != PlayState.IDLE,
                    channelsData.news().state() == PlayState.PLAYING,
                    onNewsToggle,
                    l_, changed and 0x70000, 0,
                )
                l_.N()
                l_.N()
            }
            // Each e call above needs a matching N; closing fewer or more groups breaks the
            // composer's slot table.
            l_.N()
            l_.N()
            l_.N()
            l_.O()
            l_.N()
            l_.N()
            // Bottom gap separating the control row from the following list item.
            c0_2.a(Z_2.o(modifier, Y0.h_2.h(20)), l_, 6)
            if (n_2.O()) {
                n_2.Y()
            }
        } else {
            l_.D()
        }
    }
}
