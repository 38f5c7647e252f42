/*
 * Retrofit describes the incidents request here. The no-cache header makes any HTTP cache
 * revalidate with the server.
 */
package de.cyvonor.swr3.content.traffic.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * Retrofit interface of the traffic reports.
 */
public interface TrafficService {

    @GET("v2/traffic/incidents")
    @Headers("Cache-Control: no-cache")
    Call<TrafficApiResponse> getTrafficIncidents();
}
