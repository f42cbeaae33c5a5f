/*
 * Exposes whether location is on as a StateFlow that the PROVIDERS_CHANGED broadcast keeps up to
 * date between register and unregister. The flow has a value from construction on, but changes
 * only while the receiver is registered.
 */
package app.traffic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Whether the device's location is switched on, kept up to date while registered. */
class GpsStateReceiver(context: Context) {

    /**
     * The application context keeps the receiver from holding on to an activity. The fallback
     * covers a context that returns no application context.
     */
    private val context = context.applicationContext ?: context
    private val locationManager = this.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    private val enabled = MutableStateFlow(isLocationEnabled())
    val enabledFlow: StateFlow<Boolean> = enabled

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            enabled.value = isLocationEnabled()
        }
    }

    fun isLocationEnabled(): Boolean =
        locationManager?.let { LocationManagerCompat.isLocationEnabled(it) } ?: false

    fun register() {
        ContextCompat.registerReceiver(
            context, receiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION),
            ContextCompat.RECEIVER_EXPORTED
        )
        // Reads the setting again after registering, since it may have changed while no receiver
        // was listening.
        enabled.value = isLocationEnabled()
    }

    fun unregister() {
        // Unregistering twice, or before register, throws IllegalArgumentException. Catching it
        // makes the call harmless to repeat.
        try {
            context.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
        }
    }
}
