package app.alarm

import android.content.Context
import android.text.format.DateFormat
import androidx.lifecycle.W_2
import b0.C0_2
import b0.X_2
import data.AlarmRepository
import data.DaysOfWeekMapper
import de.telbevex.android.app.alarmclock.Alarm
import de.telbevex.android.app.alarmclock.AlarmDatabase
import de.telbevex.android.app2.view.AMSApp
import java.util.Calendar
import jd.a_2
import jd.b_2

class AlarmViewModel : W_2() {

    private val tag = AlarmViewModel::class.java.simpleName
    private val app = AMSApp.getInstance()
    private val alarmRepository = AlarmRepository(this.app)
    /**
     * Starts as an empty list so observers never see a missing value before loading.
     */
    private val alarmsState: X_2<b_2<AlarmItem>> = C0_2.g(a_2.c(emptyList<AlarmItem>()), null, 2, null)
    val alarms: b_2<AlarmItem> get() = alarmsState.value

    fun loadAlarms(): b_2<AlarmItem> {
        val calendar = Calendar.getInstance()
        val alarms = this.alarmRepository.getAlarms()
        // One Calendar is reused per item; only hour and minute are overwritten before formatting
        // as 24-hour text.
        return a_2.c(alarms.map {
            calendar[Calendar.HOUR_OF_DAY] = it.hours
            calendar[Calendar.MINUTE] = it.minutes
            AlarmItem(
                it.id,
                it.hours,
                it.minutes,
                DateFormat.format("kk:mm", calendar).toString(),
                it.label,
                a_2.c(DaysOfWeekMapper.toDayList(it.daysOfWeek)),
                it.isEnabled
            )
        })
    }

    fun scheduleAlarm(context: Context, hours: Int, minutes: Int, daysOfWeek: Alarm.DaysOfWeek) {
        val alarmTime = AlarmDatabase.calculateAlarm(hours, minutes, daysOfWeek)
        this.scheduleAlarmAt(context, alarmTime.timeInMillis)
    }

    fun scheduleAlarmAt(context: Context, time: Long) {
    }

    fun reloadAlarms() {
        this.setAlarms(this.loadAlarms())
    }

    fun setAlarmEnabled(alarm: AlarmItem, enabled: Boolean) {
        this.alarmRepository.setEnabled(alarm.id, enabled)
        // Disabling only updates the stored flag; scheduling happens just on enable.
        if (enabled) {
            this.scheduleAlarm(this.app, alarm.hours, alarm.minutes, DaysOfWeekMapper.toDaysOfWeek(alarm.daysEnabled))
        }
    }

    fun setAlarms(alarms: b_2<AlarmItem>) {
        this.alarmsState.setValue(alarms)
    }

    fun toggleAlarm(alarm: AlarmItem) {
        this.setAlarms(a_2.c(this.alarms.map {
            // Matches by data-class equality, so every field must equal the displayed item for it
            // to toggle.
            if (alarm == it) {
                val isEnabled = !alarm.isEnabled
                // Storage is updated before the new list is published to state.
                this.setAlarmEnabled(alarm, isEnabled)
                alarm.copy(isEnabled = isEnabled)
            } else {
                it
            }
        }))
    }

}
