/*
 * Holds five composable lambdas as fields of a singleton object, so each is built once and then
 * reused. Two fill a button row with a text label. One draws a padded, ellipsized label for a
 * given string. Two draw AlarmOverviewScreen with fixed sample data and empty callbacks. Each
 * lambda follows the same path: it tests its changed flags against a mask and skips when the
 * composer allows it; otherwise it opens a trace section if tracing is on, calls an inner
 * composable with the current composer, and closes the section.
 */
package app.alarm

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import theme.LabelTextColor

object AlarmOverviewComposables {

    /**
     * Row content holding one Text whose string comes from a resource id. The integer key given to
     * composableLambdaInstance is passed again to traceEventStart, so the trace section carries
     * the same key as this group.
     */
    val `textButtonContent`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1391526578,
        false
    ) { rowScope: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x51) == 16 && composer.skipping) {
            // Skipping happens only when the masked flags equal 16 and the composer reports
            // skipping. For example, changed = 16 gives 16 and 0x51 = 16, so it may skip, while
            // changed = 17 sets bit 0, gives 17, and the body runs.
            composer.skipToGroupEnd()
        } else {
            // Start and end sit under the same tracing check, so a section opened here is closed
            // by traceEventEnd below.
            if (isTraceInProgress()) {
                traceEventStart(1391526578, changed, -1, "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmOverviewScreenKt.lambda-1.<anonymous> (AlarmOverviewScreen.kt:52)")
            }
            // The inner composable is cast to its (Composer, Int) form and called with the current
            // composer, so its Text is emitted into this group. The 0 passes no change flags.
            val text: @Composable () -> Unit = { Text(stringResource(2131886765)) }
            @Suppress("UNCHECKED_CAST")
            (text as (Composer, Int) -> Unit)(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }.asFunction<Function3<RowScope, Composer, Int, Unit>>()

    val `textContent`: Function3<String, Composer, Int, Unit> = composableLambdaInstance(
        -571300629,
        false
    ) { text: String, composer: Composer, changed: Int ->
        // Mark the text as changed or unchanged for the skip check below
        var dirty = changed
        // 0xe covers the text's flag bits. When none are set, the composer is asked whether text
        // differs from the last call, and 4 (changed) or 2 (same) is recorded.
        if ((dirty and 0xe) == 0) {
            dirty = dirty or if (composer.changed(text)) 4 else 2
        }
        // For example, changed = 16 with the same text gives dirty 18, and 18 and 0x5b = 18, so it
        // may skip. With new text, dirty is 20, which masks to 16, so the label is drawn again.
        if ((dirty and 0x5b) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-571300629, dirty, -1, "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmOverviewScreenKt.lambda-2.<anonymous> (AlarmOverviewScreen.kt:89)")
            }
            // The label gets horizontalPadding on both sides, LabelTextColor, 15 sp size and start
            // alignment, and text too long for its width ends in an ellipsis.
            val label: @Composable () -> Unit = {
                Text(
                    text,
                    Modifier.padding(horizontal = horizontalPadding),
                    LabelTextColor,
                    15.sp,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            @Suppress("UNCHECKED_CAST")
            (label as (Composer, Int) -> Unit)(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }.asFunction<Function3<String, Composer, Int, Unit>>()

    /**
     * Same shape and skip rule as textButtonContent, but with another resource string and a fixed
     * 15 sp font size.
     */
    val `outlinedButtonContent`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -2049298054,
        false
    ) { rowScope: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-2049298054, changed, -1, "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmOverviewScreenKt.lambda-3.<anonymous> (AlarmOverviewScreen.kt:159)")
            }
            val text: @Composable () -> Unit = { Text(stringResource(2131886419), fontSize = 15.sp) }
            @Suppress("UNCHECKED_CAST")
            (text as (Composer, Int) -> Unit)(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }.asFunction<Function3<RowScope, Composer, Int, Unit>>()

    /**
     * Sample screen for an existing alarm at 23:05 on Sunday and Saturday, with the delete button
     * shown. Every callback is empty, so interaction never changes the values shown.
     */
    val `holidayAlarmContent`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        933676071,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0xb) == 2 && composer.skipping) {
            // Mask 0xb keeps bit 0 and the low flag bits. changed = 2 matches and may skip, while
            // changed = 3 fails the test and the body runs.
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(933676071, changed, -1, "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmOverviewScreenKt.lambda-4.<anonymous> (AlarmOverviewScreen.kt:313)")
            }
            val screen: @Composable () -> Unit = { AlarmOverviewScreen(
                hours = 23,
                minutes = 5,
                isNewAlarm = false,
                alarmSound = null,
                onHoursChanged = {
                    // do nothing
                },
                onMinutesChanged = {
                    // do nothing
                },
                alarmDescription = "My holidays Alarm to sleep more",
                selectedDays = listOf(DayOfWeek.SUN, DayOfWeek.SAT),
                showDeleteButton = true,
                toggleDay = {
                    // do nothing
                },
                onSaveAlarm = {
                    // do nothing
                },
                onClose = {
                    // do nothing
                },
                onChooseAlarmSound = {
                    // do nothing
                },
                onEditAlarmDescription = {
                    // do nothing
                },
                onDeleteAlarm = {
                    // do nothing
                },
            ) }
            @Suppress("UNCHECKED_CAST")
            (screen as (Composer, Int) -> Unit)(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>

    /**
     * Sample screen for a new alarm at 05:45 with the delete button hidden. Its callbacks are
     * empty like the holiday sample's.
     */
    val `morningAlarmContent`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -355659296,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-355659296, changed, -1, "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmOverviewScreenKt.lambda-5.<anonymous> (AlarmOverviewScreen.kt:340)")
            }
            val screen: @Composable () -> Unit = { AlarmOverviewScreen(
                hours = 5,
                minutes = 45,
                isNewAlarm = true,
                alarmSound = null,
                onHoursChanged = {
                    // do nothing
                },
                onMinutesChanged = {
                    // do nothing
                },
                alarmDescription = "My Alarm for the morning",
                selectedDays = DayOfWeek
                    .values()
                    .toList(),
                showDeleteButton = false,
                toggleDay = {
                    // do nothing
                },
                onSaveAlarm = {
                    // do nothing
                },
                onClose = {
                    // do nothing
                },
                onChooseAlarmSound = {
                    // do nothing
                },
                onEditAlarmDescription = {
                    // do nothing
                },
                onDeleteAlarm = {
                    // do nothing
                },
            ) }
            @Suppress("UNCHECKED_CAST")
            (screen as (Composer, Int) -> Unit)(composer, 0)
            // Closes the section opened at the top of this branch. On the skip path neither trace
            // call is made.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>
}
