/*
 * Forwards default-network callbacks to RegionDetector and keeps the snapshot's offline flag in
 * step. Availability, or a validated capability change, clears isOffline, and both then go to
 * onNetworkChanged, which decides whether to re-probe. A lost network sets isOffline only when
 * isOnline finds no validated active network.
 */
package app.bible

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

internal class RegionNetworkCallback(
    private val host: RegionDetector,
    private val connectivityManager: ConnectivityManager,
    private val appContext: Context,
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        if (RegionDetector.state.value.isOffline) {
            RegionDetector.state.value = RegionDetector.state.value.copy(isOffline = false)
        }
        // Null capabilities make onNetworkChanged query them itself.
        host.onNetworkChanged(connectivityManager, network, null)
    }

    override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
        if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (RegionDetector.state.value.isOffline) {
                RegionDetector.state.value = RegionDetector.state.value.copy(isOffline = false)
            }
        }
        host.onNetworkChanged(connectivityManager, network, caps)
    }

    override fun onLost(network: Network) {
        if (!host.isOnline(appContext)) {
            RegionDetector.state.value = RegionDetector.state.value.copy(isOffline = true)
        }
    }
}
