/*
 * Central client for stream metadata. It issues meta queries of several session types and passes
 * each result to the streaming session, the channel model and registered listeners. It also
 * forwards Ybrid playback commands with the app id attached. Player errors start a retry loop that
 * re-queries as PlayerRetry at once, then up to three more times 30 seconds apart, before a
 * critical connection error is reported. A channel switch runs a ChannelCommand when the session
 * already has a player URL and a ChannelStart query otherwise; the stored start and switch
 * callbacks fire once and are then cleared. No meta query is sent while the app is unregistered.
 */
package de.cyvonor.swr3.player.meta.stream;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import de.cyvonor.android.impl.TboApplication;
import de.cyvonor.swr3.app_implementation.common.BuildConfig;
import de.cyvonor.swr3.ccc.api.ApiTier;
import de.cyvonor.swr3.ccc.api.SwrServiceProvider;
import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.ccc.errors.impl.ConnectionError;
import de.cyvonor.swr3.ccc.errors.impl.CriticalConnectionError;
import de.cyvonor.swr3.ccc.errors.impl.GeoBlockingError;
import de.cyvonor.swr3.ccc.errors.impl.PlayerError;
import de.cyvonor.swr3.channels.ChannelApp;
import de.cyvonor.swr3.channels.ChannelCommand;
import de.cyvonor.swr3.channels.ChannelModel;
import de.cyvonor.swr3.interfaces.api.DataService;
import de.cyvonor.swr3.interfaces.api.StreamingMetaService;
import de.cyvonor.swr3.player.ConstantsPlayer;
import de.cyvonor.swr3.player.cmds.other.OnYbridSuccessCallback;
import de.cyvonor.swr3.player.cmds.other.SwitchNewsCommand;
import de.cyvonor.swr3.player.cmds.other.YbridCommand;
import de.cyvonor.swr3.player.exo.ExoEvent_Error;
import de.cyvonor.swr3.player.exo.ExoEvent_Meta;
import de.cyvonor.swr3.player.meta.MetaApiCall;
import de.cyvonor.swr3.player.meta.MetaApiResponse;
import de.cyvonor.swr3.player.meta.ResponseCode;
import de.cyvonor.swr3.player.meta.YbridApiCall;
import de.cyvonor.swr3.player.meta.YbridOrigin;
import de.cyvonor.swr3.player.meta.channel.ChannelStartCallback;
import de.cyvonor.swr3.player.meta.channel.ChannelSwitchCallback;
import de.cyvonor.swr3.player.meta.ybrid.SimpleCall;
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback;
import de.cyvonor.swr3.player.meta.ybrid.YbridApi;
import de.cyvonor.swr3.player.meta.ybrid.YbridApiExternal;
import de.cyvonor.swr3.register.AppRegisterStorage;
import de.cyvonor.swr3.tracks.data.Track;
import de.cyvonor.swr3.tracks.data.TrackDataResponse;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Callback;

import timber.log.Timber;

/**
 * Serves as the default response callback for its own meta queries and as the success callback for
 * the commands it launches, so much of its logic runs from callbacks rather than from direct
 * callers.
 */
