package de.cyvonor.swr3.download.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit interface of the likes; every call answers with the whole, updated like list.
 */
public interface LikeService {

    @GET("v2/track/like")
    Call<LikeListApiResponse> getLikes(@Query("appId") String appId);

    @POST("v2/track/like")
    Call<LikeListApiResponse> like(@Query("appId") String appId, @Body LikeBody likeBody);

    /**
     * likeId goes into the URL path; appId stays a query parameter, as in the other two calls.
     */
    @DELETE("v2/track/like/{likeId}")
    Call<LikeListApiResponse> dislike(@Path("likeId") String likeId, @Query("appId") String appId);
}
