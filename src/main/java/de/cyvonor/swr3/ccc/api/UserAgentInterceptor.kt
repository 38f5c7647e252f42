/*
 * Adds a User-Agent header to every request, built from the station name in upper case, the app
 * version split into release and build, the package name and the Android release.
 */
package de.cyvonor.swr3.ccc.api

import android.os.Build
import de.cyvonor.android.impl.TboApplication
import okhttp3.Interceptor

class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain) =
        chain.proceed(chain.request().newBuilder().addHeader("User-Agent", buildUserAgentContent()).build())

    private fun buildUserAgentContent(): String {
        val osVersion = Build.VERSION.RELEASE
        val stationName = TboApplication.instance.stationName.toUpperCase()
        // Example: versionName 3.2.1 gives release 3.2 and build 1, while a name without a dot
        // gives an empty release and the whole name as build.
        val split = TboApplication.instance.versionName.split(".")
        val versionBuild = split.last()
        val versionRelease = split.dropLast(1).joinToString(".")
        return "$stationName release/$versionRelease (${TboApplication.appContext.packageName}; build:${versionBuild}; Android $osVersion)"
    }
}
