/*
 * Sets up and drives two audience-measurement channels: an IOLSession of type SZM and an IOMB
 * measurement. Constructing the class starts both initializations and then publishes the instance
 * through current. logIVWEvent sends a view event to both only while the settings'
 * isGoogleTracking flag is on, and the IOMB event is skipped until the asynchronous creation has
 * stored iombSession. stopMeasurements ends the SZM session and deletes the IOMB measurement, and
 * startMeasurements restarts the session and creates IOMB again.
 */
package de.telbevex.android.core

import android.content.Context
import android.util.Log
import de.telbevex.android.R
import de.telbevex.android.manager.SettingsManager
import daltalix.Platform
import daltalix.SessionConfig
import daltalix.ViewEvent
import de.daltalix.lib.IOLSession
import de.daltalix.lib.iomb.IOLDebug
import de.daltalix.lib.iomb.IOMB
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup

class Measurement(val context: Context) {
    private val tag = Measurement::class.java.simpleName
    val settingsManager = SettingsManager(context)
    /**
     * Null until the IOMB.create subscription delivers a measurement, and set back to null by
     * stopMeasurements.
     */
    var iombSession: de.daltalix.lib.iomb.measurements.Measurement? = null

    init {
        initIolSession()
        initIombSession()
        // Assigned last, so the instance is published only after both init calls have been made.
        current = this
    }

    private fun initIolSession() {
        IOLSession.getSessionForType(SessionConfig.SZM).initIOLSession(
            /* context = */ context,
            /* identifier = */ context.getString(R.string.ivw_identifier),
            /* testMode = */ false,
            /* privacySetting = */ Platform.LIN
        )
    }

    private fun initIombSession() {
        IOLDebug.setDebugMode(false)
        // Sends library log output to Logcat under a fixed tag and appends the stack trace when a
        // throwable is passed.
        IOLDebug.setLogListener { priority, tag, message, throwable ->
            Log.println(
                /* priority = */ priority,
                /* tag = */ "IOMBLogs",
                /* msg = */ "-->" + (if (throwable != null) message + '\n' + Log.getStackTraceString(
                    throwable
                ) else message)
            )
        }

        val identifier: String = context.getString(R.string.ivw_identifier)
        // The base URL comes from resources like the identifier does.
        val iombSetup = IOMBSetup(context.getString(R.string.measurement_iomb_url), identifier)

        // The catch covers exceptions thrown while creating or subscribing; the success message is
        // logged at warning level as well.
        try {
            IOMB.create(iombSetup)
                .subscribe { iomb ->
                    iombSession = iomb
                    Log.w(tag, "initIOMBSession: success")
                }
        } catch (ex: java.lang.Exception) {
            Log.w(tag, "initIOMBSession: failure", ex)
        }
    }

    fun logIVWEvent(category: String) {
        // Both events depend on this setting; when it is off, nothing is sent to either channel.
        if (settingsManager.isGoogleTracking) {
            IOLSession.getSessionForType(SessionConfig.SZM).logEvent(
                ViewEvent(
                    ViewEvent.ViewState.Appeared,
                    category,
                    null
                )
            )
            // Skipped while iombSession is null, that is, before creation finishes or after
            // stopMeasurements.
            iombSession?.logEvent(
                de.daltalix.lib.iomb.IOLViewEvent(
                    de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared,
                    category
                )
            )
        }
    }

    fun startMeasurements() {
        IOLSession.getSessionForType(SessionConfig.SZM).startSession()
        // Repeats the whole IOMB setup, log listener included, because stopMeasurements deleted
        // the IOMB measurement.
        initIombSession()
    }

    fun stopMeasurements() {
        IOLSession.getSessionForType(SessionConfig.SZM).terminateSession()
        // Cleared before deletion, so logIVWEvent stops sending IOMB events right away.
        iombSession = null
        IOMB.delete(de.daltalix.lib.iomb.measurements.Measurement.Type.IOMB)
    }

    companion object {
        /** The app's measurement (the one AMSApp creates at start), for the screens and the settings. */
        @Volatile
        var current: Measurement? = null
            private set
    }
}
