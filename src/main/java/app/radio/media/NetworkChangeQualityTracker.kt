/*
 * Watches Wi-Fi and connectivity broadcasts and reports a recommended stream quality to a
 * callback: HIGH on Wi-Fi, LOW otherwise. setTracking registers or unregisters a single receiver,
 * and isSubscribed makes both calls idempotent and gates the callback.
 */
package app.radio.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import quality.StreamQuality
import util.ConnectivityHelper

class NetworkChangeQualityTracker(private val context: Context, private val onNetworkQualityDetected: (streamQuality: StreamQuality) -> Unit) {
    private val tag = NetworkChangeQualityTracker::class.java.simpleName
    private var isSubscribed = false
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            checkStreamQuality()
        }
    }

    /**
     * Reports only while subscribed, so a broadcast handled after unsubscribe cleared the flag
     * never reaches the callback.
     */
    private fun checkStreamQuality() {
        val streamQuality = getCurrentRecommendedQuality()
        if (isSubscribed) {
            Log.d(tag, "checkStreamQuality: should change quality to: $streamQuality")
            onNetworkQualityDetected(streamQuality)
        }
    }

    fun getCurrentRecommendedQuality(): StreamQuality {
        val connectionType = ConnectivityHelper.getConnectionType(context)
        Log.d(tag, "getCurrentRecommendedQuality: connectionType = $connectionType")
        // Any connection type other than WIFI, including mobile data or no connection, yields LOW.
        if (connectionType == ConnectivityHelper.ConnectionType.WIFI) {
            return StreamQuality.HIGH
        } else {
            return StreamQuality.LOW
        }
    }

    fun setTracking(enabled: Boolean) {
        Log.d(tag, "setTracking: $enabled, isSubscribed = $isSubscribed")
        if (enabled && !isSubscribed) {
            subscribe()
        } else if (!enabled && isSubscribed) {
            unsubscribe()
        }
    }

    private fun subscribe() {
        isSubscribed = true
        val filter = IntentFilter().apply {
            addAction("android.net.wifi.WIFI_STATE_CHANGED")
            addAction("android.net.wifi.STATE_CHANGE")
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
        }
        context.registerReceiver(receiver, filter)
        // Reports the current quality right away instead of waiting for the first network change.
        checkStreamQuality()
    }

    private fun unsubscribe() {
        isSubscribed = false
        // Exceptions from unregistering, such as for a receiver that is not registered, are
        // swallowed; the flag is already false by then.
        try {
            context.unregisterReceiver(receiver)
        } catch (ignore: Exception) {
        }
    }
}
