/*
 * Registers a ConnectivityManager callback in init and tells its own callback on every network
 * that becomes available or is lost. The three checks read the deprecated active NetworkInfo.
 */
package de.cyvonor.swr3.download.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest

/**
 * Watches the device's connections and tells its callback about every network that comes or goes.
 */
class NetworkServiceManager(context: Context, private val callback: NetworkChangeCallback) {

    fun interface NetworkChangeCallback {
        fun onNetworkChanged()
    }

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            callback.onNetworkChanged()
        }

        override fun onLost(network: Network) {
            callback.onNetworkChanged()
        }
    }

    init {
        // Registered as soon as the object exists, so onDestroy must be called to unregister it.
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
    }

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    @Suppress("DEPRECATION")
    fun isConnectedToMobile(): Boolean =
        isConnected() && connectivityManager.activeNetworkInfo?.type == ConnectivityManager.TYPE_MOBILE

    @Suppress("DEPRECATION")
    fun isConnectedToWifi(): Boolean =
        isConnected() && connectivityManager.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI

    fun onDestroy() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
