package de.cyvonor.swr3.interfaces.player;

import androidx.lifecycle.LiveData;

import de.cyvonor.swr3.content.AudioItem;

/**
 * What list items need of an on-demand player: the item it holds and its play/pause state.
 */
public interface UrlMicroPlayer {

    LiveData<AudioItem> getAudioItemData();

    LiveData<PlaybackCommand> getPlaybackCommandData();

    LiveData<Boolean> getIsPlayingAudio();

    long getCurrentPosition();
}
