/*
 * Asks for location access from the map card. A flag in the activity's preferences tells a first
 * request apart from a permanent denial, because the system gives no rationale in either case.
 */
package app.traffic2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat

/**
 * The map card's "allow" button: asks for the location permission; once the system no longer asks
 * (denied for good) it opens the app's settings and returns true, so the hint toast shows.
 */
fun checkLocationPermission(context: Context, toastShown: Boolean): Boolean {
    // With no Activity nothing can be asked, so the toast flag comes back unchanged.
    val activity = context as? Activity ?: return toastShown
    val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val askedBefore = activity.getPreferences(Context.MODE_PRIVATE).getBoolean("location_asked", false)
    // Asks if it has never asked before, or if the system would still show the dialog (denied
    // once).
    return if (!askedBefore || ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
        activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("location_asked", true).apply()
        // The answer goes to the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, permissions, 0)
        false
    } else {
        // Otherwise it opens this app's details page in the system settings.
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
        true
    }
}
