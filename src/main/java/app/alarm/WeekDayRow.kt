package app.alarm

import E0.I_2
import G0.g_2
import M.V_2
import M.Z_2
import M.c0_2
import M.c_2
import M.m_2
import Y0.e_2
import Y0.h_2
import Y0.r_2
import androidx.compose.ui.platform.F1_2
import androidx.compose.ui.platform.b0_2
import b0.P0_2
import b0.f_2
import b0.i_2
import b0.l_2
import b0.n_2
import b0.t0_2
import kotlin.math.max
import kotlin.math.min

class WeekDayRow(
    private val spacing: Float,
    private val days: Array<DayOfWeek>,
    private val selectedDays: List<DayOfWeek>,
    private val onDayClick: (DayOfWeek) -> Unit,
    private val changed: Int,
) : (m_2, l_2, Int) -> Unit {
    override fun invoke(`$this$BoxWithConstraints`: m_2, `$composer`: l_2, `$changed`: Int) {
        var `$dirty` = `$changed`
        // When the caller gave no stability bits for the receiver, ask the composer whether it
        // changed and record 4 (changed) or 2 (same).
        if (`$changed` and 14 == 0) {
            `$dirty` = `$changed` or if (`$composer`.R(`$this$BoxWithConstraints`)) 4 else 2
        }
        // Skip the whole body only when the dirty bits show nothing changed and the composer
        // allows skipping.
        if (`$dirty` and 91 == 18 && `$composer`.v()) {
            `$composer`.D()
        } else {
            if (n_2.O()) {
                n_2.Z(
                    2003330279,
                    `$changed`,
                    -1,
                    "de.telbevex.android.app2.view.alarm.AlarmOverviewScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AlarmOverviewScreen.kt:106)"
                )
            }
            // Free width split over seven days with six gaps, clamped to 35..45 dp
            val itemWidth = h_2.h(min(h_2.h(max(h_2.h(h_2.h(`$this$BoxWithConstraints`.a() - h_2.h(spacing * 6)) / 7), h_2.h(35f))), h_2.h(45f)))
            val modifier = Z_2.n(m0.h_2.i, 0f, 1, null)
            val horizontalArrangement = c_2.a.d()
            // Row layout node emitted through explicit composer calls
            `$composer`.e(693286680)
            val measurePolicy: I_2 = V_2.a(horizontalArrangement, m0.b_2.a.l(), `$composer`, 6)
            `$composer`.e(-1323940314)
            val density: e_2 = `$composer`.Q(b0_2.e())
            val layoutDirection: r_2 = `$composer`.Q(b0_2.j())
            val viewConfiguration: F1_2 = `$composer`.Q(b0_2.n())
            val nodeFactory = g_2.a_5
            val nodeConstructor = nodeFactory.a()
            val skippableUpdate = E0.x.a(modifier)
            // The node must be emitted into an applier of the expected kind; otherwise composition
            // fails here.
            if (`$composer`.x() !is f_2<*>) {
                i_2.c()
            }
            `$composer`.u()
            // While inserting, a new node is created; on recomposition the existing node is
            // reused.
            if (`$composer`.p()) {
                `$composer`.E(nodeConstructor)
            } else {
                `$composer`.I()
            }
            `$composer`.w()
            val updater = P0_2.a(`$composer`)
            // Measure policy, density, layout direction and view configuration are pushed into the
            // node after it exists.
            P0_2.b(updater, measurePolicy, nodeFactory.d())
            P0_2.b(updater, density, nodeFactory.b())
            P0_2.b(updater, layoutDirection, nodeFactory.c())
            P0_2.b(updater, viewConfiguration, nodeFactory.f())
            `$composer`.h()
            skippableUpdate(t0_2.a(t0_2.b(`$composer`)), `$composer`, 0)
            `$composer`.e(2058660585)
            `$composer`.e(1946554443)
            days.mapIndexed { index, item ->
                `$composer`.e(-1265121827)
                // A spacer of the given width goes before every day except the first, so seven
                // days get six gaps.
                if (index != 0) {
                    c0_2.a(Z_2.C(m0.h_2.i, spacing), `$composer`, 6)
                }
                `$composer`.N()
                // Only the first character of the localized day label is shown, upper-cased.
                val day = Character.toUpperCase(hd.w_2.U0(J0.e_2.a(dayLabelResId(item), `$composer`, 0)))
                val isSelected = selectedDays.contains(item)
                // Click handler is remembered per day
                `$composer`.e(511388516)
                // The cached lambda is rebuilt when either the callback or the day changes, so a
                // stale day is never reported.
                val invalid = `$composer`.R(onDayClick) or `$composer`.R(item)
                var onClick = `$composer`.f()
                if (invalid || onClick === l_2.a.a()) {
                    onClick = {
                        onDayClick(item)
                    }
                    `$composer`.J(onClick)
                }
                `$composer`.N()
                @Suppress("UNCHECKED_CAST")
                showDaySwitcher(itemWidth, day, isSelected, onClick as () -> Unit, `$composer`, 0, 0)
            }
            // Each group opened above is closed here in reverse order; an unbalanced count
            // corrupts the slot table.
            `$composer`.N()
            `$composer`.N()
            `$composer`.O()
            `$composer`.N()
            `$composer`.N()
            if (n_2.O()) {
                n_2.Y()
            }
        }
    }
}
