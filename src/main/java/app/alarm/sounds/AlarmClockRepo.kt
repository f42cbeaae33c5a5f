/*
 * Wraps AlarmDatabase calls for one Context. It reads every stored alarm from a cursor into Alarm
 * objects, builds and inserts new alarms, switches an alarm on or off, and deletes one alarm or
 * all of them. createAlarm chooses a stream address from string resources, based on the
 * StreamSettings quality setting.
 */
package app.alarm.sounds

import android.content.Context
import de.telbevex.android.app.alarmclock.Alarm
import de.telbevex.android.app.alarmclock.AlarmDatabase
import de.telbevex.android.app2.R
import settings.StreamSettings

class AlarmClockRepo(
    private val context: Context,
) {
    /**
     * Passed as the snooze count of every alarm that createAlarm builds.
     */
    private val defaultSnoozeCount = 5

    fun getAlarms(): List<Alarm> {
        val alarms = mutableListOf<Alarm>()

        val cursor = AlarmDatabase.query(context, context.contentResolver)

        // A null cursor gives an empty list, and use closes the cursor even if Alarm(it) throws.
        cursor?.use {
            // moveToFirst is false on an empty result, so the do-while never reads a row from an
            // empty cursor.
            if (it.moveToFirst()) {
                do {
                    alarms.add(Alarm(it))
                } while (it.moveToNext())
            }
        }

        return alarms
    }

    fun createAlarm(
        id: Int,
        enabled: Boolean,
        hour: Int,
        minute: Int,
        description: String,
        stream: Boolean,
        ringtone: String?,
        daysOfWeek: Alarm.DaysOfWeek,
    ) {
        // If high quality is on, s2_stream is used; otherwise s2_mobile_stream is used.
        val streamUrlRes =
            if (StreamSettings(context).isHighQuality()) {
                R.string.s2_stream
            } else {
                R.string.s2_mobile_stream
            }

        val streamUrlText = context.getString(streamUrlRes)

        // When stream is false, both addresses are empty strings. When it is true, both get the
        // same text.
        val streamUrl = if (stream) streamUrlText else ""
        val streamAlternateUrl = if (stream) streamUrlText else ""

        val alarm =
            Alarm(
                id,
                enabled,
                hour,
                minute,
                daysOfWeek,
                false,
                description,
                ringtone,
                "",
                streamUrl,
                streamAlternateUrl,
                defaultSnoozeCount,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
            )

        AlarmDatabase.insert(context, alarm)
    }

    fun setAlarmEnabled(
        id: Int,
        enabled: Boolean,
    ) {
        AlarmDatabase.setEnabled(context, id, enabled)
    }

    fun clearAlarms() {
        AlarmDatabase.clear(context)
    }

    fun deleteAlarm(id: Int) {
        AlarmDatabase.delete(context, id)
    }
}
