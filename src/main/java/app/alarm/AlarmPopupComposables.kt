/*
 * Builds reusable Compose content for the alarm popup: three slot lambdas that each draw one text
 * (the stop-alarm label, the snooze-remaining notice and the show-schedules label), and four whole
 * AlarmPopupScreen samples. Every lambda is wrapped by composableLambdaInstance with a fixed
 * numeric key. On each run the lambda first decides from its changed bits and composer.skipping
 * whether to skip; only if it does not skip does it draw. While it draws, the same key is handed
 * to traceEventStart. The inner content is a plain @Composable lambda that is called directly with
 * the current composer.
 */
package app.alarm

import androidx.compose.animation.AnimatedVisibilityScope as d_2
import androidx.compose.foundation.layout.RowScope as X_2
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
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
    /**
     * Row-scoped slot that shows the doAlarmStop string at 18sp. It skips only when the tested
     * bits equal 16 and the composer allows skipping. With changed = 16, 16 and 0x51 gives 16, so
     * it skips. With changed = 17, bit 0 survives the mask and gives 17, so the text is drawn
     * again.
     */
    var buttonComposable: Function3<X_2, l_2, Int, Unit> =
        composableLambdaInstance(
            -1320191218,
            false
        ) { scope: X_2, composer: l_2, changed: Int ->
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The trace start and end calls are both guarded by the same isTraceInProgress() check, so
                // they always pair up. If only one were guarded, tracing could be left open.
                if (isTraceInProgress()) {
                    // The key passed here must match the one given to composableLambdaInstance above, so the trace
                    // section is tied to this lambda.
                    traceEventStart(
                        -1320191218,
                        changed,
                        -1,
                        "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmPopupScreenKt.lambda-1.<anonymous> (AlarmPopupScreen.kt:79)"
                    )
                }
                val text: @Composable () -> Unit = { Text(stringResource(R.string.doAlarmStop), fontSize = 18.sp) }
                // Calls the content with the current composer and a changed value of 0, so no
                // change information from this lambda is passed down. The suppression only
                // silences the warning about the unchecked cast to (Composer, Int) -> Unit.
                @Suppress("UNCHECKED_CAST")
                (text as (l_2, Int) -> Unit)(composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        }.asFunction<Function3<X_2, l_2, Int, Unit>>()


    /**
     * Slot for an AnimatedVisibilityScope that shows the alarmSnoozeRemaining string in white,
     * centred, with 10dp padding. Unlike the other slots it has no skip test, so its body runs on
     * every call.
     */
    var animatedVisibilityComposable: Function3<d_2, l_2, Int, Unit> =
        composableLambdaInstance(
            2110006741,
            false
        ) { scope: d_2, composer: l_2, changed: Int ->
            if (isTraceInProgress()) {
                traceEventStart(
                    2110006741,
                    changed,
                    -1,
                    "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmPopupScreenKt.lambda-2.<anonymous> (AlarmPopupScreen.kt:86)"
                )
            }
            val text: @Composable () -> Unit = {
                Text(
                    stringResource(R.string.alarmSnoozeRemaining), Modifier.padding(10.dp), Color.White,
                    textAlign = TextAlign.Center
                )
            }
            // As in the button slot, the content runs on this composer with changed 0, and the
            // start and end trace calls pair up because both use the same isTraceInProgress()
            // guard.
            @Suppress("UNCHECKED_CAST")
            (text as (l_2, Int) -> Unit)(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }.asFunction<Function3<d_2, l_2, Int, Unit>>()


    /**
     * Row-scoped slot that shows the doShowSchedules string at 16sp. It uses the same 0x51 skip
     * test as buttonComposable, so changed = 16 together with composer.skipping jumps to the group
     * end without drawing.
     */
    var outlinedButtonComposable: Function3<X_2, l_2, Int, Unit> =
        composableLambdaInstance(
            -1417636216,
            false
        ) { scope: X_2, composer: l_2, changed: Int ->
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1417636216,
                        changed,
                        -1,
                        "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmPopupScreenKt.lambda-3.<anonymous> (AlarmPopupScreen.kt:105)"
                    )
                }
                val text: @Composable () -> Unit = { Text(stringResource(R.string.doShowSchedules), fontSize = 16.sp) }
                @Suppress("UNCHECKED_CAST")
                (text as (l_2, Int) -> Unit)(composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        }.asFunction<Function3<X_2, l_2, Int, Unit>>()


    @JvmField
    var noTitleDialogComposable: Function2<l_2, Int, Unit> = composableLambdaInstance(
        -201043040,
        false
    ) { composer: l_2, changed: Int ->
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The key passed here matches the composableLambdaInstance key above, which ties the
            // trace section to this lambda, as in every lambda of this object.
            if (isTraceInProgress()) {
                traceEventStart(
                    -201043040,
                    changed,
                    -1,
                    "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmPopupScreenKt.lambda-4.<anonymous> (AlarmPopupScreen.kt:142)"
                )
            }
            // Sample popup with both the snooze and open-radio buttons, no label, the CLOSE
            // dismiss state and a fixed time of 5:34. All three click handlers are empty, so
            // pressing a button does nothing.
            val screen: @Composable () -> Unit = {
                AlarmPopupScreen(
                    showSnoozeButton = true,
                    showOpenRadioButton = true,
                    dismissType = AlarmAlertFullScreen.DismissState.CLOSE,
                    timeLabel = "5:34",
                    label = null,
                    onDismissClick = { },
                    onOpenRadioClick = { },
                    onSnoozeClick = { },
                )
            }
            @Suppress("UNCHECKED_CAST")
            (screen as (l_2, Int) -> Unit)(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<l_2, Int, Unit>


    /**
     * Same setup as noTitleDialogComposable, except that the snooze button is hidden and a label
     * is set, so this sample shows the labelled layout without snooze.
     */
    @JvmField
    var morningAlarmDialogComposable: Function2<l_2, Int, Unit> = composableLambdaInstance(
        -317248738,
        false
    ) { composer: l_2, changed: Int ->
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -317248738,
                    changed,
                    -1,
                    "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmPopupScreenKt.lambda-5.<anonymous> (AlarmPopupScreen.kt:166)"
                )
            }
            val screen: @Composable () -> Unit = {
                AlarmPopupScreen(
                    showSnoozeButton = false,
                    showOpenRadioButton = true,
                    dismissType = AlarmAlertFullScreen.DismissState.CLOSE,
                    timeLabel = "5:34",
                    label = "My Morning Alarm",
                    onDismissClick = { },
                    onOpenRadioClick = { },
                    onSnoozeClick = { },
                )
            }
            @Suppress("UNCHECKED_CAST")
            (screen as (l_2, Int) -> Unit)(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<l_2, Int, Unit>


    /**
     * Differs from morningAlarmDialogComposable only in that the snooze button is shown again and
     * the label text is longer.
     */
    @JvmField
    var secondAlarmDialogComposable: Function2<l_2, Int, Unit> = composableLambdaInstance(
        -862945025,
        false
    ) { composer: l_2, changed: Int ->
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -862945025,
                    changed,
                    -1,
                    "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmPopupScreenKt.lambda-6.<anonymous> (AlarmPopupScreen.kt:190)"
                )
            }
            val screen: @Composable () -> Unit = {
                AlarmPopupScreen(
                    showSnoozeButton = true,
                    showOpenRadioButton = true,
                    dismissType = AlarmAlertFullScreen.DismissState.CLOSE,
                    timeLabel = "5:34",
                    label = "My Second Morning Alarm",
                    onDismissClick = { },
                    onOpenRadioClick = { },
                    onSnoozeClick = { },
                )
            }
            @Suppress("UNCHECKED_CAST")
            (screen as (l_2, Int) -> Unit)(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<l_2, Int, Unit>


    /**
     * The only sample that hides both the snooze and open-radio buttons and uses the OK dismiss
     * state instead of CLOSE.
     */
    @JvmField
    var thirdAlarmDialogComposable: Function2<l_2, Int, Unit> = composableLambdaInstance(
        1497798426,
        false
    ) { composer: l_2, changed: Int ->
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1497798426,
                    changed,
                    -1,
                    "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmPopupScreenKt.lambda-7.<anonymous> (AlarmPopupScreen.kt:214)"
                )
            }
            val screen: @Composable () -> Unit = {
                AlarmPopupScreen(
                    showSnoozeButton = false,
                    showOpenRadioButton = false,
                    dismissType = AlarmAlertFullScreen.DismissState.OK,
                    timeLabel = "5:34",
                    label = "My Third Morning Alarm",
                    onDismissClick = { },
                    onOpenRadioClick = { },
                    onSnoozeClick = { },
                )
            }
            @Suppress("UNCHECKED_CAST")
            (screen as (l_2, Int) -> Unit)(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<l_2, Int, Unit>
}
