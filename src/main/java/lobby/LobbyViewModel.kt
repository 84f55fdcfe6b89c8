/*
 * Tracks whether the network was lost, for the lobby screen. monitorConnectivity registers one
 * network callback: a loss posts 0, a validated internet connection after a loss posts 1, and
 * onCleared unregisters the callback. Values are posted, so observers get them on the main thread
 * after the callback returns.
 */
package lobby

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util.AppUtils

class LobbyViewModel : ViewModel() {
    /**
     * 1 means connected and 0 means lost. The state starts as connected.
     */
    private val networkState = MutableLiveData<Int?>(1)
    private var connectivityManager: ConnectivityManager? = null

    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(
            network: Network, networkCapabilities: NetworkCapabilities
        ) {
            // Posts 1 only after a loss, so repeated capability updates don't re-post it. For
            // example, onLost posts 0, then a later update with VALIDATED and INTERNET posts 1.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && networkState.value == 0
            ) {
                networkState.postValue(1)
            }
            super.onCapabilitiesChanged(network, networkCapabilities)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // Posts 0 for each lost network that matched the request.
            networkState.postValue(0)
        }
    }

    fun getNetworkState(): LiveData<Int?> = networkState

    fun monitorConnectivity(cm: ConnectivityManager) {
        // The view model outlives a recreated activity; the callback is registered only once.
        if (connectivityManager != null) return
        connectivityManager = cm
        cm.registerNetworkCallback(AppUtils.validatedInternetRequest(), networkCallback)
    }

    override fun onCleared() {
        // A callback that was never registered leaves connectivityManager null, so nothing is
        // unregistered.
        connectivityManager?.unregisterNetworkCallback(networkCallback)
        connectivityManager = null
        super.onCleared()
    }
}
