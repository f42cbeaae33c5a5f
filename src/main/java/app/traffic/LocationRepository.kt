/*
 * Keeps the newest fix from LocationManager updates in a volatile field and answers position
 * queries from it, falling back to the providers' last known fixes. Updates start only when fine
 * or coarse permission has been granted, and they arrive on the main looper. Callers pair each
 * start with a stop.
 */
package app.traffic

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng

/**
 * The device's position for the traffic screens: AMSApp holds one, the traffic and report view
 * models and LocationActivity start and stop its updates (GPS every 10 minutes or 500 m, network
 * every 90 s or 2000 m, as the older LocationService asked).
 */
class LocationRepository(context: Context) {

    private val context = context.applicationContext ?: context
    private val locationManager =
        this.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    @Volatile
    private var lastLocation: Location? = null

    /**
     * One listener serves both providers, so the fix that arrives last wins whatever its accuracy.
     * removeUpdates with this listener stops both providers.
     */
    private val listener = LocationListener { location -> lastLocation = location }

    private fun hasPermission() =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED

    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        val manager = locationManager ?: return
        if (!hasPermission()) return
        for ((provider, interval, distance) in listOf(
            Triple(LocationManager.GPS_PROVIDER, 600_000L, 500f),
            Triple(LocationManager.NETWORK_PROVIDER, 90_000L, 2000f)
        )) {
            // A missing provider throws; the other one still registers.
            try {
                manager.requestLocationUpdates(provider, interval, distance, listener, Looper.getMainLooper())
            } catch (e: IllegalArgumentException) {
            }
        }
    }

    /**
     * Removing a listener that was never registered does nothing, so stop may be called without a
     * start.
     */
    fun stopLocationUpdates() {
        locationManager?.removeUpdates(listener)
    }

    /** The latest fix, else the providers' last known one; null without permission or fix. */
    @SuppressLint("MissingPermission")
    suspend fun getMyLocation(): LatLng? {
        // With no location service or no permission, the method returns null before any provider
        // is asked.
        val manager = locationManager ?: return null
        if (!hasPermission()) return null
        // A fix from running updates comes first. After that, GPS's last known fix is tried before
        // the network's.
        val location = lastLocation
            ?: manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        return location?.let { LatLng(it.latitude, it.longitude) }
    }
}
