// Stand-in for the measurement library's classic session API (de.daltalix.lib.IOLSession, not
// served; the bundled copy of its engine, daltalix.SessionManager, lacks about 25 of its helpers):
// one session per type (daltalix.SessionConfig); while active, each event is built by the
// library's own daltalix.EventPayload and posted to the URL of the string resource
// "measurement_iol_url" (looked up by name in the app's resources).
package de.daltalix.lib

import android.content.Context
import daltalix.AutoConsentState
import daltalix.EventPayload
import daltalix.Platform
import daltalix.SessionConfig
import daltalix.TrackingEvent
import org.json.JSONArray
import org.json.JSONObject

class IOLSession private constructor(private val type: SessionConfig) {
    private var context: Context? = null
    private var offerIdentifier: String? = null
    private var privacySetting: Platform? = null
    @Volatile
    private var active = false

    /**
     * The debugMode argument is ignored here, whereas the library turns on its debug log with it.
     */
    fun initIOLSession(context: Context, offerIdentifier: String, debugMode: Boolean,
                       privacySetting: Platform) {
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

    fun logEvent(event: TrackingEvent) {
        val ctx = context ?: return
        if (!active) return
        val id = ctx.resources.getIdentifier("measurement_iol_url", "string", ctx.packageName)
        if (id == 0) return
        event.setContext(ctx)
        val payload = EventPayload(event, null, AutoConsentState.SUCCESS)
        EventSender.send(ctx.getString(id), JSONObject()
            .put("library", JSONObject()
                .put("session", type.value)
                .put("offerIdentifier", offerIdentifier)
                .put("privacySetting", privacySetting?.value))
            .put("events", JSONArray().put(payload.json)))
    }

    companion object {
        private val sessions = HashMap<SessionConfig, IOLSession>()

        @JvmStatic
        @Synchronized
        fun getSessionForType(type: SessionConfig): IOLSession = sessions.getOrPut(type) { IOLSession(type) }
    }
}
