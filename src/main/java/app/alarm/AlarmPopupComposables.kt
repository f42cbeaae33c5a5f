package app.alarm

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import de.telbevex.android.app.alarmclock.AlarmAlertFullScreen

/*
 * Holds the composable lambdas so that each one is only created once.
 */
object AlarmPopupComposables {
    /** The snooze button's label. */
    var buttonComposable: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.doAlarmStop), fontSize = 18.sp)
    }

    /** The remaining-snooze text under the snooze button. */
    var animatedVisibilityComposable: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(
            stringResource(R.string.alarmSnoozeRemaining),
            Modifier.padding(10.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
        )
    }

    /** The open-radio button's label. */
    var outlinedButtonComposable: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.doShowSchedules), fontSize = 16.sp)
    }

    @JvmField
    var noTitleDialogComposable: @Composable () -> Unit = {
        AlarmPopupScreen(false, true, true, AlarmAlertFullScreen.DismissState.CLOSE, "5:34", null, {}, {}, {})
    }

    @JvmField
    var morningAlarmDialogComposable: @Composable () -> Unit = {
        AlarmPopupScreen(false, false, true, AlarmAlertFullScreen.DismissState.CLOSE, "5:34", "My Morning Alarm", {}, {}, {})
    }

    @JvmField
    var secondAlarmDialogComposable: @Composable () -> Unit = {
        AlarmPopupScreen(false, true, true, AlarmAlertFullScreen.DismissState.CLOSE, "5:34", "My Second Morning Alarm", {}, {}, {})
    }

    @JvmField
    var thirdAlarmDialogComposable: @Composable () -> Unit = {
        AlarmPopupScreen(false, false, false, AlarmAlertFullScreen.DismissState.OK, "5:34", "My Third Morning Alarm", {}, {}, {})
    }
}
