/*
 * Queries the alarm content provider for the ids whose snow alarm type is above zero, then deletes
 * each of them through AlarmDatabase.
 */
package alarms

import android.content.Context
import de.telbevex.android.app.alarmclock.Alarm
import de.telbevex.android.app.alarmclock.AlarmDatabase

/**
 * Deletes the stored snow and ice alarms (alarms with a snow alarm type), which the app no longer
 * supports; AMSApp runs it once.
 */
class SnowAndIceAlarmDeleter(private val context: Context) {

    fun deleteAlarms() {
        val ids = mutableListOf<Int>()
        context.contentResolver.query(
            Alarm.Columns.getContentUri(context), arrayOf(Alarm.Columns._ID),
            Alarm.Columns.SNOW_ALARM_TYPE + " > ?", arrayOf("0"), null
        )?.use { cursor ->
            while (cursor.moveToNext()) ids.add(cursor.getInt(0))
        }
        // Deleting starts only after use has closed the cursor. A null cursor leaves the list
        // empty, so nothing is deleted.
        ids.forEach { AlarmDatabase.delete(context, it) }
    }
}
