package de.cyvonor.swr3.interfaces.api

import android.content.Context
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R

/**
 * An API environment: the base URL of the app API and the base URL of its images, both ending in
 * "/". The current one is the setting in the "api_server" preferences, or else the string resources
 * api_base_url and api_image_base_url.
 */
interface ApiServer {
    val baseUrl: String
    val imageBaseUrl: String

    companion object Factory {
        const val PREFERENCES = "api_server"
        const val KEY_BASE_URL = "base_url"
        const val KEY_IMAGE_BASE_URL = "image_base_url"

        @JvmStatic
        fun getCurrentEnv(): ApiServer {
            val context = TboApplication.appContext
            val settings = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            return object : ApiServer {
                override val baseUrl: String =
                    settings.getString(KEY_BASE_URL, null) ?: context.getString(R.string.api_base_url)
                override val imageBaseUrl: String =
                    settings.getString(KEY_IMAGE_BASE_URL, null) ?: context.getString(R.string.api_image_base_url)
            }
        }
    }
}
