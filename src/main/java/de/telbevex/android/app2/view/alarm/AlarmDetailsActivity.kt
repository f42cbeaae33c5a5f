/*
 * Hosts the alarm editor as a three-route Compose navigation graph in one activity, and every
 * route shares the activity's AlarmViewModel2. The overview route edits time and days directly and
 * navigates to the sound and description routes. The contents of those two routes are built with
 * the activity and the nav controller. Saving or deleting calls the view model and then finishes
 * at once. The view model can also end the activity through closeEvent. Other classes reach the
 * private view model only through viewModelOf.
 */
package de.telbevex.android.app2.view.alarm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.alarm.AlarmOverviewScreen
import app.alarm.AlarmViewModel2
import theme.AppTheme

/**
 * Creates or edits one alarm: time, days, sound (with preview), description; save or delete.
 * The alarm id (or newAlarm) comes in the intent extras, which AlarmViewModel2 reads from its
 * SavedStateHandle.
 */
class AlarmDetailsActivity : ComponentActivity() {

    private val viewModel: AlarmViewModel2 by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a true value finishes the activity; false leaves the screen open. Because the
        // activity is the lifecycle owner, the observer is removed when the activity is destroyed.
        viewModel.closeEvent.observe(this) { close -> if (close) finish() }
        val content = AlarmDetailsScreenContent(this)
        setContent {
            AppTheme { content() }
        }
    }

    override fun onPause() {
        super.onPause()
        // A preview started on the sound route would otherwise keep playing after the activity
        // leaves the foreground.
        viewModel.stopPreview()
    }

    @Composable
    fun AlarmDetailsNavHost(modifier: Modifier, navController: NavHostController) {
        // Both route contents are created once for each composition of the host, and the
        // composable routes below reuse them.
        val soundContent = AlarmDetailsContent(this, navController)
        val descriptionContent = AlarmDeleteContent(this, navController)
        NavHost(navController, startDestination = ROUTE_OVERVIEW, modifier = modifier) {
            composable(ROUTE_OVERVIEW) {
                AlarmOverviewScreen(
                    hours = viewModel.time.hours,
                    minutes = viewModel.time.minutes,
                    isNewAlarm = viewModel.newAlarm,
                    alarmSound = viewModel.selectedSound,
                    onHoursChanged = viewModel::onHoursChanged,
                    onMinutesChanged = viewModel::onMinutesChanged,
                    alarmDescription = viewModel.label,
                    selectedDays = viewModel.days,
                    showDeleteButton = !viewModel.newAlarm,
                    toggleDay = viewModel::toggleDay,
                    onChooseAlarmSound = { navController.navigate(ROUTE_SOUND) },
                    onEditAlarmDescription = { navController.navigate(ROUTE_DESCRIPTION) },
                    onSaveAlarm = {
                        viewModel.saveAlarm()
                        finish()
                    },
                    onDeleteAlarm = {
                        viewModel.cancelAlarm()
                        finish()
                    },
                    onClose = { finish() },
                )
            }
            composable(ROUTE_SOUND) { soundContent(it) }
            composable(ROUTE_DESCRIPTION) { descriptionContent(it) }
        }
    }

    companion object {
        private const val ROUTE_OVERVIEW = "overview"
        private const val ROUTE_SOUND = "sound"
        private const val ROUTE_DESCRIPTION = "description"

        /** A new alarm. */
        fun newIntent(context: Context): Intent =
            Intent(context, AlarmDetailsActivity::class.java).putExtra("newAlarm", true)

        /** Editing the stored alarm with this id. */
        fun newIntent(context: Context, alarmId: Int): Intent =
            Intent(context, AlarmDetailsActivity::class.java).putExtra("alarmId", alarmId)

        /**
         * Gives the sound handlers the private view model. A handler built with this same activity
         * stops the same preview that onPause stops.
         */
        fun viewModelOf(activity: AlarmDetailsActivity): AlarmViewModel2 = activity.viewModel
    }
}
