/*
 * Lays out the week's day switches in one full-width row inside a BoxWithConstraints and sizes
 * each switch from the box's maximum width. When called with the box scope, the composer and the
 * change flags, it first records whether the scope changed. It skips only when nothing changed and
 * the composer allows skipping. Otherwise it builds the row lambda and runs it on the same
 * composer, with optional trace events around it. Each day gets a spacer before it, except the
 * first day. It also gets an uppercase initial from its name resource, a selected state from
 * selectedDays and a remembered click callback.
 */
package app.alarm

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope as m_2
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.min

class WeekDayRow(
    private val spacing: Float,
    private val days: Array<DayOfWeek>,
    private val selectedDays: List<DayOfWeek>,
    private val onDayClick: (DayOfWeek) -> Unit,
    private val changed: Int,
) : (m_2, l_2, Int) -> Unit {
    override fun invoke(boxScope: m_2, composer: l_2, changedFlags: Int) {
        var dirty = changedFlags
        // When the caller's flags don't yet say anything about the scope, the composer is asked
        // whether boxScope changed, and that answer is merged into dirty.
        if (changedFlags and 14 == 0) {
            dirty = changedFlags or if (composer.changed(boxScope)) 4 else 2
        }
        // The skip test uses dirty rather than the raw flags, so a changed scope forces the row to
        // be rebuilt.
        if (dirty and 91 == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    2003330279,
                    changedFlags,
                    -1,
                    "de.telbevex.android.app2.view.alarm.AlarmOverviewScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AlarmOverviewScreen.kt:106)"
                )
            }
            // Free width split over seven days with six gaps, clamped to 35..45 dp
            val itemWidth = Dp(min(max((boxScope.maxWidth.value - spacing * 6) / 7, 35f), 45f))
            // For the width just computed, a 360 dp box with 8 dp spacing gives (360 - 48) / 7 ≈
            // 44.6 dp, which is kept. A 280 dp box gives about 33.1 dp, which is raised to 35 dp.
            val modifier = Modifier.fillMaxWidth()
            val horizontalArrangement = Arrangement.Start
            // The row with its day switches as a composable lambda, run below on the given composer
            val row: @Composable () -> Unit = {
                Row(modifier, horizontalArrangement, Alignment.Top) {
                    days.mapIndexed { index, item ->
                        val composer = currentComposer
                        composer.startReplaceableGroup(-1265121827)
                        // Spacers go only between days, so seven days get the six gaps counted in
                        // the width formula.
                        if (index != 0) {
                            Spacer(Modifier.width(spacing.dp))
                        }
                        composer.endReplaceableGroup()
                        // Takes the first character of the localized day name and uppercases it;
                        // an empty name would make first() throw.
                        val day = Character.toUpperCase(stringResource(item.nameId()).first())
                        val isSelected = selectedDays.contains(item)
                        // Click handler is remembered per day
                        composer.startReplaceableGroup(511388516)
                        // The callback is rebuilt only when onDayClick or the day changed, or when
                        // nothing has been remembered yet.
                        val invalid = composer.changed(onDayClick) or composer.changed(item)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === l_2.Empty) {
                            onClick = {
                                onDayClick(item)
                            }
                            composer.updateRememberedValue(onClick)
                        }
                        composer.endReplaceableGroup()
                        // The remembered value comes back untyped and is cast to its function type
                        // before it is handed to DaySwitcher.
                        @Suppress("UNCHECKED_CAST")
                        DaySwitcher(itemWidth, day, isSelected, onClick as () -> Unit)
                    }
                }
            }
            // The row lambda is run directly on the given composer, with 0 as its change flags.
            @Suppress("UNCHECKED_CAST")
            (row as (l_2, Int) -> Unit)(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
