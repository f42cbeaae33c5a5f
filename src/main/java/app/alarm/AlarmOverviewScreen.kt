/*
 * Builds the Compose screen for editing one alarm: hour and minute pickers, a row of weekday
 * toggles with a text summary of the chosen days, clickable lines for sound and description, and
 * an optional delete button. The screen holds no state of its own; every value comes in as a
 * parameter and every edit goes back out through a callback, so the caller owns the alarm and
 * recomposes with new values. alarmDaysText and nameId turn the day list into the summary, and
 * horizontalPadding keeps every row's edges aligned.
 */
package app.alarm

import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import components.AppTopBar
import java.util.Locale
import theme.DayUnselectedBackground
import theme.DayUnselectedText
import theme.SecondaryTextColor

@Composable
fun AlarmOverviewScreen(
    hours: Int,
    minutes: Int,
    isNewAlarm: Boolean,
    alarmSound: AlarmSound?,
    onHoursChanged: (Int) -> Unit,
    onMinutesChanged: (Int) -> Unit,
    alarmDescription: String,
    selectedDays: List<DayOfWeek>,
    showDeleteButton: Boolean,
    toggleDay: (DayOfWeek) -> Unit,
    onChooseAlarmSound: () -> Unit,
    onEditAlarmDescription: () -> Unit,
    onSaveAlarm: () -> Unit,
    onDeleteAlarm: () -> Unit,
    onClose: () -> Unit
) {
    // onSaveAlarm reaches the user only through the top bar content; the body has no save control.
    Scaffold(
        topBar = {
            AppTopBar(R.string.alarmOverviewTitle, true, { AlarmOverviewTopBarContent(onSaveAlarm, 0).invoke(this, currentComposer, 0) }, onClose)
        }
    ) { contentPadding ->
        val innerPadding = contentPadding

        // The full enum is passed to the weekday row so every day is drawn, whether or not it is
        // in selectedDays.
        val daysOfWeek = DayOfWeek.values()
        val daysOfWeekLabel = alarmDaysText(selectedDays)

        // Padding is applied before verticalScroll, so the scaffold insets stay fixed and only the
        // content inside them scrolls.
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .fillMaxSize()
        ) {
            Spacer(Modifier.height(20.dp))

            TimePickers(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clipToBounds(),
                hours = hours,
                minutes = minutes,
                onHoursChanged = onHoursChanged,
                onMinutesChanged = onMinutesChanged
            )

            Spacer(Modifier.height(10.dp))

            Text(
                text = stringResource(R.string.alarm_days),
                modifier = Modifier.padding(horizontal = horizontalPadding),
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium
            )

            Spacer(Modifier.height(5.dp))

            // Crossfade keys on the summary string, so the label fades only when toggling a day
            // changes the text, for example from the every-day label to a list of six names.
            Crossfade(targetState = daysOfWeekLabel) {
                Text(it)
            }

            Spacer(Modifier.height(10.dp))

            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = horizontalPadding)
            ) {
                val daySpacing = 3.dp
                // The 3.dp spacing is passed as a raw Float through .value rather than as a Dp.
                BoxWithConstraints { WeekDayRow(daySpacing.value, daysOfWeek, selectedDays, toggleDay, 0).invoke(this, currentComposer, 0) }
            }

            Spacer(Modifier.height(10.dp))

            Divider(modifier = Modifier.padding(horizontal = horizontalPadding))

            AlarmSettingLine(
                title = stringResource(R.string.sound),
                subtitle = if (isNewAlarm && alarmSound?.sound?.isDefault != false) stringResource(R.string.chooseAlarmTone) else alarmSound?.sound?.displayName.orEmpty(),
                infoText = stringResource(R.string.toneInfo),
                onClick = onChooseAlarmSound
            )

            Divider(modifier = Modifier.padding(horizontal = horizontalPadding))

            AlarmSettingLine(
                title = stringResource(R.string.alarmDescription),
                subtitle = alarmDescription,
                onClick = onEditAlarmDescription
            )

            Divider(modifier = Modifier.padding(horizontal = horizontalPadding))

            // The delete button and its spacer are left out of composition entirely when the flag
            // is false, so nothing reserves their space.
            if (showDeleteButton) {
                Spacer(Modifier.height(30.dp))

                OutlinedButton(
                    onClick = onDeleteAlarm,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    elevation = ButtonDefaults.elevation(),
                    shape = RoundedCornerShape(20.dp),
                    border = BorderStroke(1.dp, MaterialTheme.colors.error)
                ) {
                    Text(stringResource(R.string.delete))
                }
            }

            Spacer(Modifier.height(20.dp))
        }
    }
}

