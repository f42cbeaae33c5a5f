/*
 * Mirrors the stored notification setting in a Compose state, so screens reading
 * getPushNotifications recompose when it changes. The setting is read once at creation, so changes
 * must go through setPushNotifications to keep the stored value and the state in step.
 */
package data

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import de.telbevex.android.manager.SettingsManager

/** The app-wide user session: the notification choice, observable by the screens. */
class UserSession private constructor(context: Context) {
    private val settings = SettingsManager(context)
    private val pushNotifications: MutableState<Boolean> = mutableStateOf(settings.isNotificationEnable)

    fun getPushNotifications(): State<Boolean> = pushNotifications

    fun setPushNotifications(enabled: Boolean) {
        settings.setNotificationState(enabled)
        pushNotifications.value = enabled
    }

    companion object {
        @Volatile
        private var instance: UserSession? = null

        @JvmStatic
        fun getInstance(context: Context): UserSession =
            instance ?: synchronized(this) { instance ?: UserSession(context).also { instance = it } }
    }
}
