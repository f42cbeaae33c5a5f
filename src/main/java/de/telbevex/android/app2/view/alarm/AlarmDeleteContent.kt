/*
 * Navigation destination that shows AlarmDescriptionScreen with the view model's current label.
 * Label edits go to NameChangeHandler, and going back pops this destination through BackHandler.
 */
package de.telbevex.android.app2.view.alarm

import app.alarm.AlarmDescriptionScreen
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class AlarmDeleteContent(
    val activity: AlarmDetailsActivity,
    val navController: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        AlarmDescriptionScreen(
            AlarmDetailsActivity.viewModelOf(activity).label,
            NameChangeHandler(activity),
            BackHandler(navController)
        )
    }
}
