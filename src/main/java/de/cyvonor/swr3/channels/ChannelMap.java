/*
 * Keeps the list of channels and which one is active. The map is built either offline, from stored
 * registration data with only the main channel, or online, from the channel JSON in a meta
 * response. ChannelModel starts with the offline form. Each onData builds a fresh online map and
 * adopts its list and active channel when the channel count or active id differ, then reports the
 * new active channel back to ChannelModel. Every response, and every error, is finally handed to
 * the current active ChannelApp.
 */
package de.cyvonor.swr3.channels;

import androidx.lifecycle.MediatorLiveData;

import com.google.gson.JsonObject;

import de.cyvonor.swr3.ccc.api.ApiTier;
import de.cyvonor.swr3.player.meta.Meta;
import de.cyvonor.swr3.player.meta.MetaApiResponse;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.register.AppRegisterStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class ChannelMap {
    private ArrayList<ChannelApp> allChannels;
    /**
     * Receives only the empty list posted by clearAllChannels; allChannels itself is not changed
     * there.
     */
    private MediatorLiveData<List<ChannelApp>> allChannelsLiveData;
    private final JsonObject channelJson;
    private String activeChannelId;
    private final String mainChannelId;
    private final AppRegisterStorage appIdStorage;
    private ChannelApp activeChannel;
    private final StreamApi parentApi;
    private final ChannelModel channelModel;

    /**
     * Online constructor, reached only from onData. A null JSON object, active id or main id
     * throws, and onData catches this and keeps the current map.
     */
    private ChannelMap(JsonObject channelMapJson, String activeChannelId, String mainChannelId, AppRegisterStorage appIdStorage, ChannelModel channelModel, StreamApi parentApi) throws Exception {
        allChannels = new ArrayList<>();
        allChannelsLiveData = new MediatorLiveData<>();

        if (channelMapJson == null) throw new Exception("data schould never be NULL");
        if (activeChannelId == null) throw new Exception("activeChannelId schould never be NULL");
        if (mainChannelId == null) throw new Exception("mainChannelId schould never be NULL");

        this.parentApi = parentApi;

        this.channelJson = channelMapJson;
        this.activeChannelId = activeChannelId;
        this.mainChannelId = mainChannelId;
        this.appIdStorage = appIdStorage;
        this.channelModel = channelModel;
        // create active channel
        if (channelMapJson != null) {
            try {
                // An empty JSON object builds the active channel from its id alone; otherwise it
                // uses the entry keyed by activeChannelId.
                if (channelMapJson.size() > 0) {
                    activeChannel = new ChannelApp(channelMapJson.getAsJsonObject(activeChannelId), mainChannelId, appIdStorage, activeChannelId, parentApi);
                } else {
                    activeChannel = new ChannelApp(activeChannelId, mainChannelId, appIdStorage, activeChannelId, parentApi);
                }
            } catch (Exception e) {
                Timber.e(e);
                // If building the channel throws, for example because that entry is not a JSON
                // object, a placeholder named "No Channel" on the stored main channel id is used
                // instead.
                activeChannel = new ChannelApp(appIdStorage.getMainChannelId(), "No Channel", appIdStorage, activeChannelId, parentApi, appIdStorage.getMainChannelId()); // dummy channel
            }
        } else {
            Timber.e("ChannelMap with empty JSON, use other ctor or check server");
            activeChannel = new ChannelApp(appIdStorage.getMainChannelId(), "Invalid json response", appIdStorage, activeChannelId, parentApi, appIdStorage.getMainChannelId());
        }
        ApiTier.T3_ONLINE.log(this);

        // Runs last because for empty JSON it puts the already built activeChannel into the list.
        parseChannels(channelMapJson);
    }

    /**
     * Offline constructor: the active id and the main id are both the stored main channel id.
     * parseChannels is not called, so allChannels stays empty until an online map replaces it.
     */
    ChannelMap(AppRegisterStorage appIdStorage, ChannelModel channelModel, StreamApi parentApi) {
        allChannels = new ArrayList<>();
        allChannelsLiveData = new MediatorLiveData<>();

        this.parentApi = parentApi;

        this.channelModel = channelModel;
        this.appIdStorage = appIdStorage;

        // create the main channel as active channel

        channelJson = null;
        this.activeChannelId = appIdStorage.getMainChannelId();
        this.mainChannelId = appIdStorage.getMainChannelId();

        activeChannel = new ChannelApp(mainChannelId, appIdStorage.getStationName(), appIdStorage, activeChannelId, parentApi, mainChannelId);

        ApiTier.T3_OFFLINE.log(this);
    }

    /**
     * Creates one new ChannelApp per JSON key, so with non-empty JSON the list entry for the
     * active id is a different object from activeChannel. Example: keys "a" with index 2 and "b"
     * with index 0 give the list b, a.
     */
    private void parseChannels(JsonObject channelMapJson) {
        allChannels.clear();
        if (channelMapJson.size() > 0) {
            Set<String> keys = channelMapJson.keySet();
            for (String id : keys) {
                Timber.v(false, "parseOtherChannels() | found channel: %s", id);
                allChannels.add(new ChannelApp(channelMapJson.getAsJsonObject(id), mainChannelId, appIdStorage, activeChannelId, parentApi));
            }
        } else {
            allChannels.add(activeChannel);
        }

        // Integer.compare avoids the overflow that subtracting indexes could cause.
        // Collections.sort is stable, so equal indexes keep the key iteration order.
        Collections.sort(allChannels, (o1, o2) -> Integer.compare(o1.getIndex(), o2.getIndex()));

        Timber.v(false, "parseOtherChannels() | otherChannels.size() == %d", allChannels.size());
    }

    ChannelApp getActiveChannel() {
        return activeChannel;
    }

    List<ChannelApp> getAllChannels() {
        // Returns the field's current list; update swaps the reference, so a caller holding an
        // earlier list keeps the old one.
        return allChannels;
    }

    /**
     * Example: the offline map has 0 channels, so a first response with 3 channels differs in size
     * and is adopted. A later response with the same 3 channels and the same active id changes
     * nothing, even if the channel contents differ.
     */
    public void onData(MetaApiResponse apiResponse) {
        ChannelMap newChannelMap = null;
        if (apiResponse.data != null && apiResponse.data.meta != null) {
            Meta meta = apiResponse.data.meta;

            try {
                newChannelMap = new ChannelMap(meta.channelsUnparsed, meta.channelActiveId, meta.channelMainId, appIdStorage, channelModel, parentApi);
            } catch (Exception e) {
                // Reached when the response lacks channel JSON or ids; the current map stays in
                // place.
                Timber.e(e, "Invalid JSON: %s");
            }
        }

        if (newChannelMap != null) {
            if (allChannels.size() == newChannelMap.allChannels.size() && newChannelMap.activeChannelId.equals(activeChannelId)) {
                Timber.d(false, "onData() | nothing to change");
            } else {
                Timber.d(false, "onData() | channels will change");
                update(newChannelMap, apiResponse);
                // Called after update so the model receives the channel just adopted.
                channelModel.onNewActiveChannel(activeChannel);
            }
        }

        // Runs whether or not the map changed, and also when the response had no meta; after an
        // update, the newly adopted channel is the one that receives it.
        activeChannel.onData(apiResponse);
    }

    private void update(ChannelMap newChannelMap, MetaApiResponse apiResponse) {
        this.allChannels = newChannelMap.allChannels;
        this.activeChannel = newChannelMap.getActiveChannel();
        this.activeChannelId = newChannelMap.activeChannelId;
    }

    public void onError(de.cyvonor.swr3.ccc.errors.base.Error e) {
        getActiveChannel().onError(e);
    }

    @Override
    public String toString() {
        return "ChannelMap{" +
                "channelJson=" + channelJson +
                ", activeChannel='" + activeChannelId + '\'' +
                ", mainChannel='" + mainChannelId + '\'' +
                ", activeChannelObject=" + activeChannel +
                '}';
    }

    public void clearAllChannels() {
        // postValue may be called from any thread; observers get the empty list later on the main
        // thread.
        allChannelsLiveData.postValue(new ArrayList<>());
    }
}
