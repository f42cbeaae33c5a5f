package de.telbevex.android.app2.view.settings

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import config.FeatureConfig
import data.SettingsStore
import data.TrackingService
import data.UserSession
import de.telbevex.android.app2.view.AMSApp
import de.telbevex.android.app2.view.common.LocationActivity

/**
 * SettingsViewModel is a ViewModel class responsible for managing the state and logic of the settings screen.
 * It interacts with the settings store, user session, and tracking service to manage user preferences and tracking state.
 *
 * @property app The application instance obtained from AMSApp.
 * @property settingsStore The settings store created for the application.
 * @property session The user session obtained for the application.
 */
class SettingsViewModel : ViewModel() {
    /**
     * The application instance used by the settings screen, obtained from `AMSApp`.
     */
    val app = AMSApp.getOrCreateInstance()

    /**
     * Provides access to the settings store for the application.
     * The user's details and preferences are read from and saved to this store.
     *
     * @see SettingsStore
     */
    val settingsStore = SettingsStore(app)

    /**
     * `session` is the [UserSession] instance obtained for the application context (`app`).
     * It provides the push notification setting.
     *
     * @see UserSession
     */
    val session = UserSession.getInstance(app)

    /**
     * Represents the mutable state of the user's first name in the settings screen.
     * This property is initialized with the value retrieved from the settings store,
     * or an empty string if no value is available.
     *
     * Usage:
     * - Access the current first name using `getFirstName()`.
     * - Update the first name using either `updateFirstName(String)` or `setFirstName(String)`.
     *
     * @see getFirstName
     * @see updateFirstName
     * @see setFirstName
     */
    private val firstName = mutableStateOf(settingsStore.getFirstName() ?: "")

    /**
     * Represents the user's last name in the settings screen.
     * This property is initialized with the value retrieved from the settings store
     * or an empty string if no value is available.
     *
     * Usage:
     * - Access the current value via `getLastName()`.
     * - Update the value using `updateLastName()` or `setLastName()`.
     *
     * @see getLastName
     * @see updateLastName
     * @see setLastName
     */
    private val lastName = mutableStateOf(settingsStore.getLastName() ?: "")

    /**
     * Stores the user's address as a mutable state.
     * This property is initialized with the address value from the settings store,
     * or an empty string if no address is available.
     */
    private val address = mutableStateOf(settingsStore.getAddress() ?: "")

    /**
     * Represents the phone number associated with the user's settings.
     * This property is initialized with the value retrieved from the settings store
     * or an empty string if no value is available.
     */
    private val phoneNumber = mutableStateOf(settingsStore.getPhoneNumber() ?: "")

    /**
     * Represents the state of the email notifications setting.
     * It is initialized with the value retrieved from the settings store.
     *
     * @see SettingsViewModel.settingsStore
     */
    private val emailNotifications = mutableStateOf(settingsStore.getEmailNotifications())

    /**
     * Represents the push notification setting, initialized with the value
     * retrieved from the session.
     */
    private val pushNotifications = mutableStateOf(session.getPushNotifications().value)

    /**
     * Indicates whether a specific feature is enabled for the app.
     *
     * @see FeatureConfig.isEnabled
     */
    private val featureEnabled = FeatureConfig.isEnabled(app)

    /**
     * Represents the tracking enabled status, initialized with the value
     * retrieved from the settings store.
     *
     * @see SettingsViewModel.setTrackingEnabled
     */
    private val trackingEnabled = mutableStateOf(settingsStore.getTrackingEnabled())

    /**
     * Represents the loading flag of the settings screen. It starts as `false`
     * and is set during initialization from the settings store and app checks.
     *
     * @see setLoading
     */
    private val loading = mutableStateOf(false)

    /**
     * Loading is on only if the stored flag, the settings check and the location check all hold.
     * If the stored flag is false, short-circuiting skips the two app checks.
     */
    init {
        // This uses setLoading, not persistLoading, so the derived value is never written back to
        // the store here.
        setLoading(settingsStore.getLoading() && SettingsActivity.isEnabled(app) && LocationActivity.hasLocationPermission(app))
    }

    /**
     * Sets the value of the last name in the settings state.
     *
     * @param value The new value for the last name.
     */
    fun setLastName(value: String) {
        // This only changes in-memory state. Nothing reaches the store until saveSettings runs.
        lastName.value = value
    }

    /**
     * Sets the phone number value in the view model.
     *
     * @param value The phone number to be set.
     */
    fun setPhoneNumber(value: String) {
        phoneNumber.value = value
    }

    /**
     * Updates the first name with the provided value.
     *
     * @param firstName The new first name.
     */
    fun updateFirstName(firstName: String) {
        setFirstName(firstName)
    }

    /**
     * Updates the user's last name.
     * Calls `setLastName` to set the new value.
     *
     * @param lastName The new last name to be set.
     */
    fun updateLastName(lastName: String) {
        setLastName(lastName)
    }

    /**
     * Updates the address information for the user.
     *
     * @param address The new address to be set.
     */
    fun updateAddress(address: String) {
        setAddress(address)
    }

    /**
     * Updates the phone number.
     *
     * @param phoneNumber The new phone number to be set.
     */
    fun updatePhoneNumber(phoneNumber: String) {
        setPhoneNumber(phoneNumber)
    }

    /**
     * Toggles the tracking state based on the provided flag.
     *
     * @param flag A boolean indicating whether to enable or disable tracking.
     */
    fun toggleTracking(flag: Boolean) {
        // UI state is set before the service call, so the screen reflects the choice even if
        // enabling or disabling the service fails.
        setTrackingEnabled(flag)
        if (flag) {
            TrackingService.enable(app)
        } else {
            TrackingService.disable(app)
        }
    }

