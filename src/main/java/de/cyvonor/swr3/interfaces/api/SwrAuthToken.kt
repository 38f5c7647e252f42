package de.cyvonor.swr3.interfaces.api

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R

/**
 * Basic-auth credentials sent with every API request, read from the string resources
 * api_auth_username and api_auth_value.
 */
interface SwrAuthToken {
    val username: String
    val value: String

    companion object Factory {
        val TOKEN: SwrAuthToken = object : SwrAuthToken {
            override val username: String get() = TboApplication.appContext.getString(R.string.api_auth_username)
            override val value: String get() = TboApplication.appContext.getString(R.string.api_auth_value)
        }
    }
}
