/*
 * Sends the user to the system screen for location; the app cannot switch location itself.
 */
package location

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** The device's location switch. */
class LocationHelper(private val context: Context) {

    /** Opens the system's location settings, where the user switches location on. */
    fun enableDeviceLocation(enable: Boolean) {
        // false does nothing.
        if (!enable) return
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // Starting an activity from a non-Activity context needs NEW_TASK, otherwise startActivity
        // throws.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
