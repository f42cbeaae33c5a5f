/*
 * Supplies the activity's Compose content. Invoking it draws MainScreenWithTabs with the
 * activity's main, player and traffic view models.
 */
package de.telbevex.android.app2.view.main

import androidx.compose.runtime.Composable

class OnCreateContentLambda(val activity: MainActivity) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The three view models are read from the activity each time this composes.
        activity.MainScreenWithTabs(
            activity.mainViewModel,
            activity.playerViewModel,
            activity.trafficViewModel
        )
    }
}
