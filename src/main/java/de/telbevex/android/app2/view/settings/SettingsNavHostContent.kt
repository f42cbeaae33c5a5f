/*
 * Draws the about screen as a navigation destination. Invoking it with a back-stack entry and a
 * composer runs AboutUsScreen, which is held as a composable lambda. The Instagram, Facebook and
 * WhatsApp actions call the activity's openLink with string resource ids, and the back action pops
 * the nav controller's back stack. The back-stack entry itself is not read.
 */
package de.telbevex.android.app2.view.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.settings.AboutUsScreen
import de.telbevex.android.app2.R

class SettingsNavHostContent(
    private val activity: SettingsActivity,
    private val navController: NavHostController
) : Function3<NavBackStackEntry, Composer, Int, Unit> {
    // The screen as a composable lambda, run below on the given composer.
    private val content: @Composable () -> Unit = {
        AboutUsScreen(
            openInstagram = { activity.openLink(R.string.about_instagram_url) },
            openFacebook = { activity.openLink(R.string.about_facebook_url) },
            openWhatsupChat = { activity.openLink(R.string.about_whatsapp_url) },
            onBack = { navController.popBackStack() }
        )
    }

    /**
     * Passes 0 instead of the caller's changed value into the stored content.
     */
    override fun invoke(backStackEntry: NavBackStackEntry, composer: Composer, changed: Int) {
        // Trace events are emitted only while a trace is recording, and each start is paired with
        // the end below around the content call.
        if (isTraceInProgress()) {
            traceEventStart(186899403, changed, -1, "de.telbevex.android.app2.view.settings.SettingsActivity.SettingsNavHost.<anonymous>.<anonymous> (SettingsActivity.kt:130)")
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
