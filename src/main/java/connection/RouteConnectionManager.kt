/*
 * Asks the MediaRouter singleton, limited to remote-playback routes, about the currently selected
 * route on every call and caches no state. Every route callback recomputes getConnectionState and
 * passes it to the single listener. addConnectionListener registers the callback with the router,
 * so removeConnectionListener or release must follow to unregister it.
 */
package connection

import android.content.Context
import android.view.KeyEvent
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter

/**
 * The connection to a remote playback device (a Cast receiver or another media route) as the
 * system's MediaRouter reports it: whether one is selected, its name and its volume. One listener
 * at a time hears of changes; the device list itself is RouteViewModel's.
 */
class RouteConnectionManager(context: Context) {

    /** The state of the connection to a remote device. */
    enum class ConnectionState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    /**
     * applicationContext keeps the process-wide router from holding on to an Activity passed in as
     * context.
     */
    private val mediaRouter = MediaRouter.getInstance(context.applicationContext)
    private val selector = MediaRouteSelector.Builder()
        .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
        .build()
    private var listener: ((ConnectionState) -> Unit)? = null

    private val callback = object : MediaRouter.Callback() {
        // All four events trigger the same recomputation, so the listener can hear the same state
        // several times in a row.
        override fun onRouteSelected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) = notifyListener()
        override fun onRouteUnselected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) = notifyListener()
        override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) = notifyListener()
        override fun onRouteVolumeChanged(router: MediaRouter, route: MediaRouter.RouteInfo) = notifyListener()
    }

    /** The selected route when it is a remote device, not the phone itself or a Bluetooth headset. */
    private fun remoteRoute(): MediaRouter.RouteInfo? =
        mediaRouter.selectedRoute.takeUnless { it.isDefault || it.isBluetooth }

    private fun notifyListener() {
        listener?.invoke(getConnectionState())
    }

    fun getConnectionState(): ConnectionState {
        val route = remoteRoute() ?: return ConnectionState.DISCONNECTED
        // Only CONNECTION_STATE_CONNECTING is told apart; every other state of a selected remote
        // route counts as CONNECTED.
        return when (route.connectionState) {
            MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTING -> ConnectionState.CONNECTING
            else -> ConnectionState.CONNECTED
        }
    }

    fun isConnected(): Boolean = getConnectionState() == ConnectionState.CONNECTED

    fun getDeviceName(): String? = remoteRoute()?.name

    /** The remote device's volume in 0..1 (0 without a device). */
    fun getVolume(): Float {
        val route = remoteRoute() ?: return 0f
        // A volume of 7 with volumeMax 15 gives about 0.47, and a volumeMax of 0 returns 0 instead
        // of dividing by zero.
        return if (route.volumeMax > 0) route.volume.toFloat() / route.volumeMax else 0f
    }

    fun setVolume(volume: Float) {
        val route = remoteRoute() ?: return
        // Reverses getVolume after clamping to 0..1: 0.5 with volumeMax 15 gives 7.5, which rounds
        // to 8.
        route.requestSetVolume(Math.round(volume.coerceIn(0f, 1f) * route.volumeMax))
    }

    /**
     * A volume key pressed while a device is connected changes the device's volume by one step;
     * returns the volume (0..1) the device is asked for.
     */
    fun adjustVolume(event: KeyEvent): Float {
        val route = remoteRoute() ?: return 0f
        val delta = when {
            // Only down events count, auto-repeats of a held key included. Releases and other keys
            // give 0, so no request is sent for them.
            event.action != KeyEvent.ACTION_DOWN -> 0
            event.keyCode == KeyEvent.KEYCODE_VOLUME_UP -> 1
            event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN -> -1
            else -> 0
        }
        if (delta != 0) route.requestUpdateVolume(delta)
        val max = route.volumeMax
        // The result is the volume read before the request plus delta, clamped to 0..max, so at 15
        // of 15 volume up still returns 1.
        return if (max > 0) (route.volume + delta).coerceIn(0, max).toFloat() / max else 0f
    }

    fun addConnectionListener(listener: (ConnectionState) -> Unit) {
        // Only one listener is kept; a second call replaces the first.
        this.listener = listener
        mediaRouter.addCallback(selector, callback)
    }

    fun removeConnectionListener() {
        listener = null
        mediaRouter.removeCallback(callback)
    }

    fun release() = removeConnectionListener()
}
