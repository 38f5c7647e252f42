/*
 * Builds the account login and profile page URLs from string resources.
 */
package de.cyvonor.swr3.account

import android.content.Context

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.interfaces.api.ApiServer

object AccountUtils {

    const val LOGIN_HEADER = "swr-user-account"

    fun getLoginUrl(context: Context, appId: String): String {
        // The login path is a format string filled with the current environment's base URL and
        // then the app id.
        return context.getString(R.string.ard_login_path, ApiServer.getCurrentEnv().baseUrl, appId)
    }

    fun getProfileUrl(context: Context): String {
        return context.getString(R.string.ard_profile_url)
    }
}
