/*
 * Robolectric tests that go through AlarmViewModel and AlarmViewModel2 instead of calling
 * AlarmDatabase directly. They then check both the stored row and the alarm the shadow
 * AlarmManager holds. The config runs AMSApp as the application.
 */
package app.alarm

import android.app.AlarmManager
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import de.telbevex.android.app.alarmclock.Alarm
import de.telbevex.android.app.alarmclock.AlarmDatabase
import de.telbevex.android.app2.view.AMSApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Alarm tab's switch and the alarm editor's save, through the view models. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AMSApp::class)
class AlarmEditingTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val alarmManager get() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    @Test
    fun enablingAnAlarmInTheListSetsTheSystemAlarm() {
        val id = AlarmDatabase.addAlarm(context, context.contentResolver, 6, 30).pathSegments[1].toInt()
        // Disabled first, so toggling in the list has to switch the alarm on and set the system
        // alarm.
        AlarmDatabase.setEnabled(context, id, false)
        val viewModel = AlarmViewModel()
        // The list is filled only by reloadAlarms. single() also fails if anything other than this
        // alarm is listed.
        viewModel.reloadAlarms()
        val item = viewModel.alarms.single()

        viewModel.toggleAlarm(item)

        assertTrue(viewModel.alarms.single().isEnabled)
        assertTrue(AlarmDatabase.getAlarm(context, id)!!.enabled)
        assertEquals(AlarmDatabase.calculateAlarm(6, 30, Alarm.DaysOfWeek(0)).timeInMillis,
            shadowOf(alarmManager).peekNextScheduledAlarm()!!.triggerAtMs)
    }

    @Test
    fun savingANewAlarmStoresItAndSchedulesIt() {
        // The newAlarm entry makes the editor create a new alarm rather than edit a stored one.
        val viewModel = AlarmViewModel2(SavedStateHandle(mapOf("newAlarm" to true)))
        viewModel.onHoursChanged(5)
        viewModel.onMinutesChanged(10)
        viewModel.toggleDay(DayOfWeek.MON)
        viewModel.onLabelChanged("Frühdienst")

        viewModel.saveAlarm()

        // The first row of the alarm query is taken as the saved alarm, and its column 0 as the
        // id.
        val stored = AlarmDatabase.getAlarm(context, AlarmDatabase.query(context, context.contentResolver)!!.use { it.moveToFirst(); it.getInt(0) })!!
        assertEquals(5, stored.hour)
        assertEquals(10, stored.minutes)
        assertEquals("Frühdienst", stored.label)
        // Bit 0 is Monday, the day toggled above.
        assertTrue(stored.daysOfWeek.isSet(0))
        assertEquals(AlarmDatabase.calculateAlarm(5, 10, stored.daysOfWeek).timeInMillis,
            shadowOf(alarmManager).peekNextScheduledAlarm()!!.triggerAtMs)
    }
}
