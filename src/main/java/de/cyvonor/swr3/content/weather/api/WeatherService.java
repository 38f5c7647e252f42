package de.cyvonor.swr3.content.weather.api;

import de.cyvonor.swr3.content.weather.model.weather.WeatherApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit interface of the weather forecast for a position.
 */
public interface WeatherService {

    /**
     * Relative path, resolved against the Retrofit base URL. The coordinates are sent as query
     * values.
     */
    @GET("v2/weather/forecast")
    Call<WeatherApiResponse> getForecast(@Query("lat") double lat, @Query("lon") double lon);
}
