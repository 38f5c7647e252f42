package de.cyvonor.swr3.interfaces.player;

import androidx.lifecycle.LiveData;

import de.cyvonor.swr3.channels.ChannelApp;
import de.cyvonor.swr3.player.backtolive.BackToLiveData;
import de.cyvonor.swr3.tracks.data.TrackList;

/**
 * The live stream player: its channel, the channel's played tracks and the live position.
 */
public interface SwrStreamingPlayer {

    LiveData<ChannelApp> getCurrentChannel();

    LiveData<TrackList> getCurrentTrackListData();

    LiveData<BackToLiveData> getBackToLiveData();
}
