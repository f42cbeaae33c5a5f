package app.alarm

import E.d_2
import J0.e_2
import M.L_2
import M.X_2
import V.g1_2
import app.R
import b0.l_2
import b0.n_2
import de.telbevex.android.app.alarmclock.AlarmAlertFullScreen
import i0.c_2
import m0.h_2
import r0.H0_2

/*
 * Holds the composable lambdas so that each one is only created once.
 */
object AlarmPopupComposables {
    /**
     * Rendered with a 3072 flag because the font size argument is fixed at 18, so only the string
     * changes per call. Created once here so recomposition reuses the same lambda instance instead
     * of allocating a new one.
     */
    var buttonComposable: Function3<X_2, l_2, Int, Unit> =
        c_2.c(
            -1320191218,
            false
        ) { scope: X_2, composer: l_2, changed: Int ->
            if ((changed and 0x51) == 16 && composer.v()) {
                // When the change mask ANDed with 0x51 gives 16, the arguments are unchanged. If
                // the composer also reports it may skip, the body is skipped entirely. Drawing
                // here would redo the text for nothing.
                composer.D()
            } else {
                // The trace start and end calls are both guarded by the same n_2.O() check, so
                // they always pair up. If only one were guarded, tracing could be left open.
                if (n_2.O()) {
                    // The key passed here must match the one given to c_2.c above, so the trace
                    // section is tied to this lambda.
                    n_2.Z(
                        -1320191218,
                        changed,
                        -1,
                        "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmPopupScreenKt.lambda-1.<anonymous> (AlarmPopupScreen.kt:79)"
                    )
                }
                // The last three integers are flag masks for the text call. 131062 marks most of
                // the trailing parameters as defaulted, so only the text and the 18 size take
                // effect.
                g1_2.b(
                    e_2.a(
                        R.string.doAlarmStop,
                        composer, 0
                    ), null, 0L, Y0.t_2.e(18), null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131062
                )
                if (n_2.O()) {
                    n_2.Y()
                }
            }
        } as Function3<X_2, l_2, Int, Unit>


    /**
     * Unlike the button lambdas, this one has no skip check. It redraws the remaining-snooze text
     * on every call from its visibility scope.
     */
    var animatedVisibilityComposable: Function3<d_2, l_2, Int, Unit> =
        c_2.c(
            2110006741,
            false
        ) { scope: d_2, composer: l_2, changed: Int ->
            if (n_2.O()) {
                n_2.Z(
                    2110006741,
                    changed,
                    -1,
                    "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmPopupScreenKt.lambda-2.<anonymous> (AlarmPopupScreen.kt:86)"
                )
            }
            // The text is padded by 10 and given a fixed color and alignment. The 432 flag marks
            // the modifier and color as static, and 130552 marks the rest as defaulted.
            g1_2.b(
                e_2.a(
                    R.string.alarmSnoozeRemaining,
                    composer, 0
                ), L_2.i(
                    h_2.i, Y0.h_2.h(10)
                ), H0_2.b.h(), 0L, null, null, null, 0L, null,
                X0.j_2.g(X0.j_2.b.a()), 0L, 0, false, 0, 0, null, null, composer,
                432, 0, 130552
            )
            if (n_2.O()) {
                n_2.Y()
            }
        } as Function3<d_2, l_2, Int, Unit>


    /**
     * Same shape as the stop button, but shows the schedules label at size 16.
     */
    var outlinedButtonComposable: Function3<X_2, l_2, Int, Unit> =
        c_2.c(
            -1417636216,
            false
        ) { scope: X_2, composer: l_2, changed: Int ->
            if ((changed and 0x51) == 16 && composer.v()) {
                composer.D()
            } else {
                if (n_2.O()) {
                    n_2.Z(
                        -1417636216,
                        changed,
                        -1,
                        "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmPopupScreenKt.lambda-3.<anonymous> (AlarmPopupScreen.kt:105)"
                    )
                }
                g1_2.b(
                    e_2.a(
                        R.string.doShowSchedules,
                        composer, 0
                    ), null, 0L, Y0.t_2.e(16), null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131062
                )
                if (n_2.O()) {
                    n_2.Y()
                }
            }
        } as Function3<X_2, l_2, Int, Unit>


