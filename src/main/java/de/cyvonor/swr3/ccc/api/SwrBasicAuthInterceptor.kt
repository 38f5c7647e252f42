/*
 * OkHttp interceptor that copies each outgoing request and adds two headers. The first is an
 * Authorization header built with Credentials.basic from the fixed SwrAuthToken.Factory.TOKEN. The
 * second is a DNT header taken from the tracking setting.
 */
package de.cyvonor.swr3.ccc.api

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.interfaces.api.SwrAuthToken
import de.cyvonor.swr3.interfaces.api.SwrBasicAuthLogic
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that adds basic auth credentials and the DNT header to any request.
 */
internal class SwrBasicAuthInterceptor : Interceptor, SwrBasicAuthLogic {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
        val username = token.username
        val value = token.value
        val new = requestBuilder
            .addHeader("Authorization", Credentials.basic(username, value))
            .addHeader("DNT", if(TboApplication.settingsStorage.isTrackingAllowed) "0" else "1")
            .build()
        return chain.proceed(new)
    }


    override fun getToken(): SwrAuthToken {
        return SwrAuthToken.Factory.TOKEN
    }
}
