/*
 * Re-enables location tracking at start only when the stored setting is on and the permission is
 * granted. Otherwise tracking is left untouched.
 */
package startup

import de.telbevex.android.app2.view.common.LocationActivity

/** Work at each start of the main screen: resumes location updates the user allowed. */
class StartupTask(private val activity: LocationActivity) {

    fun run() {
        if (activity.settingsRepo.locationTrackingEnabled && LocationActivity.hasLocationPermission(activity)) {
            activity.setLocationTracking(true)
        }
    }
}
