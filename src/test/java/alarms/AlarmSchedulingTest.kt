/*
 * Robolectric tests that go from storing an alarm through AlarmDatabase to the alarm it sets in
 * AlarmManager, with a new application per test. The helpers read the next scheduled alarm from
 * the shadow AlarmManager, take back the intent its PendingIntent was built from, and rebuild the
 * Alarm from the raw parcel bytes. Expected trigger times are computed with
 * AlarmDatabase.calculateAlarm, so the tests check scheduling and snooze handling against the same
 * time rule the code uses.
 */
package alarms

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Parcel
import org.robolectric.RuntimeEnvironment
import de.telbevex.android.app.alarmclock.Alarm
import de.telbevex.android.app.alarmclock.AlarmDatabase
import de.telbevex.android.app.alarmclock.AlarmInitReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar

/** Storing alarms and setting the system alarm that AlarmReceiver receives. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlarmSchedulingTest {

    private lateinit var context: Context
    private val alarmManager get() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
    }

    /**
     * The id is read from the second path segment of the Uri that addAlarm returns, so the content
     * Uri must put the id there.
     */
    private fun newAlarm(hour: Int, minute: Int): Int =
        AlarmDatabase.addAlarm(context, context.contentResolver, hour, minute).pathSegments[1].toInt()

    private fun scheduledIntent(): Intent {
        val next = shadowOf(alarmManager).peekNextScheduledAlarm()
        assertNotNull(next)
        return shadowOf(next!!.operation).savedIntent
    }

    /**
     * This reverses scheduleAlarm: unmarshall leaves the position at the end of the data, so it is
     * reset to 0 before createFromParcel reads the fields in writeToParcel order.
     */
    private fun alarmOf(intent: Intent): Alarm {
        val bytes = intent.getByteArrayExtra(AlarmDatabase.ALARM_RAW_DATA)!!
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        parcel.setDataPosition(0)
        return Alarm.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun savingAnEditedAlarmStoresItAndSetsTheSystemAlarmAtTheComputedTime() {
        val id = newAlarm(8, 0)
        val days = Alarm.DaysOfWeek(0)
        AlarmScheduler(context).schedule(id, true, 6, 45, "Arbeit", false, "asset:///ringtones/Sanft.wav", days)

        val stored = AlarmDatabase.getAlarm(context, id)!!
        assertEquals(6, stored.hour)
        assertEquals(45, stored.minutes)
        assertEquals("Arbeit", stored.label)
        assertEquals("asset:///ringtones/Sanft.wav", stored.alert.toString())

        val next = shadowOf(alarmManager).peekNextScheduledAlarm()!!
        // A one-time alarm is stored with its computed alarmtime and goes the normal alert path,
        // so the trigger equals calculateAlarm for 6:45.
        assertEquals(AlarmDatabase.calculateAlarm(6, 45, days).timeInMillis, next.triggerAtMs)
        val intent = shadowOf(next.operation).savedIntent
        assertEquals(AlarmDatabase.ALARM_ALERT_ACTION, intent.action)
        assertEquals("de.telbevex.android.app.alarmclock.AlarmReceiver", intent.component!!.className)
        assertEquals(id, alarmOf(intent).id)
    }

    @Test
    fun nextTimeFollowsTheRepeatDaysAndMovesPastTimesToTheNextDay() {
        val now = Calendar.getInstance()
        val past = Calendar.getInstance().apply { add(Calendar.MINUTE, -2) }
        // a one-time alarm two minutes ago rings tomorrow
        val tomorrow = AlarmDatabase.calculateAlarm(past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE), Alarm.DaysOfWeek(0))
        assertTrue(tomorrow.timeInMillis > now.timeInMillis)
        // A time two minutes back is moved to the next day, so it lies ahead of now by less than
        // one day.
        assertTrue(tomorrow.timeInMillis - now.timeInMillis <= 24 * 3600_000L)

        // only the day after tomorrow set: the alarm rings on that weekday
        val target = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 2) }
        // This maps Calendar.MONDAY (2) to (2+5)%7 = 0 and SUNDAY (1) to 6; the test relies on
        // DaysOfWeek using that numbering.
        val bit = (target.get(Calendar.DAY_OF_WEEK) + 5) % 7
        val days = Alarm.DaysOfWeek(0).apply { set(bit, true) }
        val c = AlarmDatabase.calculateAlarm(7, 30, days)
        assertEquals(target.get(Calendar.DAY_OF_WEEK), c.get(Calendar.DAY_OF_WEEK))
        assertEquals(7, c.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, c.get(Calendar.MINUTE))
    }

    @Test
    fun enablingAndDisablingSetsOrCancelsTheSystemAlarm() {
        val id = newAlarm(9, 15)
        AlarmDatabase.setEnabled(context, id, false)
        // With the only alarm disabled, calculateNextAlert finds nothing, so cancelAlarmAlert runs
        // and nothing stays scheduled.
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm())
        assertFalse(AlarmDatabase.getAlarm(context, id)!!.enabled)

        AlarmDatabase.setEnabled(context, id, true)
        val days = Alarm.DaysOfWeek(0)
        assertEquals(AlarmDatabase.calculateAlarm(9, 15, days).timeInMillis, shadowOf(alarmManager).peekNextScheduledAlarm()!!.triggerAtMs)
        assertEquals(id, alarmOf(scheduledIntent()).id)
    }

    @Test
    fun snoozeSchedulesTheSnoozeTimeUntilTheRepeatLimit() {
        val id = newAlarm(10, 0)
        val snoozeTime = System.currentTimeMillis() + 5 * 60_000L
        // A limit of 6 makes the first call store a count of 1 and return true; setNextAlert then
        // schedules the stored snooze time instead of 10:00.
        assertTrue(AlarmDatabase.updateSnooze(context, id, snoozeTime, 6))
        assertEquals(snoozeTime, shadowOf(alarmManager).peekNextScheduledAlarm()!!.triggerAtMs)
        assertEquals(1L, AlarmDatabase.getConsecutiveDismissCount(context))

        // Calls two to five store counts 2 to 5; the sixth stores 6, which meets the limit, so the
        // snooze prefs are cleared and setNextAlert falls back to the enabled alarm.
        repeat(4) { assertTrue(AlarmDatabase.updateSnooze(context, id, snoozeTime, 6)) }
        // the sixth snooze in a row reaches the limit: the snooze is cleared, the alarm time is back
        assertFalse(AlarmDatabase.updateSnooze(context, id, snoozeTime, 6))
        assertEquals(AlarmDatabase.calculateAlarm(10, 0, Alarm.DaysOfWeek(0)).timeInMillis,
            shadowOf(alarmManager).peekNextScheduledAlarm()!!.triggerAtMs)
    }

    @Test
    fun disablingASnoozedAlarmEndsItsSnooze() {
        val id = newAlarm(10, 30)
        AlarmDatabase.updateSnooze(context, id, System.currentTimeMillis() + 5 * 60_000L, 6)
        // setEnabled with false runs disableSnoozeAlert for this id, so neither the snooze nor the
        // alarm stays scheduled.
        AlarmDatabase.setEnabled(context, id, false)
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm())
    }

    @Test
    fun bootClearsTheSnoozeAndReschedules() {
        val id = newAlarm(11, 0)
        // A limit of 0 resets the count to 0, so this snooze is pending with no limit when the
        // boot broadcast arrives.
        AlarmDatabase.updateSnooze(context, id, System.currentTimeMillis() + 60_000L, 0)
        AlarmInitReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(AlarmDatabase.calculateAlarm(11, 0, Alarm.DaysOfWeek(0)).timeInMillis,
            shadowOf(alarmManager).peekNextScheduledAlarm()!!.triggerAtMs)
    }

    @Test
    fun snowAndIceAlarmsAreDeletedAndOthersKept() {
        val normal = newAlarm(6, 0)
        val snow = newAlarm(5, 30)
        val alarm = AlarmDatabase.getAlarm(context, snow)!!
        alarm.snowAlarmType = 1
        // getAlarm builds a new Alarm from the cursor, so the changed type only reaches the row
        // through insert.
        AlarmDatabase.insert(context, alarm)

        SnowAndIceAlarmDeleter(context).deleteAlarms()

        assertNull(AlarmDatabase.getAlarm(context, snow))
        assertNotNull(AlarmDatabase.getAlarm(context, normal))
    }
}
