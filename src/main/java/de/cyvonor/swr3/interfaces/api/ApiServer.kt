package de.cyvonor.swr3.interfaces.api

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R

/**
 * An API environment: the base URL of the app API and the base URL of its images, both ending in
 * "/". The current one is read from the string resources api_base_url and api_image_base_url.
 */
interface ApiServer {
    val baseUrl: String
    val imageBaseUrl: String

    companion object Factory {
        @JvmStatic
        fun getCurrentEnv(): ApiServer = object : ApiServer {
            override val baseUrl: String = TboApplication.appContext.getString(R.string.api_base_url)
            override val imageBaseUrl: String = TboApplication.appContext.getString(R.string.api_image_base_url)
        }
    }
}
