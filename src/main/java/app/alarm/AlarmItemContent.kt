package app.alarm

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Draws a spacer sized from p above the main alarm content.
 */
class AlarmItemContent(
    private val p: Float,
    private val q: String,
    private val r: () -> Unit,
    private val s: Int,
    private val t: MutableState<Int>,
) :
    Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
        // Skips only when no parameter changed (0x10 pattern) and the composer allows skipping.
        when (p3 and 0x51 == 0x10 && p2.skipping) {
            true -> p2.skipToGroupEnd()
            else -> {
                val content: @Composable () -> Unit = {
                    Spacer(modifier = Modifier.height(Dp(p)))
                    AlarmMainContent(
                        lastScrollIndex = t.value,
                        alarmDefaultText = q,
                        onNewAlarm = r,
                    )
                }
                @Suppress("UNCHECKED_CAST")
                (content as (Composer, Int) -> Unit)(p2, 0)
            }

        }
    }
}
