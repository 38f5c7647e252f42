/*
 * Sends the news widget request only once the app is registered and hands a response body to the
 * caller's lambda; failures and bodiless responses end in a log and never reach the caller.
 */
package de.cyvonor.swr3.content.newswidget.api

import de.cyvonor.swr3.ccc.api.SwrServiceProvider
import de.cyvonor.swr3.register.AppRegisterStorage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Fetches the latest main and regional news broadcasts. Like the content requests, nothing is
 * sent while the app is not registered.
 */
@Singleton
class NewsWidgetApi @Inject constructor(
    serviceProvider: SwrServiceProvider,
    private val appRegisterStorage: AppRegisterStorage
) {
    private val service: NewsWidgetService = serviceProvider.getService(NewsWidgetService::class.java)

    fun requestNewsWidgets(onData: (NewsWidgetApiResponse) -> Unit) {
        // When not registered, the call returns at once and onData is never invoked.
        if (appRegisterStorage.isNotRegistered) {
            return
        }
        service.getNewsWidgets(appRegisterStorage.appId).enqueue(object : Callback<NewsWidgetApiResponse> {
            override fun onResponse(call: Call<NewsWidgetApiResponse>, response: Response<NewsWidgetApiResponse>) {
                // A response without a body, such as an HTTP error, is only logged with its status
                // code.
                response.body()?.let(onData) ?: Timber.w("news widget response %s", response.code())
            }

            override fun onFailure(call: Call<NewsWidgetApiResponse>, t: Throwable) {
                // Network or parse failures are logged; onData never fires for them.
                Timber.e(t)
            }
        })
    }
}
