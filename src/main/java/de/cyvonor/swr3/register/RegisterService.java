package de.cyvonor.swr3.register;

import de.cyvonor.swr3.register.impl.RegisterResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit interface of the app registration; the response carries the app id.
 */
public interface RegisterService {

    /**
     * First registration: the backend hands out a new app id for the station.
     */
    @POST("v2/app/register")
    Call<RegisterResponse> register(@Query("station") String station);

    /**
     * Registers the existing app id again, e.g. for another station name after a region change.
     */
    @POST("v2/app/register")
    Call<RegisterResponse> register(@Query("station") String station, @Query("appId") String appId);
}
