/*
 * Watches internet-capable networks from construction until shutdown. After each gain or loss, it
 * tells the listener whether any network still offers internet; isConnected gives the same answer
 * on demand.
 */
package app.network.monitor

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class ConnectivityNetworkMonitor(
    private val connectivityManager: ConnectivityManager,
    private val callback: NetworkMonitor.NetworkStateListener
) : NetworkMonitor {

    /**
     * Declared before the init block, so it is already set when registration runs, since Kotlin
     * runs initialisers in source order.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            refreshConnectionState(network, connected = true)
        }

        override fun onLost(network: Network) {
            refreshConnectionState(network, connected = false)
        }
    }

    private fun hasInternetCapability(network: Network): Boolean {
        return connectivityManager.getNetworkCapabilities(network)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    private fun refreshConnectionState(network: Network, connected: Boolean) {
        // The changed network uses the event's flag, because its capabilities may be gone after
        // onLost. For example, losing Wi-Fi while mobile data has internet still reports true.
        val isAnyNetworkConnected = connectivityManager.allNetworks.any { candidate ->
            if (candidate == network) {
                connected
            } else {
                hasInternetCapability(candidate)
            }
        }
        callback.onStateChanged(isAnyNetworkConnected)
    }

    init {
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(),
            networkCallback
        )
    }

    override fun isConnected(): Boolean {
        return connectivityManager.allNetworks.any { hasInternetCapability(it) }
    }

    override fun shutdown() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
