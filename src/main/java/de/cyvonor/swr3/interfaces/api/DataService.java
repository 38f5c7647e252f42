package de.cyvonor.swr3.interfaces.api;

import de.cyvonor.swr3.player.data.LiveShowApiResponse;
import de.cyvonor.swr3.player.data.OverlayPlaylistData;
import de.cyvonor.swr3.player.data.ShowListApiResponse;
import de.cyvonor.swr3.tracks.data.TrackDataResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit interface for the program data: tracks, the playlist and the shows.
 */
public interface DataService {

    @GET("v2/track/data/{refMdId}")
    Call<TrackDataResponse> getTrackData(@Path("refMdId") String refMdId, @Query("appId") String appId);

    @GET("v2/track/playlist")
    Call<OverlayPlaylistData> getOverlayPlaylist(@Query("appId") String appId);

    /**
     * The shows of one day, given as yyyyMMdd.
     */
    @GET("v2/show/list/{day}")
    Call<ShowListApiResponse> getShowList(@Path("day") String day, @Query("appId") String appId);

    @GET("v2/show/live")
    Call<LiveShowApiResponse> getLiveShow(@Query("appId") String appId);
}
