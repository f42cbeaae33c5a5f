package app.alarm

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Draws a spacer of the header's height above the main alarm content (clock and add button).
 */
class AlarmItemContent(
    private val p: Dp,
    private val q: String,
    private val r: () -> Unit,
    private val t: MutableState<Int>,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(p1: LazyItemScope) {
        Spacer(modifier = Modifier.height(p))
        AlarmMainContent(lastScrollIndex = t.value, alarmDefaultText = q, onNewAlarm = r)
    }
}
