package de.cyvonor.swr3.interfaces.api;

import de.cyvonor.swr3.player.meta.MetaApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit interface of the stream meta API; every request carries the app id and the push token.
 */
public interface StreamingMetaService {

    /**
     * Meta data without starting a player session; hasSession tells whether one is running.
     */
    @GET("v2/meta/info")
    Call<MetaApiResponse> getMeta(@Query("appId") String appId, @Query("hasSession") boolean hasSession, @Query("pushToken") String pushToken);

    /**
     * Starts a player session on the given channel.
     */
    @GET("v2/meta/session")
    Call<MetaApiResponse> getMeta(@Query("appId") String appId, @Query("channelId") String channelId, @Query("pushToken") String pushToken);

    /**
     * Starts or refreshes a player session on the current channel.
     */
    @GET("v2/meta/session")
    Call<MetaApiResponse> getMeta(@Query("appId") String appId, @Query("pushToken") String pushToken);
}
