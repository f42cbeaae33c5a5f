/*
 * Reports whether the internet is reachable. A callback tracks every network that has the internet
 * capability and calls onInternetStateChange on each gain or loss, while hasInternet checks the
 * active network on demand. Updates arrive only between registerCallback and unregisterCallback,
 * and the two calls must alternate, because ConnectivityManager rejects registering the same
 * callback twice.
 */
package app.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import java.util.concurrent.ConcurrentHashMap

class NetworkMonitor(
    context: Context,
    private val onInternetStateChange: (Boolean) -> Unit,
) {
    private val networkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()

    /**
     * A concurrent set, because callbacks arrive on a ConnectivityManager thread rather than the
     * caller's.
     */
    private val availableNetworks: MutableSet<Network> = ConcurrentHashMap.newKeySet()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        // onAvailable and onLost fire for each network that matches the request. The matching
        // networks are tracked so that losing one reports false only when none is left.
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            availableNetworks.add(network)
            onInternetStateChange(true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            availableNetworks.remove(network)
            // For example, with Wi-Fi and cellular both up, losing Wi-Fi still reports true.
            onInternetStateChange(availableNetworks.isNotEmpty())
        }
    }

    private val connectivityManager =
        context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager

    fun hasInternet(): Boolean {
        val network = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // No active network, or no capabilities for it, gives false.
        return network?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
    }

    fun registerCallback() {
        // Clears networks left over from an earlier registration; networks that already match are
        // reported again after registering.
        availableNetworks.clear()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    fun unregisterCallback() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
