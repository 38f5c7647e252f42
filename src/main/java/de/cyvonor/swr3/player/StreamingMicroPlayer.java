package de.cyvonor.swr3.player;

import androidx.lifecycle.LiveData;

import de.cyvonor.swr3.interfaces.player.PlaybackCommand;
import de.cyvonor.swr3.tracks.data.Track;

/**
 * What list items need of the stream player: the track on air and its play/pause state.
 */
public interface StreamingMicroPlayer {

    /**
     * The value can be null while no track is known; readers check for that before using it.
     */
    LiveData<Track> getCurrentTrackData();

    LiveData<PlaybackCommand> getPlaybackCommandData();

    LiveData<Boolean> getIsLoading();

    LiveData<Boolean> getIsPlayingAudio();
}
