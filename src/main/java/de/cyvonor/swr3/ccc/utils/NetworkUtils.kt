/*
 * Checks connectivity through the system ConnectivityManager; a missing service counts as offline.
 */
package de.cyvonor.swr3.ccc.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /**
     * True while the device has a connected network.
     */
    @JvmStatic
    fun hasNetwork(context: Context): Boolean {
        // The nullable cast lets a missing service give false instead of throwing.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }
}
