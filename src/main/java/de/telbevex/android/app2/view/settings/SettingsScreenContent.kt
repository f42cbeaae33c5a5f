/*
 * Provides the settings activity's top-level composable body. When invoked, it composes the
 * activity's SettingsNavHost to fill the whole screen with a remembered NavHostController, unless
 * the composer lets it skip.
 */
package de.telbevex.android.app2.view.settings

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.navigation.compose.rememberNavController

class SettingsScreenContent(
    private val activity: SettingsActivity
) : Function2<Composer, Int, Unit> {
    // The body as a composable lambda, run below on the given composer.
    private val content: @Composable () -> Unit = {
        activity.SettingsNavHost(Modifier.fillMaxSize(), rememberNavController())
    }

    override fun invoke(composer: Composer, changed: Int) {
        // The body runs unless the masked changed value equals 2 and the composer is skipping. For
        // example, changed = 2 while skipping takes the else branch, but changed = 2 while not
        // skipping still composes.
        if ((changed and 0x0000000b) != 0x00000002 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-789374426, changed, -1, "de.telbevex.android.app2.view.settings.SettingsActivity.onCreate.<anonymous>.<anonymous> (SettingsActivity.kt:44)")
            }
            // Passes 0 instead of the caller's changed value into the stored content.
            @Suppress("UNCHECKED_CAST")
            (content as (Composer, Int) -> Unit)(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping to the group end keeps the content already composed instead of rebuilding
            // the nav host.
            composer.skipToGroupEnd()
        }
    }
}
