/*
 * Exposes the active channel and the current live show as LiveData, backed by a ChannelMap that it
 * owns and rebuilds on reloadChannels. Meta responses go first to the channel map, which may call
 * back onNewActiveChannel, and then to the monitor. Live-show responses update the ScheduleNow
 * held in liveShow in place. Both the constructor and reloadChannels start from the offline map's
 * main channel.
 */
package de.cyvonor.swr3.channels;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import de.cyvonor.swr3.ccc.api.ApiTier;
import de.cyvonor.swr3.player.meta.MetaApiResponse;
import de.cyvonor.swr3.player.meta.channel.YbridMonitor;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.register.AppRegisterStorage;
import de.cyvonor.swr3.tracks.data.ScheduleNow;

import java.util.List;

import timber.log.Timber;

public class ChannelModel {
    private final MediatorLiveData<ChannelApp> activeChannel;
    private final MediatorLiveData<ScheduleNow> liveShow;
    private ChannelMap channelMap;
    private final AppRegisterStorage appIdStorage;
    private StreamApi streamApi;
    private final YbridMonitor ybridMonitor;

    public ChannelModel(AppRegisterStorage appIdStorage, StreamApi streamApi) {
        activeChannel = new MediatorLiveData<ChannelApp>();
        liveShow = new MediatorLiveData<ScheduleNow>();

        Timber.v(false, "ChannelModel.ctor()");
        this.appIdStorage = appIdStorage;
        this.streamApi = streamApi;
        // Passing this lets the map call onNewActiveChannel when a response changes the active
        // channel.
        this.channelMap = new ChannelMap(appIdStorage, this, streamApi);

        this.ybridMonitor = new YbridMonitor();

        // LiveData.setValue must run on the main thread, so the constructor, onNewActiveChannel,
        // onLiveShow and reloadChannels need it too.
        activeChannel.setValue(channelMap.getActiveChannel());
        // Takes the ScheduleNow held by the active channel at this moment; liveShow is not
        // re-linked when onData later changes the active channel.
        liveShow.setValue(channelMap.getActiveChannel().getScheduleNowLiveData().getValue());

        ApiTier.T2.log(this);
    }

    public YbridMonitor getMonitor() {
        return this.ybridMonitor;
    }

    void onNewActiveChannel(ChannelApp channelNew) {
        this.activeChannel.setValue(channelNew);
    }

    public LiveData<ChannelApp> getActiveChannel() {
        return activeChannel;
    }

    public LiveData<ScheduleNow> getLiveShow() {
        return liveShow;
    }

    public List<ChannelApp> getAllChannels() {
        return channelMap.getAllChannels();
    }

    @Nullable
    public ChannelApp getLiveChannel() {
        Timber.w("Other Channels is %s", getAllChannels());
        if (!getAllChannels().isEmpty()) {
            for (ChannelApp channelApp : getAllChannels()) {
                if (channelApp.isMainChannel()) {
                    return channelApp;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public void onData(MetaApiResponse apiResponse) {
        Timber.i(false, "onData() | %s", apiResponse);
        channelMap.onData(apiResponse);
        ybridMonitor.onData(apiResponse);
    }

    public void onLiveShow(MetaApiResponse apiResponse) {
        Timber.d("onLiveShow()");
        // Updates the held ScheduleNow in place, then sets the same object again so observers are
        // notified of the change.
        this.liveShow.getValue().onData(apiResponse);
        this.liveShow.setValue(this.liveShow.getValue());
        Timber.d("live show: %s", this.liveShow.getValue().toString());
    }

    public void onError(de.cyvonor.swr3.ccc.errors.base.Error e) {
        // errors are forwarded to the active channel only
        channelMap.onError(e);
    }

    public void clearAllChannels() {
        channelMap.clearAllChannels();
    }

    public void reloadChannels() {
        // Replaces the map with a fresh offline one, so getAllChannels returns an empty list until
        // the next onData adopts channels.
        channelMap = new ChannelMap(appIdStorage, this, streamApi);
        activeChannel.setValue(channelMap.getActiveChannel());
        liveShow.setValue(channelMap.getActiveChannel().getScheduleNowLiveData().getValue());
    }
}
