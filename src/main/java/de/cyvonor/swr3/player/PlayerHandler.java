package de.cyvonor.swr3.player;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.cyvonor.android.impl.TboApplication;
import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.channels.ChannelApp;
import de.cyvonor.swr3.content.PlayableAudioItem;
import de.cyvonor.swr3.content.pojo.ContentCollection;
import de.cyvonor.swr3.content.pojo.ContentEntryAudio;
import de.cyvonor.swr3.download.DownloadContentItem;
import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.download.LikeHandler;
import de.cyvonor.swr3.download.api.LikedTrackData;
import de.cyvonor.swr3.interfaces.player.UrlMicroPlayer;
import de.cyvonor.swr3.interfaces.player.variants.AppPlayer;
import de.cyvonor.swr3.player.cmds.playback.PausePlayback;
import de.cyvonor.swr3.player.meta.YbridOrigin;
import de.cyvonor.swr3.player.meta.stream.SessionDataForPlayer;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.player.sleeptimer.SleepTime;
import de.cyvonor.swr3.player.sleeptimer.SleeptimerImpl;
import de.cyvonor.swr3.tracks.data.Track;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * The one entry to playback: chooses which player is current (stream, audio files or liked
 * tracks), starts what the screens ask for on it, and owns the sleep timer.
 */
@Singleton
public class PlayerHandler {

    private final StreamApi streamApi;
    private final StreamingPlayer streamingPlayer;
    private final UrlPlayer urlPlayer;
    private final TrackUrlPlayer trackUrlPlayer;
    private final AppPlayer appPlayer;
    private final DownloadHandler downloadHandler;
    private final MutableLiveData<AbstractPlayer> currentPlayerLiveData = new MutableLiveData<>();
    private final SleeptimerImpl sleeptimer;
    private boolean pausedByHandler;

    @Inject
    public PlayerHandler(StreamApi streamApi, StreamingPlayer streamingPlayer, UrlPlayer urlPlayer, TrackUrlPlayer trackUrlPlayer,
                         AppPlayer appPlayer, DialogHandler dialogHandler, LikeHandler likeHandler, DownloadHandler downloadHandler) {
        this.streamApi = streamApi;
        this.streamingPlayer = streamingPlayer;
        this.urlPlayer = urlPlayer;
        this.trackUrlPlayer = trackUrlPlayer;
        this.appPlayer = appPlayer;
        this.downloadHandler = downloadHandler;
        // With no previous player, activate only makes the stream current and leaves the engine
        // untouched. From here on the current player is never null, which pause() and
        // forceResume() rely on.
        activate(streamingPlayer);
        this.sleeptimer = new SleeptimerImpl(this);
    }

    /**
     * Makes the player current. The stream is prepared again when it takes over from another
     * player, since the engine then holds that player's playlist.
     */
    private void activate(AbstractPlayer player) {
        AbstractPlayer previous = currentPlayerLiveData.getValue();
        // Activating the current player again does nothing, so the engine is not prepared a second
        // time.
        if (previous == player) {
            return;
        }
        Timber.d(false, "activate() | %s -> %s", previous, player);
        if (previous != null) {
            // The old player drops its playing and loading flags before the new one picks up the
            // engine state.
            previous.setActive(false);
            SessionDataForPlayer session = streamApi.getCurrentSession().getCurrentSessionData();
            // Only a switch back to the stream with a session URL prepares the engine. Otherwise
            // it keeps the previous player's items.
            if (player == streamingPlayer && session != null && session.URL != null) {
                appPlayer.preparePlayerFor(session.URL);
            }
        }
        player.setActive(true);
        // Published after setActive, so observers see the new player already active with its flags
        // up to date.
        currentPlayerLiveData.setValue(player);
    }

    public LiveData<AbstractPlayer> getCurrentPlayerLiveData() {
        return currentPlayerLiveData;
    }

    public StreamingMicroPlayer getStreamingMicroPlayer() {
        return streamingPlayer;
    }

    public UrlMicroPlayer getUrlMicroPlayer() {
        return urlPlayer;
    }

    public UrlMicroPlayer getTrackUrlMicroPlayer() {
        return trackUrlPlayer;
    }

    public LiveData<SessionDataForPlayer> getStreamingSessionLiveData() {
        return streamApi.getCurrentSession().getSessionDataLiveData();
    }

    //region stream ----------------------------------------------------------------------------

    /**
     * Starts the stream of the active channel, at live or at the given stream time (-1 for live).
     * The start is tracked for the given channel, or for the active one when null.
     */
    private void startStream(long targetJumpTime, @Nullable YbridOrigin origin, @Nullable ChannelApp channel) {
        // Read before the restart. A start without a session is tracked once the session arrives,
        // so tracking it here as well would count it twice.
        boolean hasSession = streamApi.getCurrentSession().containsUrlForPlayer();
        activate(streamingPlayer);
        streamingPlayer.restartStream(false, targetJumpTime, false, origin);
        // Without a session the parked start is tracked once the session arrives.
        if (hasSession) {
            streamApi.trackStream(channel);
        }
    }

    /**
     * Autoplay at app start: the stream of the active channel.
     */
    public void startSimulcast(Context context) {
        // -1 starts at live. With no origin and no channel, the start is tracked for the active
        // channel.
        startStream(-1, null, null);
    }

