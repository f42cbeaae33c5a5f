/*
 * Renders one channel cell of a horizontal lazy row. It looks up the channel by position, draws it
 * through channelItemFor with a placement-animation modifier and the click callback, then adds a
 * 10dp gap. renderLazyItem first fills in the change flags the caller left open, then decides
 * whether the cell may be skipped.
 */
package app.view.radios

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope as h_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.radio.media.Channel
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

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

    fun renderLazyItem(scope: h_2, i: Int, l_: l_2, i1: Int) {
        var changedInput = i1
        // When the caller left these bits clear, this records whether the scope changed: 4 if it
        // did, 2 if not.
        if ((i1 and 14) == 0) {
            changedInput = i1 or (if (l_.changed(scope)) 4 else 2)
        }
        if ((i1 and 112) == 0) {
            // The index is handled the same way: 32 if it changed, 16 if not.
            changedInput = changedInput or (if (l_.changed(i)) 32 else 16)
        }
        // A skip happens only at exactly 146 with a skipping composer. For example, i1 = 128 with
        // scope and index unchanged gives 128 | 2 | 16 = 146 and skips, while i1 = 0 gives 18 and
        // redraws.
        if ((changedInput and 731) != 146 || !l_.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, changedInput, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)")
            }
            // This throws if i is outside items, so the item count handed to the row must not
            // exceed this list's size.
            val channel = items[i]
            val modifier = Modifier
            l_.content {
                @OptIn(ExperimentalFoundationApi::class)
                channelItemFor(with(scope) { modifier.animateItemPlacement() }, channel, onChannelClick)
                Spacer(modifier.width(10.dp))
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            l_.skipToGroupEnd()
        }
    }
}