    /**
     * This and the dialogs below differ only in the flags and names passed to AlarmPopupScreen.
     * Each fixes one combination for display.
     */
    @JvmField
    var noTitleDialogComposable: Function2<l_2, Int, Unit> = c_2.c(
        -201043040,
        false
    ) { composer: l_2, changed: Int ->
        if ((changed and 0xb) == 2 && composer.v()) {
            composer.D()
        } else {
            if (n_2.O()) {
                n_2.Z(
                    -201043040,
                    changed,
                    -1,
                    "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmPopupScreenKt.lambda-4.<anonymous> (AlarmPopupScreen.kt:142)"
                )
            }
            // The value 0x6db6db0 repeats a three-bit pattern across the parameter slots, marking
            // every argument as static. With defaults = 1, the first parameter takes its default.
            AlarmPopupScreen(
                showAlarmAlert = false,
                showSecondAlarmHint = true,
                showThirdHint = true,
                dismissState = AlarmAlertFullScreen.DismissState.CLOSE,
                snoozeString = "5:34",
                alarmName = null,
                onClickSnoozeStop = { },
                onClickCancelEntireSnooze = { },
                onClickShowSchedule = { },
                composer = composer,
                changed = 0x6db6db0,
                defaults = 1
            )
            if (n_2.O()) {
                n_2.Y()
            }
        }
    } as Function2<l_2, Int, Unit>


    @JvmField
    var morningAlarmDialogComposable: Function2<l_2, Int, Unit> = c_2.c(
        -317248738,
        false
    ) { composer: l_2, changed: Int ->
        if ((changed and 0xb) == 2 && composer.v()) {
            composer.D()
        } else {
            if (n_2.O()) {
                n_2.Z(
                    -317248738,
                    changed,
                    -1,
                    "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmPopupScreenKt.lambda-5.<anonymous> (AlarmPopupScreen.kt:166)"
                )
            }
            AlarmPopupScreen(
                showAlarmAlert = false,
                showSecondAlarmHint = false,
                showThirdHint = true,
                dismissState = AlarmAlertFullScreen.DismissState.CLOSE,
                snoozeString = "5:34",
                alarmName = "My Morning Alarm",
                onClickSnoozeStop = { },
                onClickCancelEntireSnooze = { },
                onClickShowSchedule = { },
                composer = composer,
                changed = 0x6db6db0,
                defaults = 1
            )
            if (n_2.O()) {
                n_2.Y()
            }
        }
    } as Function2<l_2, Int, Unit>


    @JvmField
    var secondAlarmDialogComposable: Function2<l_2, Int, Unit> = c_2.c(
        -862945025,
        false
    ) { composer: l_2, changed: Int ->
        if ((changed and 0xb) == 2 && composer.v()) {
            composer.D()
        } else {
            if (n_2.O()) {
                n_2.Z(
                    -862945025,
                    changed,
                    -1,
                    "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmPopupScreenKt.lambda-6.<anonymous> (AlarmPopupScreen.kt:190)"
                )
            }
            AlarmPopupScreen(
                showAlarmAlert = false,
                showSecondAlarmHint = true,
                showThirdHint = true,
                dismissState = AlarmAlertFullScreen.DismissState.CLOSE,
                snoozeString = "5:34",
                alarmName = "My Second Morning Alarm",
                onClickSnoozeStop = { },
                onClickCancelEntireSnooze = { },
                onClickShowSchedule = { },
                composer = composer,
                changed = 0x6db6db0,
                defaults = 1
            )
            if (n_2.O()) {
                n_2.Y()
            }
        }
    } as Function2<l_2, Int, Unit>


    @JvmField
    var thirdAlarmDialogComposable: Function2<l_2, Int, Unit> = c_2.c(
        1497798426,
        false
    ) { composer: l_2, changed: Int ->
        if ((changed and 0xb) == 2 && composer.v()) {
            composer.D()
        } else {
            if (n_2.O()) {
                n_2.Z(
                    1497798426,
                    changed,
                    -1,
                    "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmPopupScreenKt.lambda-7.<anonymous> (AlarmPopupScreen.kt:214)"
                )
            }
            // This is the only case that passes DismissState.OK and turns off both hints, which
            // covers the final-alarm layout.
            AlarmPopupScreen(
                showAlarmAlert = false,
                showSecondAlarmHint = false,
                showThirdHint = false,
                dismissState = AlarmAlertFullScreen.DismissState.OK,
                snoozeString = "5:34",
                alarmName = "My Third Morning Alarm",
                onClickSnoozeStop = { },
                onClickCancelEntireSnooze = { },
                onClickShowSchedule = { },
                composer = composer,
                changed = 0x6db6db0,
                defaults = 1
            )
            if (n_2.O()) {
                n_2.Y()
            }
        }
    } as Function2<l_2, Int, Unit>
}
