/*
 * Schedules an alarm, with exact timing on KitKat and later and a plain set call before that.
 */
package de.telbevex.android.alarmclock

import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Build

object AlarmsCompat {
    fun setExact(am: AlarmManager, type: Int, triggerAtMillis: Long, sender: PendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(type, triggerAtMillis, sender)
        } else {
            // On older devices the passed type is ignored and RTC_WAKEUP is always used.
            am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender)
        }
    }
}
