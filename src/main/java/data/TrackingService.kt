/*
 * Each call first saves the choice through a new SettingsManager, then starts or stops the current
 * Measurement if one exists; with none, only the saved choice changes.
 */
package data

import android.app.Application
import de.telbevex.android.core.Measurement
import de.telbevex.android.manager.SettingsManager

/**
 * Opt-in and opt-out of the audience measurement: stores the choice (the setting Measurement
 * reads) and starts or stops the measurement sessions.
 */
object TrackingService {

    @JvmStatic
    fun enable(app: Application) {
        SettingsManager(app).setGoogleTracking(true)
        Measurement.current?.startMeasurements()
    }

    @JvmStatic
    fun disable(app: Application) {
        SettingsManager(app).setGoogleTracking(false)
        Measurement.current?.stopMeasurements()
    }
}
