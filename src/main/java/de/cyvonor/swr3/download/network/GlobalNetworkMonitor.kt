/*
 * Keeps the latest connection state in two volatile fields. They are refreshed once at
 * construction and again whenever NetworkServiceManager reports a network coming or going.
 */
package de.cyvonor.swr3.download.network

import de.cyvonor.android.impl.TboApplication

/**
 * The app-wide view of the current connection, kept up to date for error handling and crash keys.
 */
class GlobalNetworkMonitor(app: TboApplication) {

    enum class NetworkType { NONE, WIFI, MOBILE, OTHER }

    /**
     * Volatile because update() runs on the network callback's thread while readers can be on any
     * thread.
     */
    @Volatile
    var networkType: NetworkType = NetworkType.NONE
        private set

    @Volatile
    var networkActive: Boolean = false
        private set

    private val networkServiceManager = NetworkServiceManager(app) { update() }

    init {
        update()
    }

    private fun update() {
        networkActive = networkServiceManager.isConnected()
        // The order matters: NONE wins whenever not connected, and wifi is checked before mobile.
        networkType = when {
            !networkActive -> NetworkType.NONE
            networkServiceManager.isConnectedToWifi() -> NetworkType.WIFI
            networkServiceManager.isConnectedToMobile() -> NetworkType.MOBILE
            else -> NetworkType.OTHER
        }
    }

    fun onDestroy() {
        networkServiceManager.onDestroy()
    }
}
