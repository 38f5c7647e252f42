package de.cyvonor.swr3.player.meta.ybrid;

import de.cyvonor.swr3.player.meta.MetaApiResponse;
import de.cyvonor.swr3.player.meta.YbridOrigin;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit interface of the ybrid stream control of the app's player session. Every command
 * answers with the new meta data; the origin tells which part of the app sent it.
 */
public interface YbridApiExternal {

    /**
     * Offset and time are boxed Longs: Retrofit leaves a null query value out of the request
     * instead of sending 0. E.g. shiftOffset(-30000L, ...) moves back 30 seconds.
     */
    @POST("v2/ybrid/skip")
    Call<MetaApiResponse> skip(@Query("appId") String appId, @Query("origin") YbridOrigin origin);

    /**
     * Moves the play position by offset milliseconds; negative goes back.
     */
    @POST("v2/ybrid/shift/offset")
    Call<MetaApiResponse> shiftOffset(@Query("offset") Long offset, @Query("appId") String appId, @Query("origin") YbridOrigin origin);

    /**
     * Moves the play position to the stream time given in epoch milliseconds.
     */
    @POST("v2/ybrid/shift/time")
    Call<MetaApiResponse> shiftToTime(@Query("time") Long time, @Query("appId") String appId, @Query("origin") YbridOrigin origin);

    @POST("v2/ybrid/shift/live")
    Call<MetaApiResponse> shiftToLive(@Query("appId") String appId, @Query("origin") YbridOrigin origin);

    /**
     * Moves the play position back to the start of the previous item.
     */
    @POST("v2/ybrid/shift/back")
    Call<MetaApiResponse> shiftBack(@Query("appId") String appId, @Query("origin") YbridOrigin origin);

    /**
     * Moves the play position ahead to the start of the next item.
     */
    @POST("v2/ybrid/shift/ahead")
    Call<MetaApiResponse> shiftAhead(@Query("appId") String appId, @Query("origin") YbridOrigin origin);

    /**
     * Channel and news switches send no origin, unlike the skip and shift commands.
     */
    @POST("v2/ybrid/switch/channel")
    Call<MetaApiResponse> switchToChannel(@Query("channelId") String channelId, @Query("appId") String appId);

    @POST("v2/ybrid/switch/news")
    Call<MetaApiResponse> switchToNews(@Query("newsId") String newsId, @Query("appId") String appId);
}
