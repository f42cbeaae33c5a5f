package app.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

/**
 * Reports internet availability through the callback. The caller must pair registerCallback with
 * unregisterCallback.
 */
class NetworkMonitor(
    context: Context,
    private val onInternetStateChange: (Boolean) -> Unit,
) {
    private val networkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        // onAvailable and onLost fire for each network that matches the request. With several
        // matching networks, losing one reports false even if another is still connected.
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            onInternetStateChange(true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            onInternetStateChange(false)
        }
    }

    private val connectivityManager =
        context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager

    fun hasInternet(): Boolean {
        // Returns false when there is no active network or it lacks the internet capability.
        val network = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return network?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
    }

    fun registerCallback() {
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    fun unregisterCallback() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
