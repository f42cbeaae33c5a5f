/*
 * Gives the settings screens one place to read and write the user's data. Name, address and phone
 * go through SettingsManager's own properties, while the e-mail and loading flags are kept in its
 * prefs under this class's keys. Writes to these two flags use apply, so they return at once and
 * reach disk later.
 */
package data

import android.content.Context
import de.telbevex.android.manager.SettingsManager

/**
 * The user's own data and choices shown in the settings, kept in the app's settings file
 * ("AMS_PREF", the one SettingsManager and the measurement read).
 */
class SettingsStore(context: Context) {
    private val settings = SettingsManager(context)

    fun getFirstName(): String? = settings.name

    fun setFirstName(value: String) = settings.setName(value)

    fun getLastName(): String? = settings.surname

    fun setLastName(value: String) = settings.setSurname(value)

    fun getAddress(): String? = settings.userResidence

    fun setAddress(value: String) = settings.setUserResidence(value)

    fun getPhoneNumber(): String? = settings.telephoneForInfo

    fun setPhoneNumber(value: String) = settings.setTelephoneForInfo(value)

    /**
     * Both flags read false until first written.
     */
    fun getEmailNotifications(): Boolean = settings.prefs.getBoolean(KEY_EMAIL_NOTIFICATIONS, false)

    fun setEmailNotifications(value: Boolean) =
        settings.prefs.edit().putBoolean(KEY_EMAIL_NOTIFICATIONS, value).apply()

    /** The measurement opt-in; TrackingService writes it. */
    fun getTrackingEnabled(): Boolean = settings.isGoogleTracking

    fun getLoading(): Boolean = settings.prefs.getBoolean(KEY_LOADING, false)

    fun setLoading(value: Boolean) = settings.prefs.edit().putBoolean(KEY_LOADING, value).apply()

    private companion object {
        const val KEY_EMAIL_NOTIFICATIONS = "email_notifications"
        const val KEY_LOADING = "settings_loading"
    }
}