    public void playChannel(ChannelApp channel, Context context) {
        // The stream becomes current at once, and playback starts in the callback after the
        // switch, tracked for this channel.
        activate(streamingPlayer);
        streamApi.switchToChannel(channel, context, () -> startStream(-1, null, channel), null);
    }

    /**
     * True once the channel list names the station's main channel.
     */
    public boolean hasLiveChannel() {
        return streamApi.getChannelModel().getLiveChannel() != null;
    }

    public void playLiveChannel(Context context) {
        playLiveChannel(context, -1, null);
    }

    /**
     * Plays the station's main channel, switching to it first if another channel is active;
     * on the active channel it starts at the given stream time (-1 for live).
     */
    public void playLiveChannel(Context context, long targetJumpTime, @Nullable YbridOrigin origin) {
        ChannelApp liveChannel = streamApi.getChannelModel().getLiveChannel();
        // A missing live channel, or one already current, plays in place with targetJumpTime and
        // origin. A channel switch always starts at live and drops both.
        if (liveChannel != null && !liveChannel.isCurrentChannel()) {
            playChannel(liveChannel, context);
        } else {
            startStream(targetJumpTime, origin, null);
        }
    }

    /**
     * Plays a track of the stream's played list by going back in the stream to its start.
     */
    public void playTrackItem(Context context, Track track) {
        // The track's start serves as the stream time to jump back to.
        startStream(track.getTrackStart(), YbridOrigin.PLAYLIST, null);
    }

    /**
     * Plays news: in the stream where it can switch to them, else as an audio file.
     */
    public void playNews(ContentEntryAudio news, LifecycleOwner lifecycleOwner) {
        // With the feature on, the news plays inside the stream by id. Otherwise the entry plays
        // as a single file, from its download when one is finished.
        if (TboApplication.getInstance().getYbridFeature()) {
            activate(streamingPlayer);
            streamingPlayer.restartStreamAndPlayNews(news.getIdString());
        } else {
            playAudioItem(news);
        }
    }
    //endregion

    //region on demand -------------------------------------------------------------------------

    public void playAudioItem(ContentEntryAudio audio) {
        playAudioItem(audio, null);
    }

    /**
     * Plays an episode, from its downloaded file when there is one; the collection names it for
     * tracking.
     */
    public void playAudioItem(ContentEntryAudio audio, @Nullable ContentCollection collection) {
        DownloadContentItem download = downloadHandler.getOrCreate(audio);
        // getOrCreate may return null. Only a finished download replaces the online entry.
        PlayableAudioItem item = download != null && download.isDownloaded() ? download : audio;
        // Tracking always names the entry itself, even when its download plays. Without a
        // collection the title is null.
        TboApplication.getTracking().playMedia(audio, collection != null ? collection.getTitle() : null);
        playAudioItems(Collections.singletonList(item), true);
    }

    public void playAudioItem(PlayableAudioItem audio) {
        playAudioItems(Collections.singletonList(audio), true);
    }

    /**
     * Plays the items one after the other; with startPlayback false they are only made current.
     */
    public void playAudioItems(List<PlayableAudioItem> items, boolean startPlayback) {
        activate(urlPlayer);
        if (startPlayback) {
            urlPlayer.play(items);
        }
    }

    public void playLikedTracks(List<LikedTrackData> tracks, OnDemandPlayMode playMode) {
        activate(trackUrlPlayer);
        trackUrlPlayer.play(tracks);
    }
    //endregion

    //region pause and resume ------------------------------------------------------------------

    /**
     * Pauses the current player if it plays, remembering that for resume().
     */
    public void pause() {
        AbstractPlayer player = currentPlayerLiveData.getValue();
        // Overwritten on every call, so a second pause() while already paused clears it and
        // resume() then does nothing. A buffering player counts as not playing and is not paused.
        pausedByHandler = player.isPlayingAudioInternal();
        if (pausedByHandler) {
            player.execute(new PausePlayback(player));
        }
    }

    /**
     * Resumes only what pause() paused.
     */
    public void resume() {
        if (pausedByHandler) {
            // Cleared before resuming, so a second resume() does nothing.
            pausedByHandler = false;
            forceResume();
        }
    }

    public void forceResume() {
        AbstractPlayer player = currentPlayerLiveData.getValue();
        // Resumes no matter who paused. The player's own resume command marks the stream's resume
        // as needing a session.
        player.execute(player.createResumeCommand());
    }
    //endregion

    //region sleep timer -----------------------------------------------------------------------

    public LiveData<SleepTime> getSleepTime() {
        return sleeptimer.getSleepTime();
    }

    public void startSleepTimer(long timeInMillis) {
        sleeptimer.startSleepTime(timeInMillis);
    }

    public void stopSleepTimer() {
        sleeptimer.resetSleepTime();
    }
    //endregion

    /**
     * Ends playback for good, before the app's process ends.
     */
    public void onDestroy() {
        // The timer is reset before the players are torn down, since it stops playback through
        // them when it runs out.
        sleeptimer.resetSleepTime();
        streamingPlayer.onDestroy();
        appPlayer.onDestroy();
    }
}
