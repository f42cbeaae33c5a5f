/*
 * Draws the play state icon inside a NewsItemRow: white, with 9dp padding, showing the isPlaying
 * value fixed at construction. renderContent redraws unless the flags allow a skip.
 */
package app.view.radios

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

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

    override fun invoke(composer: l_2, i: Int) {
        renderContent(composer, i)
    }

    fun renderContent(l_: l_2, i: Int) {
        // The mask here is 0xb. For example, i = 2 with a skipping composer skips, while i = 3
        // gives 3 and i = 0 gives 0, and both redraw.
        if ((i and 0xb) != 2 || !l_.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-761251386, i, -1, "de.telbevex.android.app2.view.radios.NewsItem.<anonymous>.<anonymous>.<anonymous> (RadioScreen.kt:317)")
            }
            // isPlaying comes from the field, not from the flags, so a new play state needs a new
            // instance.
            l_.content { PlayStateIcon(Modifier.padding(9.dp), Color.White, isPlaying) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            l_.skipToGroupEnd()
        }
    }
}
