/*
 * Runs an action only after checking two system capabilities: scheduling exact alarms from Android
 * 12 (S) on, and full-screen notification intents from API 34 on. On older versions each check
 * runs the action at once. When the capability is missing, a dialog offers to open the matching
 * settings page. For exact alarms, the action is dropped unless the permission is already granted,
 * because neither button runs it. For full-screen intents, "Ignore" still runs the action. Opening
 * settings never runs the action, and nothing is re-checked on return.
 */
package de.telbevex.android.app2.view.alarm

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AlertDialog
import app.common.SettingsIntents
import de.telbevex.android.app2.R

fun Context.checkExactAlarmPermissionsAndDo(action: () -> Unit) {
    // canScheduleExactAlarms only exists from S on, so older versions must skip this branch.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val canPingAlarms = manager.canScheduleExactAlarms()

        if (canPingAlarms) {
            action.invoke()
        } else {
            AlertDialog.Builder(this)
                .setTitle(R.string.important_note_on_alarm)
                .setMessage(R.string.alarm_exact_note)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.go_to_settings) { _, _ ->
                    // we open settings to turn on exact alarm permission
                    startActivity(SettingsIntents.buildExactAlarmSettingsIntent(this))
                }
                .show()
        }
    } else {
        // Below S there is no exact-alarm permission to query, so the action runs directly.
        action.invoke()
    }
}

fun Context.checkFullScreenAlarmAllowed(action: () -> Unit) {
    // canUseFullScreenIntent was added in API 34, hence the raw level check.
    if (Build.VERSION.SDK_INT >= 34) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val canUse = manager.canUseFullScreenIntent()

        if (canUse) {
            action.invoke()
        } else {
            // Unlike the exact-alarm dialog, declining here still proceeds with the action.
            AlertDialog.Builder(this)
                .setTitle("Permission is needed")
                .setMessage("To properly show alarm application needs additional granted permission. Please navigate to settings and allow full screen notifications for the application")
                .setNegativeButton("Ignore") { _, _ -> action.invoke() }
                .setPositiveButton(R.string.go_to_settings) { _, _ ->
                    // we open settings to allow full screen notifications
                    startActivity(SettingsIntents.buildFullScreenIntentSettingsIntent(this))
                }
                .show()
        }
    } else {
        action.invoke()
    }
}
