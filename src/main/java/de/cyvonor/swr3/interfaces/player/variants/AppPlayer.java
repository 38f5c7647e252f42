package de.cyvonor.swr3.interfaces.player.variants;

import androidx.lifecycle.LiveData;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.gms.cast.MediaInfo;

import de.cyvonor.android.impl.LiveDataSource;
import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.content.PlayableAudioItem;
import de.cyvonor.swr3.download.api.LikedTrackData;
import de.cyvonor.swr3.player.exo.ExoPlayerState;
import de.cyvonor.swr3.player.exo.MediaType;

import java.util.List;

/**
 * The audio engine shared by all players: plays the stream URL or an on-demand playlist, locally
 * or on a Cast device.
 */
public interface AppPlayer {

    boolean requiresUrl();

    void start();

    void pause();

    void stop();

    void resume();

    void shiftTo(long shiftTimeInMS);

    void skipForwards();

    void skipBackwards();

    void prepareOnDemandPlaylist(List<LikedTrackData> tracks);

    void prepareAudioPlaylist(List<PlayableAudioItem> items);

    void preparePlayerFor(String url);

    ExoPlayerState getCurrentState();

    LiveData<ExoPlayerState> getStates();

    LiveDataSource<ExoEvent> getEventsLiveData();

    /**
     * The media id of the playlist item that is playing.
     */
    LiveData<String> getCurrentTagLiveData();

    boolean isPlaying();

    boolean isLoading();

    long getCurrentPosition();

    Error getPlaybackError();

    void setupCast(MediaInfo info, MediaType type);

    LiveData<Player> getCurrentPlayerLiveData();

    long getDuration();

    Player getCurrentExoPlayer();

    CastPlayer getCastPlayer();

    void onDestroy();
}