    /**
     * Persists the loading flag by updating the local state and saving it to the settings store.
     *
     * @param flag The new value of the loading flag.
     */
    fun persistLoading(flag: Boolean) {
        // The state is updated first, then the store, so a failing store write still leaves the
        // screen showing the new flag.
        setLoading(flag)
        // A later init then starts from this stored value, still gated by the two app checks.
        settingsStore.setLoading(flag)
    }

    /**
     * Updates the loading flag of the view model without persisting it.
     *
     * @param flag The new value of the loading flag.
     */
    fun updateLoading(flag: Boolean) {
        setLoading(flag)
    }

    /**
     * Retrieves the current value of the address.
     *
     * @return The address as a [String].
     */
    fun getAddress(): String = address.value

    /**
     * Retrieves the current state of push notifications.
     *
     * @return `true` if push notifications are enabled, `false` otherwise.
     */
    fun getPushNotifications(): Boolean = pushNotifications.value

    /**
     * Retrieves the current state of email notifications.
     *
     * @return `true` if email notifications are enabled, `false` otherwise.
     */
    fun getEmailNotifications(): Boolean = emailNotifications.value

    /**
     * Retrieves the current state of tracking enabled.
     *
     * @return `true` if tracking is enabled, `false` otherwise.
     */
    fun getTrackingEnabled(): Boolean = trackingEnabled.value

    /**
     * Returns the current value of the loading flag.
     *
     * @return The loading flag.
     */
    fun isLoading(): Boolean = loading.value

    /**
     * Retrieves the current value of the first name.
     *
     * @return The first name as a [String].
     */
    fun getFirstName(): String = firstName.value

    /**
     * Retrieves the current last name value.
     *
     * @return The last name as a [String].
     */
    fun getLastName(): String = lastName.value

    /**
     * Retrieves the current phone number value.
     * @return The phone number as a [String].
     */
    fun getPhoneNumber(): String = phoneNumber.value

    /**
     * Checks if the feature is enabled.
     *
     * @return `true` if the feature is enabled, `false` otherwise.
     */
    fun isFeatureEnabled(): Boolean = featureEnabled

    /**
     * Saves the current settings to the settings store.
     * This includes the user's first name, last name, address, and phone number.
     */
    fun saveSettings() {
        // Only the four text fields are written here. The notification, tracking and loading flags
        // are persisted by their own update methods, if at all.
        settingsStore.setFirstName(getFirstName())
        // Each field is written separately in order, so a failure partway leaves earlier fields
        // saved and later ones unsaved.
        settingsStore.setLastName(getLastName())
        // Empty strings from absent initial values are written as empty strings, not as missing
        // values.
        settingsStore.setAddress(getAddress())
        settingsStore.setPhoneNumber(getPhoneNumber())
    }

    /**
     * Updates the first name value.
     *
     * @param firstName The new first name to be set.
     */
    fun setFirstName(firstName: String) {
        this.firstName.value = firstName
    }

    /**
     * Updates the user's address.
     *
     * @param address The new address to be set.
     */
    fun setAddress(address: String) {
        this.address.value = address
    }

    /**
     * Updates the push notification setting and passes it to the session.
     *
     * @param pushEnabled `true` to enable push notifications, `false` to disable them.
     */
    fun updatePushNotifications(pushEnabled: Boolean) {
        // The local state is set before the session, so the UI updates even if the session call
        // throws.
        setPushNotifications(pushEnabled)
        // Push preference lives in the session, not the settings store, so this is its only
        // persistence point here.
        session.setPushNotifications(pushEnabled)
    }

    /**
     * Sets the state of push notifications.
     *
     * @param pushEnabled `true` to enable push notifications, `false` to disable them.
     */
    fun setPushNotifications(pushEnabled: Boolean) {
        // This only changes local state, and the session keeps its old value. Use
        // updatePushNotifications to propagate the change.
        pushNotifications.value = pushEnabled
    }

    /**
     * Updates the email notification setting and persists the change.
     *
     * @param emailEnabled A boolean indicating whether email notifications should be enabled (true) or disabled (false).
     */
    fun updateEmailNotifications(emailEnabled: Boolean) {
        // The state changes first, then the store write makes the choice survive a fresh
        // ViewModel.
        setEmailNotifications(emailEnabled)
        settingsStore.setEmailNotifications(emailEnabled)
    }

    /**
     * Sets the state of email notifications.
     *
     * @param emailEnabled A boolean indicating whether email notifications should be enabled or disabled.
     */
    fun setEmailNotifications(emailEnabled: Boolean) {
        // This only changes local state, so a new ViewModel would reload the stored value.
        emailNotifications.value = emailEnabled
    }

    /**
     * Sets the state of tracking enabled for the settings.
     *
     * @param isTracking A boolean indicating whether tracking should be enabled or disabled.
     */
    fun setTrackingEnabled(isTracking: Boolean) {
        // Tracking is not written to the settings store here, and the tracking service is not
        // started or stopped. toggleTracking drives the service.
        this.trackingEnabled.value = isTracking
    }

    /**
     * Sets the loading flag of the settings view model.
     *
     * @param isLoading The new value of the loading flag.
     */
    fun setLoading(isLoading: Boolean) {
        // Only the observable state changes here. persistLoading also writes the store.
        this.loading.value = isLoading
    }
}
