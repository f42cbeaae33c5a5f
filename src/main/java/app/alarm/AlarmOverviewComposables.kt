package app.alarm

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.R
import theme.LabelTextColor

object AlarmOverviewComposables {

    /** The save button's label in the top bar. */
    val textButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.alarm_save))
    }

    val textContent: @Composable (String) -> Unit = { text ->
        Text(
            text,
            Modifier.padding(horizontal = horizontalPadding),
            color = LabelTextColor,
            fontSize = 15.sp,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
        )
    }

    val outlinedButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.alarm_new), fontSize = 15.sp)
    }

    val holidayAlarmContent: @Composable () -> Unit = {
        AlarmOverviewScreen(
            hours = 23, minutes = 5, isNewAlarm = false, alarmSound = null,
            onHoursChanged = {}, onMinutesChanged = {},
            alarmDescription = "My holidays Alarm to sleep more",
            selectedDays = listOf(DayOfWeek.SUN, DayOfWeek.SAT), showDeleteButton = true,
            toggleDay = {}, onChooseAlarmSound = {}, onEditAlarmDescription = {},
            onSaveAlarm = {}, onDeleteAlarm = {}, onClose = {},
        )
    }

    val morningAlarmContent: @Composable () -> Unit = {
        AlarmOverviewScreen(
            hours = 5, minutes = 45, isNewAlarm = true, alarmSound = null,
            onHoursChanged = {}, onMinutesChanged = {},
            alarmDescription = "My Alarm for the morning",
            selectedDays = DayOfWeek.values().toList(), showDeleteButton = false,
            toggleDay = {}, onChooseAlarmSound = {}, onEditAlarmDescription = {},
            onSaveAlarm = {}, onDeleteAlarm = {}, onClose = {},
        )
    }
}
