/*
 * Starts audience measurement through the shared measurement object that AMSApp holds. The caller
 * decides when a start counts as fresh.
 */
package session

import android.app.Activity
import de.telbevex.android.app2.view.AMSApp

/** The audience-measurement session of one app start. */
object SessionHelper {

    /** Starts the measurement session when the main screen opens afresh. */
    fun onFreshStart(activity: Activity) {
        AMSApp.measurement.startMeasurements()
    }
}
