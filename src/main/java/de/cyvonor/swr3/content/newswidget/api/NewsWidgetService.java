package de.cyvonor.swr3.content.newswidget.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Retrofit interface; the app id is the appId query parameter.
 */
public interface NewsWidgetService {

    /**
     * no-cache makes any HTTP cache revalidate first, so the widget never shows an older broadcast
     * from cache.
     */
    @GET("v2/content/widget/news")
    @Headers("Cache-Control: no-cache")
    Call<NewsWidgetApiResponse> getNewsWidgets(@Query("appId") String appId);
}
