/*
 * Draws a row of two NewsItemRow buttons, one for the local news state and one for the world news
 * state, followed by a 20dp gap below. Each button takes half of the row width, with a gap between
 * them equal to the outer padding. Each button receives a label resource, an icon resource,
 * whether its stream is active, whether it is playing, and its toggle callback.
 * channelsData.showWorldNews only decides which button comes first; both buttons are shown in
 * either case.
 */
package app.view.radios

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope as h_2
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.player.ChannelsData
import app.player.PlayState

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

    fun renderControls(item: h_2, l_: l_2, i: Int) {
        // The whole row, including its play-state reads, is skipped only when the masked flags are
        // exactly 16 and the composer is skipping. For example, i = 16 skips, while i = 1 redraws.
        if ((i and 0x51) != 16 || !l_.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(692368694, i, -1, "de.telbevex.android.app2.view.radios.RadioChannelListScreen.<anonymous>.<anonymous> (RadioScreen.kt:156)")
            }
            val modifier = Modifier
            // The inset applies to the Row itself, so both buttons and the gap between them sit
            // inside it.
            val rowModifier = modifier.padding(horizontal = Dp(padding))

            l_.content {
            Row(rowModifier) {
            // When true, the local news button comes first and the world news button second; when
            // false, the order is swapped.
            val newsFirst = channelsData.showWorldNews

            if (newsFirst) {
                // Active means any state but IDLE, and playing means only PLAYING. A tap on the
                // local button goes to onNewsToggle.
                NewsItemRow(
                    modifier.weight(0.5f),
                    stringResource(2131886322),
                    2131230851,
                    channelsData.localNewsState.state != PlayState.IDLE,
                    channelsData.localNewsState.state == PlayState.PLAYING,
                    onNewsToggle,
                )
                // The gap between the two buttons reuses the outer padding value, so the inner
                // spacing matches the edges.
                Spacer(modifier.width(Dp(padding)))
                // The world news state is paired with onPlayToggle, so a tap on this button
                // reaches that callback.
                NewsItemRow(
                    modifier.weight(0.5f),
                    stringResource(2131886325),
                    2131230899,
                    channelsData.worldNewsState.state != PlayState.IDLE,
                    channelsData.worldNewsState.state == PlayState.PLAYING,
                    onPlayToggle,
                )
            } else {
                // In this order the world news button, still wired to onPlayToggle, takes the
                // first half.
                NewsItemRow(
                    modifier.weight(0.5f),
                    stringResource(2131886325),
                    2131230899,
                    channelsData.worldNewsState.state != PlayState.IDLE,
                    channelsData.worldNewsState.state == PlayState.PLAYING,
                    onPlayToggle,
                )
                Spacer(modifier.width(Dp(padding)))
                NewsItemRow(
                    modifier.weight(0.5f),
                    stringResource(2131886322),
                    2131230851,
                    channelsData.localNewsState.state != PlayState.IDLE,
                    channelsData.localNewsState.state == PlayState.PLAYING,
                    onNewsToggle,
                )
            }
            }
            // This spacer follows the Row rather than sitting in it, adding 20dp below both
            // buttons.
            Spacer(modifier.height(20.dp))
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            l_.skipToGroupEnd()
        }
    }
}
