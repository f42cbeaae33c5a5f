package app.alarm

import M.X_2
import b0.l_2
import b0.n_2

class AlarmOverviewTopBarContent(
    private val onBackClick: () -> Unit,
    private val changed: Int,
) : (X_2, l_2, Int) -> Unit {
    override fun invoke(`$this$BasicTopBar`: X_2, `$composer`: l_2, `$changed`: Int) {
        // Skip when the changed flags show stable inputs and the composer can skip.
        if ((`$changed` and 81) == 16 && `$composer`.v()) {
            `$composer`.D()
        } else {
            // Trace events are emitted only while composition tracing is enabled; begin and end
            // must pair.
            if (n_2.O()) {
                n_2.Z(
                    -1395052939,
                    `$changed`,
                    -1,
                    "de.telbevex.android.app2.view.alarm.AlarmOverviewScreen.<anonymous>.<anonymous> (AlarmOverviewScreen.kt:51)"
                )
            }
            V.n_2.d(
                onBackClick,
                null,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                AlarmOverviewComposables.textButtonContent,
                `$composer`,
                changed shr 6 and 14 or 805306368,
                510
            )
            if (n_2.O()) {
                n_2.Y()
            }
        }
    }
}
