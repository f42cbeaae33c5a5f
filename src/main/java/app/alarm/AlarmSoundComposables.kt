/*
 * Holds the Compose lambdas for the alarm sound screen. Two of them take a d_2 scope and draw a
 * single element: playingAnimationBoxes in one and the ic_alarm drawable in the other. The other
 * two are parameterless AlarmSoundScreen samples with fixed state and empty callbacks. Each lambda
 * is created through c_2.c with a numeric key, and that same key goes to n_2.Z. Both n_2.Z and the
 * closing n_2.Y are guarded by n_2.O(), so the two calls run as a pair. Only the two samples have
 * a skip test, which takes the composer.D() path instead of drawing.
 */
package app.alarm

import E.d_2
import M.L_2
import V.b0_2
import V.g0_2
import app.R
import app.view.radios.playingAnimationBoxes
import b0.l_2
import b0.n_2
import i0.c_2
import m0.h_2

/*
 * Holds the composable lambdas so that each one is only created once.
 */
object AlarmSoundComposables {


    /**
     * Has no skip test, so it draws on every call. It draws playingAnimationBoxes with the
     * modifier from L_2.m(h_2.i, Y0.h_2.h(10), …), a height of Y0.h_2.h(20), a colour read through
     * g0_2.a.a(composer, g0_2.b).j(), and fixed changed and defaults values of 0x36 and 0.
     */
    var dividerComposable: Function3<d_2, l_2, Int, Unit> = c_2.c(
        1646460844,
        false
    ) { scope: d_2, composer: l_2, changed: Int ->
        if (n_2.O()) {
            n_2.Z(
                1646460844,
                changed,
                -1,
                "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmSoundScreenKt.lambda-1.<anonymous> (AlarmSoundScreen.kt:141)"
            )
        }
        playingAnimationBoxes(
            modifier = L_2.m(
                h_2.i, Y0.h_2.h(10), 0.0f, 0.0f, 0.0f, 14, null
            ), height = Y0.h_2.h(20),
            color = g0_2.a.a(composer, g0_2.b).j(),
            composer = composer,
            changed = 0x36,
            defaults = 0
        )
        if (n_2.O()) {
            n_2.Y()
        }
    } as Function3<d_2, l_2, Int, Unit>


    /**
     * Loads R.drawable.ic_alarm through J0.c_2.d on this composer and passes it to b0_2.a with
     * null as the second argument. It reuses the same L_2.m modifier and colour expressions as
     * dividerComposable, so the two slots are spaced and coloured alike.
     */
    var iconComposable: Function3<d_2, l_2, Int, Unit> = c_2.c(
        -671057003,
        false
    ) { scope: d_2, composer: l_2, changed: Int ->
        if (n_2.O()) {
            n_2.Z(
                -671057003,
                changed,
                -1,
                "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmSoundScreenKt.lambda-2.<anonymous> (AlarmSoundScreen.kt:152)"
            )
        }
        b0_2.a(
            J0.c_2.d(R.drawable.ic_alarm, composer, 0),
            null, L_2.m(
                h_2.i,
                Y0.h_2.h(10), 0.0f, 0.0f, 0.0f, 14, null
            ), g0_2.a.a(composer, g0_2.b).j(), composer, 0x1b8, 0
        )
        if (n_2.O()) {
            n_2.Y()
        }
    } as Function3<d_2, l_2, Int, Unit>


    /**
     * The sample selects alarmSounds[6], so alarmSounds must hold an element at index 6, or the
     * lookup throws. It also shows the activation hint with sound playing. The skip test works as
     * in the popup samples: changed = 2 with composer.v() true takes the composer.D() branch.
     */
    @JvmField
    var firstSwitchComposable: Function2<l_2, Int, Unit> = c_2.c(
        1897842650,
        false
    ) { composer: l_2, changed: Int ->
        if ((changed and 0xb) == 2 && composer.v()) {
            composer.D()
        } else {
            if (n_2.O()) {
                n_2.Z(
                    1897842650,
                    changed,
                    -1,
                    "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmSoundScreenKt.lambda-3.<anonymous> (AlarmSoundScreen.kt:169)"
                )
            }
            AlarmSoundScreen(
                showAlarmHintActivated = true,
                playSound = true,
                alarmSound = alarmSounds[6],
                alarmSoundOptions = alarmSounds,
                onSelectAlarmSound = { },
                onClickPlayAlarm = { },
                onClickKeepPlaying = { },
                composer = composer,
                changed = 0x1b7236
            )
            if (n_2.O()) {
                n_2.Y()
            }
        }
    } as Function2<l_2, Int, Unit>


    /**
     * Sample with nothing selected (alarmSound null), sound off and the hint hidden. It still
     * passes the full alarmSounds list as options, and its changed constant 0x1b71b6 differs from
     * the first sample's 0x1b7236.
     */
    @JvmField
    var secondSwitchComposable: Function2<l_2, Int, Unit> = c_2.c(
        1203240599,
        false
    ) { composer: l_2, changed: Int ->
        if ((changed and 0xb) == 2 && composer.v()) {
            composer.D()
        } else {
            if (n_2.O()) {
                n_2.Z(
                    1203240599,
                    changed,
                    -1,
                    "de.telbevex.android.app2.view.alarm.ComposableSingletons\$AlarmSoundScreenKt.lambda-4.<anonymous> (AlarmSoundScreen.kt:188)"
                )
            }
            AlarmSoundScreen(
                showAlarmHintActivated = false,
                playSound = false,
                alarmSound = null,
                alarmSoundOptions = alarmSounds,
                onSelectAlarmSound = { },
                onClickPlayAlarm = { },
                onClickKeepPlaying = { },
                composer = composer,
                changed = 0x1b71b6
            )
            if (n_2.O()) {
                n_2.Y()
            }
        }
    } as Function2<l_2, Int, Unit>
}
