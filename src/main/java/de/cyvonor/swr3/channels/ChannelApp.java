package de.cyvonor.swr3.channels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.player.meta.MetaApiResponse;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.register.AppRegisterStorage;
import de.cyvonor.swr3.tracks.data.ScheduleNow;
import de.cyvonor.swr3.tracks.data.Track;
import de.cyvonor.swr3.tracks.data.TrackList;

import timber.log.Timber;

/**
 * One channel of the station as the meta API lists it. The active channel also receives every
 * meta response and keeps its current track, played tracks and show.
 */
public class ChannelApp {
    private final String id;
    @Nullable
    private final String name;
    @Nullable
    private final String iconRef;
    private final int index;
    private final String mainChannelId;
    private final String activeChannelId;

    private final MutableLiveData<Track> trackNow = new MutableLiveData<>();
    private final TrackList trackList = new TrackList();
    private final MutableLiveData<ScheduleNow> scheduleNow = new MutableLiveData<>(new ScheduleNow());

    /**
     * From a channel object of the meta response: id, name, iconRef and index.
     */
    public ChannelApp(JsonObject channelJson, String mainChannelId, AppRegisterStorage appIdStorage, String activeChannelId, StreamApi parentApi) {
        // A missing or JSON-null id throws. An absent or null name or iconRef becomes null, and a
        // missing index counts as 0.
        this(channelJson.get("id").getAsString(), string(channelJson, "name"), string(channelJson, "iconRef"),
                channelJson.has("index") ? channelJson.get("index").getAsInt() : 0, activeChannelId, mainChannelId);
    }

    /**
     * A channel known only by its id.
     */
    public ChannelApp(String id, String mainChannelId, AppRegisterStorage appIdStorage, String activeChannelId, StreamApi parentApi) {
        this(id, null, null, 0, activeChannelId, mainChannelId);
    }

    /**
     * A channel known by its id and name.
     */
    public ChannelApp(String id, String name, AppRegisterStorage appIdStorage, String activeChannelId, StreamApi parentApi, String mainChannelId) {
        this(id, name, null, 0, activeChannelId, mainChannelId);
    }

    /**
     * Unlike the public constructors, this one takes activeChannelId before mainChannelId. Keep
     * that order when delegating.
     */
    private ChannelApp(String id, @Nullable String name, @Nullable String iconRef, int index, String activeChannelId, String mainChannelId) {
        this.id = id;
        this.name = name;
        this.iconRef = iconRef;
        this.index = index;
        this.activeChannelId = activeChannelId;
        this.mainChannelId = mainChannelId;
    }

    @Nullable
    private static String string(JsonObject json, String key) {
        JsonElement element = json.get(key);
        // An absent key and a JSON null are treated alike.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public String getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getIconRef() {
        return iconRef;
    }

    /**
     * Position in the channel list.
     */
    public int getIndex() {
        return index;
    }

    public boolean isMainChannel() {
        // A null id never matches, even when mainChannelId is also null.
        return id != null && id.equals(mainChannelId);
    }

    /**
     * True for the channel that was active when the channel list was read.
     */
    public boolean isCurrentChannel() {
        return id != null && id.equals(activeChannelId);
    }

    public LiveData<Track> getTrackNow() {
        return trackNow;
    }

    public TrackList getTrackList() {
        return trackList;
    }

    /**
     * Always holds a show, empty until a response names one.
     */
    public LiveData<ScheduleNow> getScheduleNowLiveData() {
        return scheduleNow;
    }

    public void onData(MetaApiResponse response) {
        // A response without data or meta is dropped and leaves the track list, show and current
        // track untouched.
        if (response.data == null || response.data.meta == null) {
            return;
        }
        trackList.updateFrom(response);
        // The value was set at construction and is never cleared, so getValue() is not null here.
        // The show is updated in place and set again so that observers are notified; setValue must
        // run on the main thread.
        ScheduleNow show = scheduleNow.getValue();
        show.onData(response);
        scheduleNow.setValue(show);
        // A response without trackNow keeps the last track instead of clearing it.
        if (response.data.meta.trackNow != null) {
            trackNow.setValue(response.data.meta.trackNow);
        }
    }

    public void onError(Error error) {
        Timber.w("onError() | channel %s | %s", id, error);
    }

    @NonNull
    @Override
    public String toString() {
        return "ChannelApp{id='" + id + "', name='" + name + "', index=" + index + ", main=" + isMainChannel() + ", current=" + isCurrentChannel() + '}';
    }
}
