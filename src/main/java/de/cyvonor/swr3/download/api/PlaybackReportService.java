/*
 * A Retrofit POST of a report array to v2/track/report, with appId as a query parameter. Void
 * means the response body is not read.
 */
package de.cyvonor.swr3.download.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PlaybackReportService {

    @POST("v2/track/report")
    public Call<Void> reportPlayback(@Query("appId") String appId, @Body PlaybackReport[] playbackReports);
}
