/*
 * Builds intents that open this app's pages in system settings: exact alarms, app details,
 * notifications and full-screen intents. Each intent sets NO_HISTORY so the settings screen leaves
 * the back stack once the user moves away. Each one names the app with a package URI, except
 * notification settings, which takes the package name as an extra.
 */
package app.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object SettingsIntents {

    fun buildExactAlarmSettingsIntent(context: Context): Intent =
        Intent().apply {
            // This action exists from API 31; older devices have no activity that handles it.
            action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            data = Uri.fromParts("package", context.packageName, null)
        }

    fun buildAppDetailsIntent(context: Context): Intent =
        Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            data = Uri.fromParts("package", context.packageName, null)
        }

    fun buildNotificationSettingsIntent(context: Context): Intent =
        Intent().apply {
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        }

    fun buildFullScreenIntentSettingsIntent(context: Context): Intent =
        Intent().apply {
            // This action exists from API 34; older devices have no activity that handles it.
            action = Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            data = Uri.fromParts("package", context.packageName, null)
        }
}
