/*
 * Drives audio playback through one active Player at a time: a local SimpleExoPlayer, or a
 * CastPlayer while a cast session is available, with content sent to the cast device through the
 * session's RemoteMediaClient. Callers first stage content, a stream via preparePlayerFor or a
 * playlist via one of the playlist methods, which only builds the media source and the first cast
 * item. start then loads that content into the active player and begins playback. ExoPlayer
 * callbacks become LiveData: a state value, an event stream carrying either the pending error or a
 * no-change event, and the current media id. Cast session callbacks swap the active player, and
 * onDestroy releases the players.
 */
package de.cyvonor.swr3.player.exo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import de.cyvonor.android.impl.LiveDataSource;
import de.cyvonor.android.impl.TboApplication;
import de.cyvonor.swr3.app_implementation.common.BuildConfig;
import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.ccc.errors.impl.ConnectionError;
import de.cyvonor.swr3.ccc.errors.impl.PlayerError;
import de.cyvonor.swr3.chromecast.CastUtils;
import de.cyvonor.swr3.chromecast.CastWrapper;
import de.cyvonor.swr3.content.PlayableAudioItem;
import de.cyvonor.swr3.download.api.LikedTrackData;
import de.cyvonor.swr3.interfaces.player.variants.ExoEvent;
import de.cyvonor.swr3.tracking.TrackingAnalytics;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * One shared instance holds both players and all playback state, so every caller sees the same
 * active player and the same staged content.
 */
@Singleton
public class AppPlayer implements de.cyvonor.swr3.interfaces.player.variants.AppPlayer, Player.Listener, MetadataOutput, SessionAvailabilityListener, Cast.MessageReceivedCallback {


    private final CastContext castContext;
    /**
     * Republished on every player swap in setCurrentPlayer, so observers can rebind to whichever
     * player is now active.
     */
    MutableLiveData<Player> currentPlayerLiveData = new MutableLiveData<>();

    /**
     * Lets preparePlayerFor skip rebuilding a stream source for a URL it has already built one
     * for.
     */
    private String lastUrlForCompare;
    /**
     * Set only in preparePlayerFor, next to lastUrlForCompare; start falls back to it when a
     * stream has to be rebuilt.
     */
    private String lastUrlForRecovery;

