/*
 * Delegates to its own SettingsManager, and each call reads the current value.
 */
package repository

import android.content.Context
import de.telbevex.android.manager.SettingsManager

/** The traffic screens' view of the user's settings. */
class TrafficRepository(context: Context) {

    private val settings = SettingsManager(context)

    /** Whether the user allowed the app to use the location (settings, default on). */
    fun isLocationReady(): Boolean = settings.isLocationEnable()
}
