/*
 * Small function objects bind sound-list actions to an activity's view model through
 * AlarmDetailsActivity.viewModelOf, so they can be passed wherever a plain lambda is expected.
 */
package de.telbevex.android.app2.view.alarm

import androidx.navigation.NavHostController
import app.alarm.AlarmSound

/** Choosing a sound in the list: selects it and plays the preview. */
class SoundSelectHandler(val activity: AlarmDetailsActivity) : (AlarmSound) -> Unit {
    override fun invoke(sound: AlarmSound) {
        AlarmDetailsActivity.viewModelOf(activity).selectSound(sound)
    }
}

/** The radio-as-alarm switch: the preview stops. */
class SoundDismissHandler(val activity: AlarmDetailsActivity) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // The switch value is ignored, and any toggle stops the preview.
        AlarmDetailsActivity.viewModelOf(activity).stopPreview()
    }
}

/** Leaving the sound list keeps the chosen sound: the preview stops and the editor shows again. */
class SoundConfirmHandler(
    val activity: AlarmDetailsActivity,
    val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        AlarmDetailsActivity.viewModelOf(activity).stopPreview()
        // The preview stops before the pop, so no sound carries over to the overview route.
        navController.popBackStack()
    }
}