    /**
     * Only logs remote status and metadata updates; it is registered and unregistered together
     * with remoteMediaClient.
     */
    private RemoteMediaClient.Callback remoteMediaClientCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            super.onStatusUpdated();
            Timber.w("remote client status updated");
        }

        @Override
        public void onMetadataUpdated() {
            super.onMetadataUpdated();
            Timber.w("remote client metadata updated");
        }
    };

    private final Context context;

    /**
     * Starts at -1 and is the index setCurrentPlayer hands to the new player on a swap.
     */
    private int currentItemIndex;

    @Override
    public boolean requiresUrl() {
        // An error also counts as needing a URL, so after a failure the stream source is rebuilt
        // rather than reused.
        if ((currentUrl == null) || (currentError != null)) {
            Timber.i(false, "requiresUrl() | true");
            return true;
        } else {
            Timber.v(false, "requiresUrl() | false");
            return false;
        }

    }

    @Override
    public void start() {
        Timber.i(false, "start()");
        currentError = null;
        // The URL checks apply only to a local stream; playlists and casting skip straight to
        // loading.
        if ((currentPlayer == exoPlayer) && (currentMediaType == MediaType.STREAM)) {
            // currentError was cleared just above, so here this only tests whether currentUrl is
            // null.
            if (requiresUrl()) {
                Timber.e("start() | without URL, try to recover");
                if (currentUrl != null) {
                    createMediaSourceFromUrl(currentUrl);
                }
                if (lastUrlForRecovery != null) {
                    // Runs after the currentUrl branch, so when both URLs exist this call's source
                    // replaces the one built from currentUrl.
                    createMediaSourceFromUrl(lastUrlForRecovery);
                }

            }
            // still null?
            if (currentUrl == null) {
                Timber.v(false, "currentUrl == null");
                // The error is published directly rather than through pushStateAndEvent, so
                // currentError stays set and getPlaybackError and requiresUrl keep reporting it
                // until the next push or start.
                currentError = new PlayerError(null, true);
                eventsLiveData.setValue(new ExoEvent_Error(currentError));
                return;
            }
        }

        // Whatever was staged last (stream source or playlist) is loaded on every start, which
        // also re-prepares the ExoPlayer.
        if (currentPlayer == exoPlayer) {
            loadCurrentMediaSourceToExoPlayer();
        } else {
            loadCurrentItemsToCastPlayer();
        }

        // start now
        currentPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        Timber.i(false, "start()");
        currentPlayer.setPlayWhenReady(false);
    }

    @Override
    public void stop() {
        Timber.i(false, "stop()");
        currentPlayer.stop();
    }

    @Override
    public void resume() {
        Timber.i(false, "resume()");
        currentPlayer.setPlayWhenReady(true);
    }

    @Override
    public void shiftTo(long shiftTimeInMS) {
        Timber.v(false, "shiftTo() %d", shiftTimeInMS);
        // Position, window and seek all go to the current player, the cast player while casting.
        // Example: at 30000 ms, shiftTo(-10000) seeks to 20000 ms.
        long newTimeAbsolut = currentPlayer.getCurrentPosition() + shiftTimeInMS;
        currentPlayer.seekTo(currentPlayer.getCurrentWindowIndex(), newTimeAbsolut);
    }

    @Override
    public void skipForwards() {
        // At the last item nothing happens rather than wrapping around; skipBackwards behaves the
        // same at the first item.
        if (currentPlayer.hasNext()) {
            currentPlayer.next();
        }
    }

    @Override
    public void skipBackwards() {
        if (currentPlayer.hasPrevious()) {
            currentPlayer.previous();
        }
    }

    @Override
    public void prepareOnDemandPlaylist(List<LikedTrackData> tracks) {

        // An empty list leaves the previously staged source, cast item and media type untouched.
        if (tracks.size() == 0) {
            return;
        }
        List<MediaSource> items = new ArrayList<>();
        List<MediaInfo> castItems = new ArrayList<>();
        for (LikedTrackData data : tracks) {
            // Each track gets its own data source factory, with the app's package name as the user
            // agent.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                    Util.getUserAgent(context, context.getPackageName()));
            MediaItem mediaItem = CastUtils.buildMediaItem(String.valueOf(data.getId()), data.getSourcePlaybackUrl());
            MediaSource audioSource = new ProgressiveMediaSource
                    .Factory(dataSourceFactory)
                    .createMediaSource(mediaItem);
            items.add(audioSource);

            MediaMetadata metadata = CastUtils.buildLikedSongMetadata(data);
            MediaInfo mediaInfo = CastUtils.buildMediaInfo(metadata, data.getSourcePlaybackUrl(), 0);
            castItems.add(mediaInfo);

        }

        // The concatenated source plays the tracks in list order as one timeline for the local
        // player.
        ConcatenatingMediaSource audioSource = new ConcatenatingMediaSource();
        audioSource.addMediaSources(items);
        this.currentMediaSource = audioSource;
        if (castItems.size() > 0) {
            // Only the first track's MediaInfo is kept; the cast side is loaded with that single
            // item.
            currentCastInfoItem = castItems.get(0);
        }
        // TRACK type turns off the same-URL shortcut in preparePlayerFor and the URL checks in
        // start.
        currentMediaType = MediaType.TRACK;
        // The source is only staged here; it reaches the ExoPlayer when start or a player swap
        // loads it.
        currentPlayer.seekTo(0);

    }

    @Override
    public void prepareAudioPlaylist(List<PlayableAudioItem> items) {
        // Same staging as prepareOnDemandPlaylist, with news-audio metadata for the cast item
        // instead of liked-song metadata.
        if (items.size() == 0) {
            return;
        }
        List<MediaSource> mediaSources = new ArrayList<>();
        List<MediaInfo> castItems = new ArrayList<>();
        for (PlayableAudioItem playableAudioItem : items) {
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                    Util.getUserAgent(context, context.getPackageName()));
            MediaItem mediaItem = CastUtils.buildMediaItem(playableAudioItem.getIdString(), playableAudioItem.getDataPath());
            MediaSource audioSource = new ProgressiveMediaSource
                    .Factory(dataSourceFactory)
                    .createMediaSource(mediaItem);
            mediaSources.add(audioSource);

            MediaMetadata metadata = CastUtils.buildNewsAudioMetaData(playableAudioItem);
            MediaInfo mediaInfo = CastUtils.buildMediaInfo(metadata, playableAudioItem.getDataPath(), 0);
            castItems.add(mediaInfo);

        }

        ConcatenatingMediaSource audioSource = new ConcatenatingMediaSource();
        audioSource.addMediaSources(mediaSources);
        this.currentMediaSource = audioSource;
        if (castItems.size() > 0) {
            currentCastInfoItem = castItems.get(0);
        }
        currentMediaType = MediaType.TRACK;
        currentPlayer.seekTo(0);
    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
        // A null item leaves the last published tag in place.
        if (mediaItem != null) {
            currentTagLiveData.setValue(mediaItem.mediaId);
        }
    }

    @Override
    public void preparePlayerFor(String url) {
        Timber.i(false, "preparePlayerFor() | %s", url);
        if (url == null) {
            Timber.e("URL should not be null at this point");
            return;
        }
        // currentUrl is set before the duplicate check, so even a skipped call makes requiresUrl
        // false when no error is pending.
        this.currentUrl = url; // we got the url
        if (currentMediaType == MediaType.STREAM) {
            // Example: while in STREAM mode, preparePlayerFor("a") twice builds a source only
            // once; the second call returns here and the existing source is kept.
            if ((this.lastUrlForCompare != null) && (this.lastUrlForCompare.equals(url))) {
                Timber.v(false, "preparePlayerFor() | same url, return now: %s", url);
                return;
            }
        }
        // it's not the same, just remember it for comparison
        lastUrlForCompare = url;
        lastUrlForRecovery = url;
        createMediaSourceFromUrl(url);
    }

    @Override
    public ExoPlayerState getCurrentState() {
        ExoPlayerState state = stateLogicResultLiveData.getValue();
        // Falls back to UNKNOWN so callers never receive null.
        return state != null ? state : ExoPlayerState.UNKNOWN;
    }

    // Observer Patten - OBSERVABLE
    @Override
    public LiveData<ExoPlayerState> getStates() {
        return stateLogicResultLiveData;
    }

    @Override
    public LiveDataSource<ExoEvent> getEventsLiveData() {
        // The returned source hands out the same MediatorLiveData on every call.
        return () -> eventsLiveData;
    }

    @Override
    public LiveData<String> getCurrentTagLiveData() {
        return currentTagLiveData;
    }

    @Override
    public boolean isPlaying() {
        return currentPlayer.isPlaying();
    }

    @Override
    public boolean isLoading() {
        return currentPlayer.isLoading();
    }

    @Override
    public long getCurrentPosition() {
        return currentPlayer.getCurrentPosition();
    }

    private long getBufferSize() {
        // Milliseconds buffered ahead of playback, e.g. buffered position 45000 and content
        // position 30000 give 15000.
        long bufferedDurationMs = currentPlayer.getBufferedPosition() - currentPlayer.getContentPosition();
        return bufferedDurationMs;
    }
    
    @Override
    public Error getPlaybackError() {
        return currentError;
    }

    @Override
    public void onPlayerError(PlaybackException playbackException) {
        // The cast assumes ExoPlayer only reports ExoPlaybackException.
        ExoPlaybackException exoPlaybackException = (ExoPlaybackException) playbackException;
        Timber.w("onPlayerError() exoPlaybackException == %s", exoPlaybackException);
        // Source errors become a ConnectionError; renderer, unexpected and remote errors fall
        // through into a PlayerError. Example: a renderer error tracks TYPE_RENDERER,
        // TYPE_UNEXPECTED and TYPE_REMOTE, in that order. Other types leave currentError as it
        // was.
        switch (exoPlaybackException.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                currentError = new ConnectionError(exoPlaybackException);
                TrackingAnalytics.trackPlayerError("TYPE_SOURCE");
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                TrackingAnalytics.trackPlayerError("TYPE_RENDERER");
                // fall through
            case ExoPlaybackException.TYPE_UNEXPECTED:
                TrackingAnalytics.trackPlayerError("TYPE_UNEXPECTED");
                // fall through
            case ExoPlaybackException.TYPE_REMOTE:
                TrackingAnalytics.trackPlayerError("TYPE_REMOTE");
                currentError = new PlayerError(exoPlaybackException, false);
                break;
            default:
                break;
        }
        Timber.e("onPlayerError() Type: %s - Message: %s", exoPlaybackException.type, exoPlaybackException.getMessage());
        Timber.w("onPlayerError()  currentError = new PlayerError | %s", currentError);
        // The state is read from the ExoPlayer even while casting; pushing it also emits the error
        // event and clears currentError.
        pushStateAndEvent(ExoPlayerState.from(exoPlayer.getPlaybackState()));

    }


    @Override
    public void onMetadata(Metadata metadata) {
        Timber.d(false, "onMetadata - trigger ExoEvent");
        ExoEvent_Meta exoEvent = new ExoEvent_Meta(metadata);
        // Invalid metadata is dropped, so observers only get meta events that passed isValid.
        if (exoEvent.isValid()) {
            Timber.d(false, "meta event valid - publish event");
            eventsLiveData.setValue(exoEvent);
            logBuffer();
        } else {
            Timber.d(false, "invalid meta event received");
        }

    }

    @Override
    public void setupCast(MediaInfo info, MediaType type) {
        // a stream already running on the cast device is not loaded again
        if ((currentPlayer == castPlayer) && (currentMediaType == MediaType.STREAM) && (type == MediaType.STREAM)) {
            return;
        }
        currentMediaType = type;
        currentCastInfoItem = info;
        loadCurrentItemsToCastPlayer();
    }

    // Singleton with API OR Huawei Issues
    @Nullable
    private final CastPlayer castPlayer;

    private MediaInfo currentCastInfoItem;

    private RemoteMediaClient remoteMediaClient;

    ///////////////////////////////////////////////////////
    // State and Variables: If required we use LiveData //
    ///////////////////////////////////////////////////////
    // Logic of STATE: LiveData passive receiver internal State
    private final MediatorLiveData<ExoEvent> eventsLiveData = new MediatorLiveData<>();
    /**
     * Starts at UNKNOWN, so it has a value before the first state push.
     */
    private final MutableLiveData<ExoPlayerState> stateLogicResultLiveData = new MutableLiveData<>(ExoPlayerState.UNKNOWN);
    private final MutableLiveData<String> currentTagLiveData = new MutableLiveData<>();


    /**
     * Always one of exoPlayer or castPlayer; all transport calls are routed to it.
     */
    private Player currentPlayer;

    // Exo Player
    private final SimpleExoPlayer exoPlayer;
    /**
     * Built by createMediaSourceFromUrl for a stream or as a concatenation for a playlist; loaded
     * only by loadCurrentMediaSourceToExoPlayer.
     */
    private MediaSource currentMediaSource;
    /**
     * STREAM until a playlist is staged or setupCast passes another type.
     */
    private MediaType currentMediaType;
    private String currentUrl;

    // Current State
    private Error currentError;


    @Inject
    public AppPlayer(Context context) {
        this.context = context;
        // The cast context comes from the application's shared wrapper and may be null.
        CastWrapper castWrapper = TboApplication.getCastWrapper();
        this.castContext = castWrapper.getCastContext();

        this.currentMediaType = MediaType.STREAM;
        this.currentItemIndex = -1;
        Timber.v(false, "ctor()");
        // Passing true with the media audio attributes lets ExoPlayer handle audio focus.
        exoPlayer = new SimpleExoPlayer.Builder(context)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).build(), true )
                .build();
        exoPlayer.addListener(this);

        // Without casting support castPlayer stays null and no session listeners are registered,
        // so cast callbacks never arrive.
        if (BuildConfig.IS_HUAWEI || castContext == null) {
            castPlayer = null; // avoid NPes but do the checks before
        } else {
            castPlayer = new CastPlayer(castContext);
            castWrapper.addListener(this);
            castWrapper.setSessionAvailabilityListener(this);
        }


        // default cast item until a stream or playlist is set up
        this.currentCastInfoItem = CastUtils.buildMediaInfo(CastUtils.buildDefaultMetadata(), "", 0);

        setCurrentPlayer(castWrapper.isCastSessionAvailable() ? castPlayer : exoPlayer);

        // provide state for LiveData
        this.lastExoPlaybackState = currentPlayer.getPlaybackState();
        this.lastExoPlayWhenReady = currentPlayer.getPlayWhenReady();
        pushStateAndEvent(ExoPlayerState.from(currentPlayer.getPlaybackState()));
    }




    private void setCurrentPlayer(@NonNull Player player) {
        Timber.d(false, "setCurrentPlayer(%s)", player);
        // Re-selecting the active player does nothing, so nothing is stopped or reloaded.
        if (player == currentPlayer) {
            return;
        }
        long prevStreamPosition = C.TIME_UNSET;
        boolean prevPlayWhenReady = false;
        int prevPlayerWindowIndex = -1;
        Player prevPlayer = currentPlayer;
        if (prevPlayer != null) {
            // Position and play intent are read only when the old player has not ended.
            if (prevPlayer.getPlaybackState() != Player.STATE_ENDED) {
                long currentPosition = prevPlayer.getCurrentPosition();
                prevPlayWhenReady = prevPlayer.getPlayWhenReady();
                prevPlayerWindowIndex = currentItemIndex;
                // the position is only kept when no item index is known
                if (prevPlayerWindowIndex == C.INDEX_UNSET) {
                    prevStreamPosition = currentPosition;
                }
            }
            // The old player is stopped and emptied so both never play at once.
            prevPlayer.stop(); prevPlayer.clearMediaItems();
        }
        currentPlayer = player;
        currentPlayerLiveData.setValue(currentPlayer);

        if (currentPlayer == exoPlayer) { // Local Media Player
            // Without a URL there is nothing to load locally; the swap then leaves the ExoPlayer
            // empty.
            if (currentUrl != null) {
                loadCurrentMediaSourceToExoPlayer();
            }
        } else { // CastPlayer
            // While remoteMediaClient is still null this load does nothing.
            loadCurrentItemsToCastPlayer();
        }
        if (prevPlayerWindowIndex != C.INDEX_UNSET) {
            currentPlayer.seekTo(prevPlayerWindowIndex, prevStreamPosition);
            currentPlayer.setPlayWhenReady(prevPlayWhenReady);
        }
    }

    private void loadCurrentMediaSourceToExoPlayer() {
        Timber.w("loadCurrentMediaSourceToExoPlayer()");
        // Replaces whatever the ExoPlayer held, then prepares it so it starts buffering.
        exoPlayer.setMediaSource(currentMediaSource);
        exoPlayer.prepare();
    }

    private void loadCurrentItemsToCastPlayer() {
        Timber.w("loadCurrentItemsToCastPlayer()");

        // Loads go through the session's RemoteMediaClient, not the CastPlayer, and are dropped
        // until a session has supplied one.
        if (remoteMediaClient != null) {
            MediaLoadRequestData mediaLoadRequestData = new MediaLoadRequestData.Builder()
                    .setMediaInfo(currentCastInfoItem)
                    .build();
            remoteMediaClient.load(mediaLoadRequestData);
        }

    }

    @Override
    public LiveData<Player> getCurrentPlayerLiveData() {
        return currentPlayerLiveData;
    }


    private Integer lastExoPlaybackState = null;
    private Boolean lastExoPlayWhenReady = null;

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        boolean didChange = false;

        // Only a playback-state change counts as a change for the log; a playWhenReady change is
        // stored silently.
        if (playbackState != this.lastExoPlaybackState.intValue()) {
            this.lastExoPlaybackState = playbackState;
            didChange = true;
        }

        if (playWhenReady != this.lastExoPlayWhenReady.booleanValue()) {
            this.lastExoPlayWhenReady = playWhenReady;
        }

        if (didChange) {
            Timber.i(false, "onPlayerStateChanged() | exoPlayer new state: %d | %s", playbackState, playWhenReady);
        } else {
            Timber.v(false, "onPlayerStateChanged() didNotChange");
        }

        // ready but not playing is reported as ready to resume
        if (!playWhenReady && (playbackState == Player.STATE_READY)) {
            // A ready but paused player is reported as ready to resume so observers can tell it
            // from playing.
            playbackState = ExoPlayerState.READY_TO_RESUME.internalState;
        }
        // A state and an event are pushed on every callback, changed or not.
        pushStateAndEvent(ExoPlayerState.from(playbackState));

    }

    @Override
    public long getDuration() {
        return currentPlayer.getDuration();
    }

    /**
     * Replaces currentMediaSource but does not load it; loading happens in start or a player swap.
     */
    private void createMediaSourceFromUrl(@NonNull String embeddedUrL) {
        Timber.v(false, "loadUrlDataSource(%s)", embeddedUrL);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getPackageName()));

        MediaItem mediaItem = CastUtils.buildMediaItem(embeddedUrL);

        currentMediaSource = new ProgressiveMediaSource
                .Factory(dataSourceFactory)
                .createMediaSource(mediaItem);
    }

    private void pushStateAndEvent(@NonNull ExoPlayerState newState) {
        Timber.d(false, "pushStateAndEvent() " + AppPlayer.this.toString());

        // post state
        stateLogicResultLiveData.setValue(newState);

        // check for errors
        if (currentError != null) {
            eventsLiveData.setValue(new ExoEvent_Error(currentError));
        } else {
            eventsLiveData.setValue(new ExoEvent_NoChange());
        }
        // Cleared after publishing, so the same error is not sent again on the next push.
        currentError = null;
        // it's up to the listeners to controll their own state changes and react to differences
        logBuffer();
    }

    private void logBuffer() {
        long buffer = getBufferSize();
        Timber.i(false, "logBuffer() | currentBufferSize: %d", buffer);
    }


    @Override
    public void onCastSessionAvailable() {
        Timber.d(false, "new cast session available");
        if ((castContext != null) && (castPlayer != null)) {
            // The swap runs before remoteMediaClient is set, so its own cast load does nothing and
            // the explicit load below sends the current item.
            setCurrentPlayer(castPlayer);
            // The client is taken from the session that has just become available.
            RemoteMediaClient remoteMediaClient = castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
            this.remoteMediaClient = remoteMediaClient;
            remoteMediaClient.registerCallback(remoteMediaClientCallback);
            loadCurrentItemsToCastPlayer();
        }
    }

    @Override
    public void onCastSessionUnavailable() {
        Timber.d(false, "cast session gone");
        // The local player takes over first; the remote callback is then unregistered and the
        // client dropped so later cast loads do nothing.
        setCurrentPlayer(exoPlayer);
        if (remoteMediaClient != null) {
            remoteMediaClient.unregisterCallback(remoteMediaClientCallback);
        }
        remoteMediaClient = null;
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {}

    @Override
    public Player getCurrentExoPlayer() {
        return currentPlayer;
    }

    @Override
    public CastPlayer getCastPlayer() {
        return castPlayer;
    }

    @Override
    public String toString() {
        // Used in the pushStateAndEvent log line to show URL, pending error and last known state.
        return "ExoPlayer{" + ", url='" + currentUrl + '\'' +
                ", e=" + currentError + ", state=" + lastExoPlaybackState +
                ", playWhenReady=" + lastExoPlayWhenReady +
                '}';
    }

    @Override
    public void onDestroy() {
        // Ending the session with true also stops casting on the receiver before the CastPlayer is
        // released.
        if ((castContext != null) && (castPlayer != null)) {
            SessionManager sessionManager = castContext.getSessionManager();
            sessionManager.endCurrentSession(true);
            castPlayer.setSessionAvailabilityListener(null);
            castPlayer.release();
        }
        currentCastInfoItem = null;
        // After release the ExoPlayer cannot be used again, so this instance is finished.
        exoPlayer.release();
    }

}
