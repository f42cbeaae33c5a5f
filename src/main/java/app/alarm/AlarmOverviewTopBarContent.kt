/*
 * Builds the alarm overview top bar's back button as a composable lambda called with a RowScope,
 * the composer and change flags. It skips its work only when the flags show nothing changed and
 * the composer allows skipping. Otherwise it emits a TextButton wired to onBackClick, with
 * optional trace events around it.
 */
package app.alarm

import androidx.compose.foundation.layout.RowScope as X_2
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class AlarmOverviewTopBarContent(
    private val onBackClick: () -> Unit,
    private val changed: Int,
) : (X_2, l_2, Int) -> Unit {
    override fun invoke(rowScope: X_2, composer: l_2, changedFlags: Int) {
        // Skipping reuses the previously emitted button as is.
        if ((changedFlags and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1395052939,
                    changedFlags,
                    -1,
                    "de.telbevex.android.app2.view.alarm.AlarmOverviewScreen.<anonymous>.<anonymous> (AlarmOverviewScreen.kt:51)"
                )
            }
            // The button's label comes from AlarmOverviewComposables.textButtonContent, run on the
            // current composer with no change flags.
            val textButton: @Composable () -> Unit = {
                TextButton(
                    onBackClick,
                    content = { AlarmOverviewComposables.textButtonContent(this, currentComposer, 0) }
                )
            }
            // The lambda is cast to its (Composer, Int) form and run directly on the given
            // composer, with 0 as its change flags.
            @Suppress("UNCHECKED_CAST")
            (textButton as (l_2, Int) -> Unit)(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
