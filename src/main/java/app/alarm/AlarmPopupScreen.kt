/*
 * Draws a full-screen alarm popup as one centered column: a title, the alarm time, optional snooze
 * and open-radio buttons, and a dismiss button that is always shown. The caller decides which
 * optional buttons appear through the two Boolean flags and gets taps back through the three
 * callbacks. The composable keeps no state of its own. The dismiss text comes from the given
 * DismissState, and the background follows the system dark-theme setting.
 */
package app.alarm

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import de.telbevex.android.app.alarmclock.AlarmAlertFullScreen
import theme.PopupColors

@Composable
fun AlarmPopupScreen(
    showTopPadding: Boolean = true,
    showSnoozeButton: Boolean,
    showOpenRadioButton: Boolean,
    dismissType: AlarmAlertFullScreen.DismissState,
    timeLabel: String,
    label: String?,
    onDismissClick: () -> Unit,
    onOpenRadioClick: () -> Unit,
    onSnoozeClick: () -> Unit,) {
    val isLight = !isSystemInDarkTheme()
    // In a light theme the surface comes from PopupColors. In a dark theme it is plain black. Text
    // and borders below stay white in both cases.
    val background: Color = if(isLight) PopupColors.widgetSurface() else Color.Black
    // This when has no else, so each DismissState value needs its own branch here. Adding a new
    // enum constant will not compile until it is mapped to a string resource.
    val dismissLabel = when (dismissType) {
        AlarmAlertFullScreen.DismissState.CLOSE -> R.string.dismiss_alarm
        AlarmAlertFullScreen.DismissState.OK -> R.string.ok
        AlarmAlertFullScreen.DismissState.CLOSE_SNOW_ALARM -> R.string.dismiss_snow_alarm
    }

    // The vertical padding is 20.dp only when showTopPadding is false. When it is true, which is
    // the default, the padding is 0.dp.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(vertical = if (showTopPadding) 0.dp else 20.dp)
            .background(background),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This spacer and the one after the snooze block both have weight 1f, so they split the
        // leftover height equally. Fixed-height spacers do not take part in that split.
        Spacer(modifier = Modifier.weight(1f))

        // A null label falls back to the default popup title resource.
        Text(
            text = label ?: stringResource(id = R.string.alarm_popup_title),
            color = Color.White,
            fontSize = 28.sp,
        )

        Spacer(modifier = Modifier.height(20.dp))

        // The clock always gets Interval.NoInterval and the theme's light flag as isAlarmOn.
        AlarmClock(
            timeLabel = timeLabel,
            clockType = Interval.NoInterval,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(0.8f),
            isAlarmOn = isLight,
        )

        Spacer(modifier = Modifier.height(40.dp))

        AnimatedVisibility(visible = showSnoozeButton) {
            Button(
                onClick = onSnoozeClick,
                shape = RoundedCornerShape(20.dp),
                content = { AlarmPopupComposables.buttonComposable(this, currentComposer, 0) },
            )
        }

        // This second animated block uses the same showSnoozeButton flag, so it appears and
        // disappears together with the snooze button.
        AnimatedVisibility(
            visible = showSnoozeButton,
            content = { AlarmPopupComposables.animatedVisibilityComposable(this, currentComposer, 0) },
        )

        Spacer(modifier = Modifier.weight(1f))

        AnimatedVisibility(visible = showOpenRadioButton) {
            OutlinedButton(
                onClick = onOpenRadioClick,
                shape = RoundedCornerShape(20.dp),
                border = BorderStroke(1.dp, Color.White),
                colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = Color.Transparent,
                    contentColor = Color.White,
                    disabledContentColor = PopupColors.disabledContentColor(),
                ),
                content = { AlarmPopupComposables.outlinedButtonComposable(this, currentComposer, 0) },
            )
        }


        Spacer(modifier = Modifier.height(50.dp))

        // The dismiss button is not wrapped in AnimatedVisibility. Every popup therefore offers a
        // way to call onDismissClick, whatever the other flags are.
        OutlinedButton(
            onClick = onDismissClick,
            shape = RoundedCornerShape(20.dp),
            border = BorderStroke(1.dp, Color.White),
            colors = ButtonDefaults.outlinedButtonColors(
                backgroundColor = Color.Transparent,
                contentColor = Color.White,
                disabledContentColor = PopupColors.disabledContentColor(),
            ),
            content = { Text(text = stringResource(id = dismissLabel), fontSize = 16.sp) },
        )

        Spacer(modifier = Modifier.height(30.dp))
    }
}
