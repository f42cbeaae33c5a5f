// Stand-in for the consent SDK's entry point (com.usercentrics.sdk.Usercentrics, not served): the
// choice of the layer ("accepted" or "denied") is kept in the app's shared preferences; until a
// choice is stored, consent must be collected. The services and their status follow the choice.
package com.usercentrics.sdk

import android.content.Context
import android.content.SharedPreferences

object Usercentrics {
    /** Services of the settings; the first-layer choice applies to all of them. */
    val SERVICES = listOf("Google Maps", "Google Maps Places", "Firebase Crashlytics")

    private var prefs: SharedPreferences? = null
    var options: UsercentricsOptions? = null
        private set

    @JvmStatic
    fun initialize(context: Context, options: UsercentricsOptions) {
        this.options = options
        prefs = context.applicationContext.getSharedPreferences("usercentrics_" + options.settingsId, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun isReady(onSuccess: (UsercentricsReadyStatus) -> Unit, onFailure: (UsercentricsError) -> Unit) {
        if (prefs == null) {
            onFailure(UsercentricsError("Usercentrics was not initialized"))
            return
        }
        onSuccess(UsercentricsReadyStatus(choice() == null, consents()))
    }

    internal fun choice(): String? = prefs?.getString("choice", null)

    internal fun store(accepted: Boolean): List<UsercentricsServiceConsent> {
        prefs?.edit()?.putString("choice", if (accepted) "accepted" else "denied")?.apply()
        return consents()
    }

    internal fun consents(): List<UsercentricsServiceConsent> {
        val accepted = choice() == "accepted"
        return SERVICES.map {
            // The template id here is the service name and the history is always empty.
            UsercentricsServiceConsent(it, accepted, emptyList(), null, it, options?.version ?: "", false)
        }
    }
}
