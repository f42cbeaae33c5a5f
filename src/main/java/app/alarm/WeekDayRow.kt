package app.alarm

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The seven day switches of the alarm editor, sized to the available width. */
class WeekDayRow(
    private val spacing: Dp,
    private val days: Array<DayOfWeek>,
    private val selectedDays: List<DayOfWeek>,
    private val onDayClick: (DayOfWeek) -> Unit,
) : @Composable (BoxWithConstraintsScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        // Free width split over seven days with six gaps, clamped to 35..45 dp
        val itemWidth = ((scope.maxWidth - spacing * 6) / 7).coerceIn(35.dp, 45.dp)
        Row(Modifier.fillMaxWidth()) {
            days.forEachIndexed { index, item ->
                // A spacer goes before every day except the first, so seven days get six gaps.
                if (index != 0) {
                    Spacer(Modifier.width(spacing))
                }
                // Only the first character of the localized day label is shown, upper-cased.
                val day = Character.toUpperCase(stringResource(item.nameId()).first())
                DaySwitcher(itemWidth, day, selectedDays.contains(item)) { onDayClick(item) }
            }
        }
    }
}
