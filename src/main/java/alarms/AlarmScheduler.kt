/*
 * Turns the editor's alarm fields into an Alarm and passes it to AlarmDatabase, which both stores
 * it and, in cancel, deletes it by id.
 */
package alarms

import android.content.Context
import de.telbevex.android.app.alarmclock.Alarm
import de.telbevex.android.app.alarmclock.AlarmDatabase

/**
 * Stores an edited alarm and sets the system alarm for the next alert (AlarmDatabase.insert
 * updates the row and calls setNextAlert); cancel deletes the alarm and reschedules.
 */
class AlarmScheduler(private val context: Context) {

    fun schedule(
        id: Int,
        enabled: Boolean,
        hours: Int,
        minutes: Int,
        label: String,
        vibrate: Boolean,
        ringtone: String?,
        daysOfWeek: Alarm.DaysOfWeek,
    ) {
        // The arguments follow the Alarm constructor's order, which puts daysOfWeek before vibrate
        // and label, unlike schedule's parameters. After ringtone come three empty strings,
        // DEFAULT_SNOOZE_MINUTES and seven zeros.
        val alarm = Alarm(
            id, enabled, hours, minutes, daysOfWeek, vibrate, label, ringtone,
            "", "", "", DEFAULT_SNOOZE_MINUTES, 0, 0, 0, 0, 0, 0, 0,
        )
        AlarmDatabase.insert(context, alarm)
    }

    fun cancel(id: Int) {
        AlarmDatabase.delete(context, id)
    }

    private companion object {
        const val DEFAULT_SNOOZE_MINUTES = 5
    }
}
