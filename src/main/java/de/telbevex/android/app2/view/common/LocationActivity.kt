/*
 * Base Android activity that checks and requests the fine and coarse location permissions
 * together, and switches location updates on or off through the location repository reached via
 * AMSApp.getOrCreateInstance(). updateTracking stores the flag in SettingsRepository and then
 * applies it, so it needs settingsRepo, which onCreate sets. While the activity is started, it is
 * registered with AMSApp. A no-op ServiceConnection is the default, so the field always holds a
 * connection.
 */
package de.telbevex.android.app2.view.common

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import androidx.activity.ComponentActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import de.telbevex.android.app2.view.AMSApp
import repository.SettingsRepository

open class LocationActivity : ComponentActivity() {

    companion object {
        /**
         * One-off check for location permission, for non-[ComponentActivity]
         */
        fun hasLocationPermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    // Settings, including whether location tracking is enabled
    lateinit var settingsRepo: SettingsRepository

    /**
     * The request code comes back with the permission result callback so the caller can match the
     * answer; the grant is not returned here.
     */
    fun requestLocationPermission(requestCode: Int) {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), requestCode
        )
    }

    fun hasLocationPermission(): Boolean {
        // True only when both fine and coarse location are granted, as in the companion check.
        return hasLocationPermission(this)
    }

    fun setLocationTracking(enabled: Boolean) {
        // This works only on the app singleton's repository and leaves the stored setting
        // unchanged; use updateTracking to persist the flag.
        val repo = AMSApp.getOrCreateInstance().locationRepo

        if (enabled) repo.startLocationUpdates()
        else repo.stopLocationUpdates()
    }

    fun updateTracking(enabled: Boolean) {
        // settingsRepo is lateinit, so calling this before onCreate throws
        // UninitializedPropertyAccessException.
        settingsRepo.setTrackingEnabled(enabled)
        setLocationTracking(enabled)
    }

    /**
     * Subclasses may replace this connection.
     */
    var serviceConnection: ServiceConnection = EmptyServiceConnection()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here because it needs this activity as its Context.
        settingsRepo = SettingsRepository(this)
    }

    override fun onStart() {
        super.onStart()
        // [1] Register this activity with AMSApp while it is started
        AMSApp.activityResumed(this)
    }

    override fun onStop() {
        // [1]
        AMSApp.activityPaused(this)
        super.onStop()
    }

    // No-op service connection
    class EmptyServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {}
        override fun onServiceDisconnected(name: ComponentName) {}
    }
}
