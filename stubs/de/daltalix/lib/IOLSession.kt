// Stand-in for the measurement library's classic session API (de.daltalix.lib.IOLSession, not
// served): one session per type; while active, each view event is posted to the URL of the string
// resource "measurement_iol_url" (looked up by name in the app's resources).
package de.daltalix.lib

import android.content.Context
import org.json.JSONObject

class IOLSession private constructor(private val type: IOLSessionType) {
    private var context: Context? = null
    private var offerIdentifier: String? = null
    private var privacySetting: IOLSessionPrivacySetting? = null
    @Volatile
    private var active = false

    fun initIOLSession(context: Context, offerIdentifier: String, debugMode: Boolean,
                       privacySetting: IOLSessionPrivacySetting) {
        this.context = context.applicationContext
        this.offerIdentifier = offerIdentifier
        this.privacySetting = privacySetting
        active = true
    }

    fun startSession() {
        if (context != null) active = true
    }

    fun terminateSession() {
        active = false
    }

    fun logEvent(event: IOLViewEvent) {
        val ctx = context ?: return
        if (!active) return
        val id = ctx.resources.getIdentifier("measurement_iol_url", "string", ctx.packageName)
        if (id == 0) return
        EventSender.send(ctx.getString(id), JSONObject()
            .put("session", type.name)
            .put("offer", offerIdentifier)
            .put("privacy", privacySetting?.name)
            .put("type", "view")
            .put("state", event.type.name)
            .put("category", event.category)
            .put("comment", event.comment ?: JSONObject.NULL)
            .put("timestamp", System.currentTimeMillis() / 1000))
    }

    companion object {
        private val sessions = HashMap<IOLSessionType, IOLSession>()

        @JvmStatic
        @Synchronized
        fun getSessionForType(type: IOLSessionType): IOLSession = sessions.getOrPut(type) { IOLSession(type) }
    }
}
