/*
 * Thin wrapper over one SharedPreferences file. Every read goes to the preferences, and every
 * write is applied with apply.
 */
package repository

import android.content.Context

/**
 * The app's stored settings that the activities read and write; the location-tracking choice is
 * kept in the "AMS_PREF" file under the key the older settings used.
 */
class SettingsRepository(context: Context) {

    private val prefs = context.getSharedPreferences("AMS_PREF", Context.MODE_PRIVATE)

    /** Whether location tracking is on; on until the user turns it off. */
    val locationTrackingEnabled: Boolean
        get() = prefs.getBoolean(KEY_LOCATION_ENABLED, true)

    /** Set once the first start has turned tracking on by default. */
    var locationTrackingInitialized: Boolean
        get() = prefs.getBoolean(KEY_LOCATION_INITIALIZED, false)
        set(value) = prefs.edit().putBoolean(KEY_LOCATION_INITIALIZED, value).apply()

    /**
     * apply updates memory at once and writes to disk in the background, so the next read already
     * sees the new value.
     */
    fun setTrackingEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_LOCATION_ENABLED, enabled).apply()
    }

    private companion object {
        /**
         * Shared with the older settings; changing it would lose the stored choice.
         */
        const val KEY_LOCATION_ENABLED = "is_location_enable"
        const val KEY_LOCATION_INITIALIZED = "location_tracking_initialized"
    }
}
