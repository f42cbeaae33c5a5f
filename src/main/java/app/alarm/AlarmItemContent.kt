/*
 * Implements a lazy-list item lambda directly. invoke receives the Composer and change flags, and
 * either skips the whole group or builds a composable of a header spacer and AlarmMainContent,
 * then runs it as a function of Composer and Int.
 */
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
 * Draws a spacer sized from headerHeight above the main alarm content.
 */
class AlarmItemContent(
    private val headerHeight: Float,
    private val alarmDefaultText: String,
    private val onNewAlarm: () -> Unit,
    private val changed: Int,
    private val lastScrollIndex: MutableState<Int>,
) :
    Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(itemScope: LazyItemScope, composer: Composer, changedFlags: Int) {
        // Skips only when the flag bits under mask 0x51 equal exactly 0x10 and the composer allows
        // skipping. For example, flags 0x11 mask to 0x11, so the content is drawn again.
        when (changedFlags and 0x51 == 0x10 && composer.skipping) {
            true -> composer.skipToGroupEnd()
            else -> {
                val content: @Composable () -> Unit = {
                    Spacer(modifier = Modifier.height(Dp(headerHeight)))
                    AlarmMainContent(
                        lastScrollIndex = lastScrollIndex.value,
                        alarmDefaultText = alarmDefaultText,
                        onNewAlarm = onNewAlarm,
                    )
                }
                // The lambda is cast to a function taking Composer and Int and called with the
                // current composer and flags 0. lastScrollIndex is read during that call, so its
                // current value is shown.
                @Suppress("UNCHECKED_CAST")
                (content as (Composer, Int) -> Unit)(composer, 0)
            }

        }
    }
}
