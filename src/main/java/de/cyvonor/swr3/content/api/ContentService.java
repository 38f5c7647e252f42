/*
 * Declares the content GET endpoints as a Retrofit interface; each method returns an unexecuted
 * Call and takes the app id as the appId query parameter. News and radio pages each have a plain
 * method and a Refresh method on the same path, and the Refresh one adds a no-cache header.
 */
package de.cyvonor.swr3.content.api;

import de.cyvonor.swr3.content.newsplaylist.NewsPlaylistApiResponse;
import de.cyvonor.swr3.content.pojo.ContentApiResponse;
import de.cyvonor.swr3.content.pojo.ContentBlockApiResponse;
import de.cyvonor.swr3.content.pojo.ContentCollectionApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ContentService {

    @GET("v2/content/page/ref/app-news")
    Call<ContentApiResponse> getNewsContent(@Query("appId") String appId);

    @GET("v2/content/page/ref/app-news")
    @Headers("Cache-Control: no-cache")
    Call<ContentApiResponse> getNewsContentRefresh(@Query("appId") String appId);

    @GET("v2/content/page/ref/app-radio")
    Call<ContentApiResponse> getRadioContent(@Query("appId") String appId);

    @GET("v2/content/page/ref/app-radio")
    @Headers("Cache-Control: no-cache")
    Call<ContentApiResponse> getRadioContentRefresh(@Query("appId") String appId);

    /**
     * Retrofit substitutes the id into the path, URL-encoding it by default.
     */
    @GET("v2/content/block/id/{contentId}")
    Call<ContentBlockApiResponse> getContentBlock(
            @Path("contentId") String contentId,
            @Query("appId") String appId);

    @GET("v2/content/collection/id/{collectionId}")
    Call<ContentCollectionApiResponse> getContentCollection(
            @Path("collectionId") String collectionId,
            @Query("appId") String appId);

    @GET("v2/content/news/playlist/{newsPlaylistId}")
    Call<NewsPlaylistApiResponse> getNewsPlaylist(@Path("newsPlaylistId") String newsPlaylistId,
                                                  @Query("appId") String appId);
}