@Singleton
public class StreamApi implements YbridApi, SimpleCallback<MetaApiResponse>, StreamingSessionRefreshCallback,
        MetaDataRefreshCallback, OnYbridSuccessCallback {

    private final AppRegisterStorage appIdStorage;
    private final StreamingMetaService metaService;
    @NonNull
    private final DataService dataService;
    private final StreamApiMonitor streamApiMonitor;
    private final YbridApiExternal ybridApi;
    private final StreamingSession currentSession;
    private ChannelModel channelModel;
    /**
     * Last call started by queryMeta. It is set back to null when a response reaches this object's
     * onData or onError, including responses routed there by the retry callbacks.
     */
    private SimpleCall<MetaApiResponse> currentQuery;
    /**
     * Channel whose id the ChannelStart query sends. It becomes null when requestMetaFor gets an
     * empty id, and the ChannelStart query then stops before sending.
     */
    @Nullable
    private ChannelApp requestedChannel;

    /**
     * Notified after the session and channel model on each success and on each reported error.
     * ArrayList keeps duplicates, so a listener added twice is called twice, and
     * removeMetaCallback drops only one occurrence.
     */
    private ArrayList<SimpleCallback<MetaApiResponse>> externalCallbacks = new ArrayList<>();
    /**
     * Set by field injection after the constructor has run, so it cannot be used from the
     * constructor; only the reporting branch of onError reads it.
     */
    @Inject
    DialogHandler dialogHandler;
    /**
     * Runs once, when a ChannelStart or PlayerRetry result arrives or a switch succeeds, and is
     * then cleared.
     */
    @Nullable
    private ChannelStartCallback channelStartCallback;
    @Nullable
    private ChannelSwitchCallback channelSwitchCallback;
    /**
     * Channel of a switch sent through ChannelCommand. On a 400, onError requests plain
     * ChannelStart meta for this channel and clears the field.
     */
    @Nullable
    private ChannelApp pendingChannel;

    private boolean activeRetry = false;
    /**
     * Counts delayed retries since the last successful response; onData resets it to 0.
     */
    private int playerRetries;
    private static final int PLAYER_MAX_RETRIES = 3;
    /**
     * Delay in milliseconds, as Handler.postDelayed expects.
     */
    private static final long PLAYER_RETRY_WAIT = 30000;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this singleton, so
     * retries run on that thread, and that thread must have a Looper.
     */
    private final Handler retryHandler = new Handler();
    /**
     * Each run issues a PlayerRetry query. A success goes through the normal onData path, which
     * also resets the counter, while a failure lets checkForRetry decide whether to schedule
     * another run.
     */
    private final Runnable retryRunnable = () -> queryMeta(StreamingSessionType.PlayerRetry, new SimpleCallback<MetaApiResponse>() {
        @Override
        public void onData(MetaApiResponse data) {
            StreamApi.this.onData(data);
        }

        @Override
        public void onError(Error e, ResponseCode responseCode) {
            checkForRetry(e, responseCode);
        }
    });

    /**
     * StreamingSession and ChannelModel receive this instance as their callback before any query
     * is made. The first NonSessionQuery is sent only when auto query is enabled and the app is
     * already registered.
     */
    @Inject
    StreamApi(AppRegisterStorage appIdStorage, SwrServiceProvider serviceProvider) {
        this.appIdStorage = appIdStorage;
        this.metaService = serviceProvider.getMetaService();
        this.dataService = serviceProvider.getDataService();
        streamApiMonitor = new StreamApiMonitor();
        ApiTier.T1.log(this);

        ybridApi = serviceProvider.getYbridWithoutAppId();

        currentSession = new StreamingSession(this);
        channelModel = new ChannelModel(appIdStorage, this);

        runSanityChecks();
        if (ConstantsPlayer.IS_AUTO_QUERY_META()) {
            if (appIdStorage.isRegistered()) {
                queryMeta(StreamingSessionType.NonSessionQuery);
            } else {
                Timber.w("Cant get data yet");
            }
        }
    }

    public ChannelModel getChannelModel() {
        return channelModel;
    }

    /**
     * Only logs a warning for an unregistered app; construction continues either way.
     */
    private void runSanityChecks() {
        if (appIdStorage.isNotRegistered()) {
            Timber.w("appIdStorage.isNotRegistered()");
            BuildConfig.STRICT_CHECKS.booleanValue();
        }
    }

    @Override
    public void triggerQuery(StreamingSessionType type) {
        queryMeta(type);
    }

    /**
     * Uses PlayerRetry, so a waiting start callback runs once the new data arrives.
     */
    public void requestRefreshDueToRegionChange() {
        Timber.v(false, "requestRefreshDueToRegionChange()");
        queryMeta(StreamingSessionType.PlayerRetry);
    }

    @Override
    public void requestRefreshDueTo(ExoEvent_Meta exoEventMeta) {
        Timber.v(false, "requestRefreshDueTo() | %s", exoEventMeta);
        queryMeta(StreamingSessionType.PlayerMeta);
    }

    /**
     * With PLAYER_MAX_RETRIES at 3, failures move the counter to 1, 2 and 3, scheduling a run 30 s
     * later each time. The next failure reports a CriticalConnectionError carrying the IO flag of
     * the last error. That report passes the last response code to onError, so a final 400 takes
     * onError's 400 branches instead of the reporting branch.
     */
    private void checkForRetry(Error playerError, ResponseCode responseCode) {
        if (playerRetries < PLAYER_MAX_RETRIES) {
            playerRetries += 1;
            retryHandler.postDelayed(retryRunnable, PLAYER_RETRY_WAIT);
        } else {
            onError(new CriticalConnectionError(playerError.getWasIOException()), responseCode);
        }
    }

    @Override
    public void requestRefreshDueTo(ExoEvent_Error exoEventError, ChannelStartCallback cb) {
        Timber.v(false, "requestRefreshDueTo() | %s", exoEventError);
        Error error = exoEventError.getError();
        // Stored before the null check, so even an event without an error replaces an earlier
        // start callback.
        this.channelStartCallback = cb;
        if (error == null) {
            return;
        }

        if (error instanceof PlayerError) {
            PlayerError playerError = (PlayerError) error;
            if (error.getWasIOException() || playerError.wasInvalidResponseException() || playerError.getMissingUrl()) {
                // This immediate attempt does not increase playerRetries, so up to three delayed
                // attempts can still follow. The return keeps this event from posting a second run
                // at the ConnectionError check below.
                retryHandler.post(retryRunnable);
                return;
            }
        }
        if (error instanceof ConnectionError) {
            retryHandler.post(retryRunnable);
        }
    }

    @Override
    public void requestMetaFor(ChannelApp channel) {
        Timber.v(false, "requestMetaFor() | %s", channel);
        // TextUtils.isEmpty treats null and empty ids alike. In both cases the ChannelStart query
        // below logs an error and sends nothing.
        if (TextUtils.isEmpty(channel.getId())) {
            Timber.e("Invalid channel: %s", channel);
            requestedChannel = null;
        } else {
            requestedChannel = channel;
        }
        queryMeta(StreamingSessionType.ChannelStart);
    }

    public void queryMetaForChannelList() {
        // Asks for PlayerMeta when the session already has a player URL and for NonSessionQuery
        // otherwise. The result reaches only the channel model and errors are only logged, yet
        // queryMeta still records the session type.
        queryMeta(currentSession.containsUrlForPlayer() ? StreamingSessionType.PlayerMeta : StreamingSessionType.NonSessionQuery, new SimpleCallback<MetaApiResponse>() {
            @Override
            public void onData(MetaApiResponse data) {
                channelModel.onData(data);
            }

            @Override
            public void onError(Error e, ResponseCode reponseCode) {
                Timber.w("onError() | %s", e);
            }
        });
    }

    private void queryMeta(StreamingSessionType sessionType) {
        queryMeta(sessionType, null);
    }

    /**
     * NonSessionQuery sends the flag false, ChannelStart sends the requested channel id, and every
     * other type uses the variant with only the app id and push token.
     */
    private void queryMeta(StreamingSessionType sessionType, SimpleCallback<MetaApiResponse> callback) {
        Timber.d(false, "queryMeta(%s)", sessionType);

        // Returns without touching currentQuery or the session type.
        if (appIdStorage.isNotRegistered()) {
            return; // no need to query meta without Id
        }
        switch (sessionType) {
            case NonSessionQuery:
                currentQuery = new MetaApiCall(metaService.getMeta(appIdStorage.getAppId(), false, TboApplication.getSettingsStorage().getPushToken()), this, sessionType);
                break;
            case ChannelStart:
                if (requestedChannel == null) {
                    Timber.e("requested channel is null - no meta call possible");
                    return;
                }

                currentQuery = new MetaApiCall(metaService.getMeta(appIdStorage.getAppId(), requestedChannel.getId(), TboApplication.getSettingsStorage().getPushToken()), this, sessionType);
                break;
            default:
                currentQuery = new MetaApiCall(metaService.getMeta(appIdStorage.getAppId(), TboApplication.getSettingsStorage().getPushToken()), this, sessionType);
        }
        // Without a caller callback, the response goes to this object's onData and onError, which
        // update the session, channel model and listeners.
        if (callback == null) {
            currentQuery.enqueue(this);
        } else {
            currentQuery.enqueue(callback);
        }
        // Recorded after enqueueing, so it names the most recently issued query, which need not be
        // the one answered next. A ChannelStart without a channel returns earlier and leaves the
        // type unchanged.
        currentSession.setType(sessionType);
    }

    public StreamingSession getCurrentSession() {
        return currentSession;
    }

    @Override
    public void onData(MetaApiResponse data) {
        Timber.i(false, "onData() | %s", data);
        currentQuery = null;
        // Any success ends a retry series, so the next failure starts counting from 0.
        playerRetries = 0;
        streamApiMonitor.onQuerySuccess();
        currentSession.onData(data);
        channelModel.onData(data);
        for (SimpleCallback<MetaApiResponse> callback : externalCallbacks) {
            callback.onData(data);
        }
        // Reads the type of the most recently issued query. Only ChannelStart or PlayerRetry
        // starts the waiting channel, and clearing the callback makes it fire once.
        if (channelStartCallback != null && (currentSession.getSessionType() == StreamingSessionType.ChannelStart || currentSession.getSessionType() == StreamingSessionType.PlayerRetry)) {
            channelStartCallback.startChannel();
            channelStartCallback = null;
        }
    }

    @Override
    public void onError(@NonNull Error error, ResponseCode responseCode) {
        Timber.w("onError() | %s", error);
        currentQuery = null;
        // A 400 with a pending channel falls back to a plain ChannelStart query for that channel;
        // otherwise a 400 triggers one PlayerRetry query, whose own 400 is reported like any
        // other error instead of querying again.
        if (responseCode == ResponseCode.RC_400 && !(pendingChannel == null)) {
            // requestMetaFor sets requestedChannel and issues a ChannelStart query for the channel
            // of the failed switch.
            requestMetaFor(pendingChannel);
            pendingChannel = null;
        } else if (responseCode == ResponseCode.RC_400) {
            queryMeta(StreamingSessionType.PlayerRetry, new SimpleCallback<MetaApiResponse>() {
                @Override
                public void onData(MetaApiResponse data) {
                    StreamApi.this.onData(data);
                }

                @Override
                public void onError(Error e, ResponseCode rc) {
                    StreamApi.this.onError(e, rc == ResponseCode.RC_400 ? ResponseCode.OTHER : rc);
                }
            });
        } else {
            Timber.d("errorHandler | %d", dialogHandler.hashCode());
            // Non-400 errors go to the monitor, session, channel model, dialog handler and
            // listeners, in that order, unless activeRetry is set.
            if (!activeRetry) {
                streamApiMonitor.onError(error);
                currentSession.onError(error);
                channelModel.onError(error);
                dialogHandler.onError(error);
                for (SimpleCallback<MetaApiResponse> callback : externalCallbacks) {
                    callback.onError(error, responseCode);
                }
            }
        }
    }

    public StreamApiMonitor getAvailability() {
        return streamApiMonitor;
    }

    //region forwarding Ybrid API to ybridApi -----------------------------------------------------
    @Override
    public SimpleCall<MetaApiResponse> skip(YbridCommand ybridCommand, YbridOrigin ybridOrigin) {
        // Every forwarding method returns null for an unregistered app, so callers must check the
        // result. Otherwise the request is wrapped with the command and origin in a YbridApiCall,
        // which is not started here.
        if (appIdStorage.isNotRegistered()) {
            return null;
        }
        return new YbridApiCall(this, ybridApi.skip(appIdStorage.getAppId(), ybridOrigin), ybridCommand, ybridOrigin);
    }

    @Override
    public SimpleCall<MetaApiResponse> shiftOffsetAhead(YbridCommand ybridCommand, Long value, YbridOrigin ybridOrigin) {
        if (appIdStorage.isNotRegistered()) {
            return null;
        }
        // Sends the same request as shiftOffset, with the value unchanged.
        return new YbridApiCall(this, ybridApi.shiftOffset(value, appIdStorage.getAppId(), ybridOrigin), ybridCommand, ybridOrigin);
    }

    @Override
    public SimpleCall<MetaApiResponse> shiftOffsetBack(YbridCommand ybridCommand, Long value, YbridOrigin ybridOrigin) {
        if (appIdStorage.isNotRegistered()) {
            return null;
        }
        // Negating the value lets shiftOffset move backwards; 10000 goes out as -10000.
        return new YbridApiCall(this, ybridApi.shiftOffset(-value, appIdStorage.getAppId(), ybridOrigin), ybridCommand, ybridOrigin);
    }

    @Override
    public SimpleCall<MetaApiResponse> shiftToTime(YbridCommand ybridCommand, Long value, YbridOrigin ybridOrigin) {
        if (appIdStorage.isNotRegistered()) {
            return null;
        }
        return new YbridApiCall(this, ybridApi.shiftToTime(value, appIdStorage.getAppId(), ybridOrigin), ybridCommand, ybridOrigin);
    }

    @Override
    public SimpleCall<MetaApiResponse> shiftToLive(YbridCommand ybridCommand, YbridOrigin ybridOrigin) {
        if (appIdStorage.isNotRegistered()) {
            return null;
        }
        return new YbridApiCall(this, ybridApi.shiftToLive(appIdStorage.getAppId(), ybridOrigin), ybridCommand, ybridOrigin);
    }

    @Override
    public SimpleCall<MetaApiResponse> shiftOffset(YbridCommand ybridCommand, Long value, YbridOrigin ybridOrigin) {
        if (appIdStorage.isNotRegistered()) {
            return null;
        }
        return new YbridApiCall(this, ybridApi.shiftOffset(value, appIdStorage.getAppId(), ybridOrigin), ybridCommand, ybridOrigin);
    }

    @Override
    public SimpleCall<MetaApiResponse> shiftBack(YbridCommand ybridCommand, YbridOrigin ybridOrigin) {
        if (appIdStorage.isNotRegistered()) {
            return null;
        }
        return new YbridApiCall(this, ybridApi.shiftBack(appIdStorage.getAppId(), ybridOrigin), ybridCommand, ybridOrigin);
    }

    @Override
    public SimpleCall<MetaApiResponse> shiftAhead(YbridCommand ybridCommand, YbridOrigin ybridOrigin) {
        if (appIdStorage.isNotRegistered()) {
            return null;
        }
        return new YbridApiCall(this, ybridApi.shiftAhead(appIdStorage.getAppId(), ybridOrigin), ybridCommand, ybridOrigin);
    }

    @Override
    public SimpleCall<MetaApiResponse> switchToChannel(YbridCommand ybridCommand, String channelId, YbridOrigin ybridOrigin) {
        if (appIdStorage.isNotRegistered()) {
            return null;
        }
        // The origin is not part of the switch request itself and travels only with the
        // YbridApiCall, as in switchToNews.
        return new YbridApiCall(this, ybridApi.switchToChannel(channelId, appIdStorage.getAppId()), ybridCommand, ybridOrigin);
    }

    @Override
    public SimpleCall<MetaApiResponse> switchToNews(YbridCommand ybridCommand, String newsId, YbridOrigin ybridOrigin) {
        if (appIdStorage.isNotRegistered()) {
            return null;
        }
        return new YbridApiCall(this, ybridApi.switchToNews(newsId, appIdStorage.getAppId()), ybridCommand, ybridOrigin);
    }
    //endregion forwarding Ybrid API to ybridApi

    public void switchToChannel(final ChannelApp channel, Context context, final ChannelStartCallback startCallback, @Nullable ChannelSwitchCallback switchCallback) {
        // Both callbacks replace any stored earlier ones. With a player URL present, the channel
        // is kept as pendingChannel for the 400 fallback and switched by a ChannelCommand; without
        // one, a ChannelStart query is made and onData runs the start callback.
        this.channelStartCallback = startCallback;
        this.channelSwitchCallback = switchCallback;
        if (currentSession.containsUrlForPlayer()) {
            pendingChannel = channel;
            new ChannelCommand(this, channel, this).executeFromUiThread(context, null);
        } else {
            requestMetaFor(channel);
        }
    }

    public void switchToNews(Context context, String newsId) {
        new SwitchNewsCommand(this, newsId, this).executeFromUiThread(context, null);
    }

    /**
     * A null channel falls back to the active channel. If that is also null, nothing is reported,
     * although the wait for a URL still happens. The label is the channel name, or its id when the
     * name is null.
     */
    public void trackStream(@Nullable ChannelApp channel) {

        if (channel == null) {
            channel = channelModel.getActiveChannel().getValue();
        }

        SessionDataForPlayer cachedSessionDataForPlayer = currentSession.getCurrentSessionData();
        // Without a cached player URL, a forever observer waits for session data that has one,
        // reports it once and removes itself; otherwise the stream is reported at once.
        if (!currentSession.containsUrlForPlayer() || cachedSessionDataForPlayer == null || cachedSessionDataForPlayer.URL == null) {
            final ChannelApp finalChannel = channel;
            Observer<SessionDataForPlayer> observer = new Observer<SessionDataForPlayer>() {
                @Override
                public void onChanged(SessionDataForPlayer sessionDataForPlayer) {
                    if (sessionDataForPlayer.URL != null) {
                        if (finalChannel != null) {
                            TboApplication.getTracking().playStream(sessionDataForPlayer.URL, finalChannel.getName() == null ? finalChannel.getId() : finalChannel.getName());
                        }
                        // Removal sits inside the URL check, so updates without a URL keep the
                        // observer registered.
                        currentSession.getSessionDataLiveData().removeObserver(this);
                    }
                }
            };
            currentSession.getSessionDataLiveData().observeForever(observer);
        } else {
            if (channel != null) {
                TboApplication.getTracking().playStream(cachedSessionDataForPlayer.URL, channel.getName() == null ? channel.getId() : channel.getName());
            }
        }
    }

    public boolean isNotRegistered() {
        return appIdStorage.isNotRegistered();
    }

    /**
     * Runs the switch callback before the start callback and clears each, so a later success does
     * not repeat them; pendingChannel is left as it is.
     */
    @Override
    public void onSuccess() {
        Timber.d(false, "channel switch successful");
        if (channelSwitchCallback != null) {
            channelSwitchCallback.onChannelSwitched();
            channelSwitchCallback = null;
        }

        if (channelStartCallback != null) {
            channelStartCallback.startChannel();
            channelStartCallback = null;
        }
    }

    /**
     * Only a GeoBlockingError drops the stored callbacks. After any other failure they stay, and
     * the start callback can still run from a later onData or onSuccess.
     */
    @Override
    public void onError(Error e) {
        Timber.w("channel switch failed");
        if (e instanceof GeoBlockingError) {
            channelSwitchCallback = null;
            channelStartCallback = null;
        }
    }

    public void clearAllChannels() {
        channelModel.clearAllChannels();
    }

    /**
     * A side query for a caller: it sends whether a player URL is known, skips currentQuery and
     * the session type, and delivers the result only to the given callback. Nothing is sent, and
     * the callback is never called, when the app is unregistered or the session type is
     * PlayerStart.
     */
    public void fetchMetaData(SimpleCallback<MetaApiResponse> callback) {
        if (appIdStorage.isNotRegistered()) {
            return; // no need to query meta without Id
        }

        if (currentSession.getSessionType() == StreamingSessionType.PlayerStart) {
            return;
        }

        SessionDataForPlayer cachedSessionDataForPlayer = currentSession.getSessionDataLiveData().getValue();
        boolean hasSession = cachedSessionDataForPlayer != null && cachedSessionDataForPlayer.URL != null;
        Timber.d(false, "### fetchMetaData() - hasSession: %s", hasSession);
        new MetaApiCall(metaService.getMeta(appIdStorage.getAppId(), hasSession, TboApplication.getSettingsStorage().getPushToken()), this, StreamingSessionType.NonSessionQuery).enqueue(callback);
    }

    public void registerMetaCallback(SimpleCallback<MetaApiResponse> callback) {
        externalCallbacks.add(callback);
    }

    public void removeMetaCallback(SimpleCallback<MetaApiResponse> callback) {
        externalCallbacks.remove(callback);
    }

    /**
     * Unlike the meta queries, this does not check registration before reading the app id; the
     * Retrofit callback receives the response directly.
     */
    public void queryForTrackData(Track track, Callback<TrackDataResponse> callback) {
        dataService.getTrackData(track.getRefMdId(), appIdStorage.getAppId()).enqueue(callback);
    }

    public void reloadChannels() {
        channelModel.reloadChannels();
    }
}