@Composable
internal fun AlarmSettingLine(
    title: String,
    subtitle: String,
    infoText: String? = null,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the touch target and ripple cover the padded area as well
    // as the text.
    Column(
        modifier = Modifier
            .clickable { onClick() }
            .padding(start = horizontalPadding, top = 13.dp, end = horizontalPadding, bottom = 13.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = title,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1
            )

            Spacer(modifier = Modifier.width(15.dp))

            // The title has no weight, so the Row measures it first at its full width. The
            // subtitle then fills what remains and is cut to one ellipsized line when too long.
            Text(
                text = subtitle,
                modifier = Modifier.weight(1f),
                color = SecondaryTextColor,
                fontSize = 15.sp,
                textAlign = TextAlign.Right,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        // The info line is optional; the description line passes no infoText, so only the sound
        // line gets this extra text.
        if (infoText != null) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = infoText,
                modifier = Modifier.fillMaxWidth(),
                color = SecondaryTextColor,
                fontSize = 13.sp,
                textAlign = TextAlign.End
            )
        }
    }
}

@Composable
internal fun DaySwitcher(
    width: Dp = 40.dp,
    label: Char,
    checked: Boolean,
    onChecked: () -> Unit
) {
    // Each of the three colours animates toward its target when checked flips, so selection
    // changes fade rather than jump.
    val textColor by animateColorAsState(if (checked) Color.White else DayUnselectedText)
    val backgroundColor by animateColorAsState(
        if (checked) MaterialTheme.colors.primary.copy(alpha = 0.7f) else DayUnselectedBackground
    )
    val borderColor by animateColorAsState(
        if (checked) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface
    )

    TextButton(
        onClick = onChecked,
        modifier = Modifier.size(width),
        shape = CircleShape,
        border = BorderStroke(1.dp, borderColor),
        colors = ButtonDefaults.textButtonColors(backgroundColor = backgroundColor),
        contentPadding = PaddingValues(0.dp)
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            Text(
                text = label.toString().uppercase(Locale.ROOT),
                modifier = Modifier.align(Alignment.Center),
                color = textColor,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Shared by the screen's rows, dividers and AlarmSettingLine so their content lines up on both
 * sides.
 */
internal val horizontalPadding = 20.dp

@Composable
fun alarmDaysText(selectedDays: List<DayOfWeek>): String {
    val allDays = DayOfWeek.values()
    return when {
        selectedDays.isEmpty() -> stringResource(R.string.alarmCyclesOnceAlarmDayNames)
        selectedDays.size == allDays.size -> stringResource(R.string.everyDayAlarmDayNames)
        else -> allDays
            .filter { it in selectedDays }
            .map { stringResource(it.nameId()) }
            .joinToString(", ") { it }
    }
}

/**
 * This is a when expression with no else branch, so it compiles only while it covers every
 * DayOfWeek entry. Adding an entry makes the compiler demand a string for it here.
 */
internal fun DayOfWeek.nameId(): Int = when (this) {
    DayOfWeek.MON -> R.string.monday
    DayOfWeek.TUE -> R.string.tuesday
    DayOfWeek.WED -> R.string.wednesday
    DayOfWeek.THU -> R.string.thursday
    DayOfWeek.FRI -> R.string.friday
    DayOfWeek.SAT -> R.string.saturday
    DayOfWeek.SUN -> R.string.sunday
}
