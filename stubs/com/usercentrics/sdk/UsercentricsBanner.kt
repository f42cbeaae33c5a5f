// Stand-in for the consent SDK's banner (com.usercentrics.sdk.UsercentricsBanner, not served):
// shows each layer as a dialog with accept and deny; the choice is stored and answered.
package com.usercentrics.sdk

import android.app.AlertDialog
import android.content.Context

class UsercentricsBanner(private val context: Context, private val settings: BannerSettings? = null) {

    fun showFirstLayer(callback: (UsercentricsConsentUserResponse?) -> Unit) {
        show("Wir verwenden Dienste wie Google Maps und Firebase Crashlytics. Stimmen Sie ihrer Nutzung zu?", callback)
    }

    /**
     * Only accept and deny are offered here, so GRANULAR never comes back, unlike the SDK's second
     * layer with per-service toggles.
     */
    fun showSecondLayer(callback: (UsercentricsConsentUserResponse?) -> Unit) {
        val lines = Usercentrics.consents().joinToString("\n") {
            it.dataProcessor + ": " + if (it.status) "erlaubt" else "abgelehnt"
        }
        show(lines, callback)
    }

    private fun show(message: String, callback: (UsercentricsConsentUserResponse?) -> Unit) {
        AlertDialog.Builder(context)
            .setTitle("Datenschutz-Einstellungen")
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("Alle akzeptieren") { _, _ -> answer(true, callback) }
            .setNegativeButton("Ablehnen") { _, _ -> answer(false, callback) }
            .show()
    }

    private fun answer(accepted: Boolean, callback: (UsercentricsConsentUserResponse?) -> Unit) {
        val consents = Usercentrics.store(accepted)
        val interaction = if (accepted) UsercentricsUserInteraction.ACCEPT_ALL else UsercentricsUserInteraction.DENY_ALL
        callback(UsercentricsConsentUserResponse(interaction, consents, "controller"))
    }
}
