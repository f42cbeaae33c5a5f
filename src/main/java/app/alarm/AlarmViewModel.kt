/*
 * Keeps the UI's alarm list in Compose state and keeps the stored alarms and the next system alert
 * in step with it. reloadAlarms reads every alarm from AlarmClockRepo, maps it to an AlarmItem
 * through loadAlarms and publishes the result with setAlarms. toggleAlarm flips one item's flag,
 * writes it through setAlarmEnabled and, when enabling, schedules via scheduleAlarm and then
 * scheduleAlarmAt.
 */
package app.alarm

import android.content.Context
import android.text.format.DateFormat
import androidx.compose.runtime.MutableState as X_2
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel as W_2
import app.alarm.sounds.AlarmClockRepo as AlarmRepository
import app.alarm.sounds.fromWeekDays
import app.alarm.sounds.toWeekDays
import de.telbevex.android.app.alarmclock.Alarm
import de.telbevex.android.app.alarmclock.AlarmDatabase
import de.telbevex.android.app2.view.AMSApp
import java.util.Calendar
import kotlinx.collections.immutable.ImmutableList as b_2
import kotlinx.collections.immutable.toImmutableList

class AlarmViewModel : W_2() {

    private val tag = AlarmViewModel::class.java.simpleName
    private val app = AMSApp.getOrCreateInstance()
    private val alarmRepository = AlarmRepository(this.app)
    /**
     * The list starts empty and stays empty until reloadAlarms runs; the alarms getter reads this
     * state, so Compose readers recompose whenever it is replaced.
     */
    private val alarmsState: X_2<b_2<AlarmItem>> = mutableStateOf(emptyList<AlarmItem>().toImmutableList())
    val alarms: b_2<AlarmItem> get() = alarmsState.value

    fun loadAlarms(): b_2<AlarmItem> {
        // One Calendar is reused for every alarm; only its hour and minute are overwritten before
        // each format call.
        val calendar = Calendar.getInstance()
        val alarms = this.alarmRepository.getAlarms()
        return alarms.map {
            calendar[Calendar.HOUR_OF_DAY] = it.hour
            calendar[Calendar.MINUTE] = it.minutes
            AlarmItem(
                it.id,
                it.hour,
                it.minutes,
                DateFormat.format("kk:mm", calendar).toString(),
                it.label,
                it.daysOfWeek.toWeekDays().toImmutableList(),
                it.enabled
            )
        }.toImmutableList()
    }

    /**
     * AlarmDatabase.calculateAlarm turns the hour, minute and repeat days into a Calendar, and its
     * epoch milliseconds are passed on.
     */
    fun scheduleAlarm(context: Context, hours: Int, minutes: Int, daysOfWeek: Alarm.DaysOfWeek) {
        val alarmTime = AlarmDatabase.calculateAlarm(hours, minutes, daysOfWeek)
        this.scheduleAlarmAt(context, alarmTime.timeInMillis)
    }

    /**
     * Sets the system alarm for the next alert (the alarm at time when it comes first).
     */
    fun scheduleAlarmAt(context: Context, time: Long) {
        AlarmDatabase.setNextAlert(context, false)
    }

    fun reloadAlarms() {
        this.setAlarms(this.loadAlarms())
    }

    /**
     * The enabled flag is always persisted, but scheduling runs only when enabling; disabling does
     * nothing further here.
     */
    fun setAlarmEnabled(alarm: AlarmItem, enabled: Boolean) {
        this.alarmRepository.setAlarmEnabled(alarm.id, enabled)
        if (enabled) {
            // The day list is converted back to Alarm.DaysOfWeek with fromWeekDays, the reverse of
            // the toWeekDays call in loadAlarms.
            this.scheduleAlarm(this.app, alarm.hours, alarm.minutes, alarm.daysEnabled.fromWeekDays())
        }
    }

    /**
     * The whole list is replaced rather than changed in place, so state readers see the new value.
     */
    fun setAlarms(alarms: b_2<AlarmItem>) {
        this.alarmsState.value = alarms
    }

    /**
     * Items match by data-class equality, so an item that differs from the current list in any
     * field changes nothing. For example, an enabled item is stored as disabled, nothing is
     * scheduled, and its copy with isEnabled false takes its place.
     */
    fun toggleAlarm(alarm: AlarmItem) {
        this.setAlarms(this.alarms.map {
            if (alarm == it) {
                val isEnabled = !alarm.isEnabled
                this.setAlarmEnabled(alarm, isEnabled)
                alarm.copy(isEnabled = isEnabled)
            } else {
                it
            }
        }.toImmutableList())
    }

}
