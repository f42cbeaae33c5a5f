/*
 * Navigation destination that shows AlarmSoundScreen using the activity view model's playing flag,
 * selected sound and sound list. Selecting, dismissing and confirming each go to their own
 * handler; only the confirm handler also receives the nav controller.
 */
package de.telbevex.android.app2.view.alarm

import app.alarm.AlarmSoundScreen
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class AlarmDetailsContent(
    val activity: AlarmDetailsActivity,
    val navController: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        AlarmSoundScreen(
            radioAlarm = AlarmDetailsActivity.viewModelOf(activity).playing,
            radioSelected = false,
            selectedSound = AlarmDetailsActivity.viewModelOf(activity).selectedSound,
            alarmSoundList = AlarmDetailsActivity.viewModelOf(activity).sounds,
            SoundSelectHandler(activity),
            SoundDismissHandler(activity),
            SoundConfirmHandler(activity, navController)
        )
    }
}
