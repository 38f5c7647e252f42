/*
 * Drives live-stream playback for the active channel and publishes what the UI needs: the current
 * track, the track list, the play/pause toggle and a list of extra commands. Observers on the app
 * player, the active channel and the current streaming session keep the cast setup, the track data
 * and the command list up to date. Playback commands that need a session URL are parked in pending
 * fields, and a PlayerStart session query is triggered. onSessionDataChanged later prepares the
 * player with the new URL and runs whatever was parked. A paused timestamp from PlayPauseHandler
 * makes a start resume at that time through a jump. The jump's success or error callback then
 * starts the player.
 */
package de.cyvonor.swr3.player;

import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;

import de.cyvonor.android.impl.DayTimeUtils;
import de.cyvonor.android.impl.TboApplication;
import de.cyvonor.swr3.app_implementation.common.BuildConfig;
import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.ccc.errors.impl.GeoBlockingError;
import de.cyvonor.swr3.channels.ChannelApp;
import de.cyvonor.swr3.channels.ChannelModel;
import de.cyvonor.swr3.chromecast.CastUtils;
import de.cyvonor.swr3.interfaces.player.PlaybackCommand;
import de.cyvonor.swr3.interfaces.player.PlayerCommand;
import de.cyvonor.swr3.interfaces.player.SwrStreamingPlayer;
import de.cyvonor.swr3.interfaces.player.variants.AppPlayer;
import de.cyvonor.swr3.interfaces.player.variants.ExoEvent;
import de.cyvonor.swr3.player.backtolive.AlwaysLiveOffset;
import de.cyvonor.swr3.player.backtolive.BackToLiveData;
import de.cyvonor.swr3.player.backtolive.Offset;
import de.cyvonor.swr3.player.backtolive.OffsetImpl;
import de.cyvonor.swr3.player.cmds.other.BackToLiveCommand;
import de.cyvonor.swr3.player.cmds.other.FavoritesCommand;
import de.cyvonor.swr3.player.cmds.other.GoogleCastCommand;
import de.cyvonor.swr3.player.cmds.other.JumpToTimeCommand;
import de.cyvonor.swr3.player.cmds.other.OnYbridSuccessCallback;
import de.cyvonor.swr3.player.cmds.other.SharingCommand;
import de.cyvonor.swr3.player.cmds.other.SleeptimerCommand;
import de.cyvonor.swr3.player.cmds.other.SwitchNewsCommand;
import de.cyvonor.swr3.player.cmds.other.SwitchSongCommand;
import de.cyvonor.swr3.player.cmds.other.YbridCommand;
import de.cyvonor.swr3.player.cmds.playback.PausePlayback;
import de.cyvonor.swr3.player.cmds.playback.StartStreamPlayback;
import de.cyvonor.swr3.player.exo.ExoEvent_Error;
import de.cyvonor.swr3.player.exo.ExoEvent_Meta;
import de.cyvonor.swr3.player.exo.MediaType;
import de.cyvonor.swr3.player.meta.YbridOrigin;
import de.cyvonor.swr3.player.meta.stream.SessionDataForPlayer;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.player.meta.stream.StreamingSession;
import de.cyvonor.swr3.player.meta.stream.StreamingSessionType;
import de.cyvonor.swr3.player.ui.scrubbar.model.AudioWaveData;
import de.cyvonor.swr3.player.ybrid.YbridAction;
import de.cyvonor.swr3.tooltips.TooltipManager;
import de.cyvonor.swr3.tracks.data.Track;
import de.cyvonor.swr3.tracks.data.TrackList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Single injected instance; it also serves as the success/error callback of the Ybrid commands it
 * creates with itself as callback, which is how a resume after pause finally starts the player.
 */
@Singleton
public class StreamingPlayer extends AbstractPlayer implements SwrStreamingPlayer, StreamingMicroPlayer, OnYbridSuccessCallback {

    /**
     * Reused buffer for the extra commands: cleared and refilled on every update, then published
     * as the same list instance through otherCommands.
     */
    private final ArrayList<PlayerCommand> cmds = new ArrayList<>();
    private final MediatorLiveData<List<PlayerCommand>> otherCommands = new MediatorLiveData<>();

    /**
     * Both track fields are set with postValue, so updates coming from the track observer are
     * delivered on the main thread.
     */
    private final MutableLiveData<Track> currentTrackData = new MutableLiveData<>();
    private final MutableLiveData<TrackList> currentTrackListData = new MutableLiveData<>();

    private final Context context;
    private final StreamApi api;
    private final ChannelModel channelModel;

    private final GoogleCastCommand castCommand;
    private final YbridCommand shiftOffsetBackCommand;
    private final YbridCommand shiftOffsetAheadCommand;
    private final YbridCommand switchSongCommand;
    /**
     * Public so other player classes can run or configure these two commands directly.
     */
    public final BackToLiveCommand backToLiveCommand;
    public final JumpToTimeCommand jumpToTimeCommand;
    private final SleeptimerCommand sleeptimerCommand;
    private final FavoritesCommand favoritesCommand;
    private final SharingCommand sharingCommand;

    private final PlayPauseHandler playPauseHandler;
    private final Offset offset;
    /**
     * Java gives this final field false until the constructor's last line assigns it, so it tells
     * apart calls arriving before construction has finished.
     */
    private final boolean ctorDone;
    /**
     * Set when a start turns into a jump to the paused timestamp; cleared once onSuccess, or
     * onError for a geo-blocking error, has started the player.
     */
    private boolean isPendingAfterPaused;

    // kept as single instances so the same observer can be removed again
    private final Observer<Player> playerObserver = this::onPlayerChanged;
    private final Observer<ChannelApp> channelObserver = this::onChannelChanged;
    private final Observer<SessionDataForPlayer> sessionDataObserver = this::onSessionDataChanged;
    // the channel whose current track is observed, so its observer can be removed on the next change
    private ChannelApp trackChannel;
    /**
     * Reads trackChannel when a track arrives, not when the observer is created, so
     * onChannelChanged assigns trackChannel before it subscribes this observer.
     */
    private final Observer<Track> trackNowObserver = track -> updateCurrentTrack(track, trackChannel.getTrackList());

    @Override
    public PlayerType getType() {
        return PlayerType.STREAMING;
    }

    /**
     * Feeds the null check in onChannelChanged; the chain assumes a current session with an id
     * object exists.
     */
    public String getSessionId() {
        return this.api.getCurrentSession().getId().getIdValue();
    }

    private void registerForPlayerChanges() {
        this.appPlayer.getCurrentPlayerLiveData().observeForever(this.playerObserver);
    }

    private void removeObserverForPlayerChanges() {
        this.appPlayer.getCurrentPlayerLiveData().removeObserver(this.playerObserver);
    }

    /**
     * Casting is offered as enabled only while the active player is a CastPlayer; the command list
     * is rebuilt so the UI sees the change.
     */
    private void onPlayerChanged(Player player) {
        this.castCommand.toggleCastEnabled(player instanceof CastPlayer);
        this.updateOtherCommands("onPlayerChanged()");
    }

    private void registerForChannelChanges() {
        Timber.v(false, "registerForChannelChanges() - will use this.onChannelChanged");
        this.channelModel.getActiveChannel().observeForever(this.channelObserver);
    }

    private void removeObserverForChannelChanges() {
        this.channelModel.getActiveChannel().removeObserver(this.channelObserver);
    }

    private void onChannelChanged(ChannelApp channel) {
        Timber.d(false, "onChannelChange: %s", channel);
        this.updateOtherCommands("onChannelChange()");

        // The cast media info is built from the session id here, while onSessionDataChanged builds
        // it from the stream URL.
        if (this.getSessionId() != null) {
            this.appPlayer.setupCast(CastUtils.buildMediaInfo(CastUtils.buildStreamMetadata(channel), this.getSessionId(), 0L), MediaType.STREAM);
        }

        // Only the current channel's track is observed; the previous channel's observer is removed.
        // The observer forwards the track with the channel's track list at that moment.
        if (this.trackChannel != null) {
            this.trackChannel.getTrackNow().removeObserver(this.trackNowObserver);
        }
        this.trackChannel = channel;
        channel.getTrackNow().observeForever(this.trackNowObserver);
    }

    private void registerForSessionChanges() {
        Timber.v(false, "registerForSessionChanges() - will use this.onSessionDataChanged");
        this.api.getCurrentSession().getSessionDataLiveData().observeForever(this.sessionDataObserver);
    }

    private void removeObserverForSessionChanges() {
        this.api.getCurrentSession().getSessionDataLiveData().removeObserver(this.sessionDataObserver);
    }

    /**
     * Acts only once the current session holds a player URL. The order is: prepare the player, run
     * a parked Ybrid command, run a parked playback command, and finally resume a paused position.
     */
    private void onSessionDataChanged(SessionDataForPlayer sessionData) {
        if (this.api.getCurrentSession().containsUrlForPlayer()) {
            final ChannelApp channel = this.getCurrentChannel().getValue();
            if (sessionData.URL != null && channel != null) {
                this.appPlayer.setupCast(CastUtils.buildMediaInfo(CastUtils.buildStreamMetadata(channel), sessionData.URL, 0L), MediaType.STREAM);
            }
            Timber.i(false, "onSessionDataChanged() - preparePlayerFor() %s", sessionData.URL);
            this.appPlayer.preparePlayerFor(sessionData.URL);

            // News first starts the stream and switches after 3 s; jump-to-time and back-to-live
            // start the stream and run 2 s later with the stored origin. Any other type is only
            // logged. The slot is cleared in every case.
            if (this.pendingYbridCommand != null) {
                if (this.pendingYbridCommand instanceof SwitchNewsCommand) {
                    this.execute(new StartStreamPlayback(this));
                    startNewsDelayed((SwitchNewsCommand) this.pendingYbridCommand);
                } else if (this.pendingYbridCommand instanceof JumpToTimeCommand || this.pendingYbridCommand instanceof BackToLiveCommand) {
                    this.execute(new StartStreamPlayback(this));
                    this.executeDelayed(this.pendingYbridCommand, pendingYbridOrigin);
                } else {
                    Timber.w("pendingYbridCommand found but not handled | command: " + this.pendingYbridCommand);
                }
                this.pendingYbridCommand = null;
            }

            // The session now has a URL, so execute passes its session check and does not park the
            // command again.
            if (this.currentPendingPlaybackCommand != null) {
                Timber.i(false, "onSessionDataChanged()N - execute now: %s", this.currentPendingPlaybackCommand);
                this.execute(this.currentPendingPlaybackCommand);
                this.currentPendingPlaybackCommand = null;
            }

            // Covers a start that was parked before a session existed: the paused timestamp is
            // applied only now that the stream is prepared.
            if (isPendingAfterPaused && this.playPauseHandler.getPausedTimeStamp() != -1) {
                this.jumpTo(this.playPauseHandler.getPausedTimeStamp(), YbridOrigin.INTERNAL);
            }
        } else {
            Timber.v(false, "onSessionDataChanged() - not a session with URL, nothing to do %s", sessionData);
        }
    }

    @Override
    public LiveData<Track> getCurrentTrackData() {
        return this.currentTrackData;
    }

    @Override
    public LiveData<TrackList> getCurrentTrackListData() {
        return this.currentTrackListData;
    }

    /**
     * Track and list are posted separately, so an observer may briefly see a new track with the
     * old list.
     */
    private void updateCurrentTrack(Track currentTrack, TrackList currentTrackList) {
        this.currentTrackData.postValue(currentTrack);
        this.currentTrackListData.postValue(currentTrackList);
    }

    /**
     * Commands are created before the observers are registered, because observeForever can call an
     * observer at once with an existing value, and those callbacks read the command fields.
     */
    @Inject
    StreamingPlayer(StreamApi api, Context context, AppPlayer appPlayer, DialogHandler dialogHandler, TooltipManager tooltipManager) {
        super(appPlayer, dialogHandler);
        Timber.d(false, "StreamingPlayer created");
        this.context = context;
        this.api = api;
        this.channelModel = api.getChannelModel();
        this.castCommand = new GoogleCastCommand();
        this.shiftOffsetBackCommand = new YbridCommand(YbridAction.shiftOffsetBack, api, null, this);
        this.shiftOffsetAheadCommand = new YbridCommand(YbridAction.shiftOffsetAhead, api, null, this);
        this.switchSongCommand = new SwitchSongCommand(api, this, tooltipManager);
        this.backToLiveCommand = new BackToLiveCommand(api, this);
        this.jumpToTimeCommand = new JumpToTimeCommand(api, this);
        this.sleeptimerCommand = new SleeptimerCommand();
        this.favoritesCommand = new FavoritesCommand();
        this.sharingCommand = new SharingCommand(this);

        this.registerForPlayerChanges();
        this.registerForChannelChanges();
        this.registerForSessionChanges();

        this.playPauseHandler = PlayPauseHandler.get(this);
        // With the Ybrid feature off, AlwaysLiveOffset is used instead of OffsetImpl. Either one
        // receives the stream meta callbacks from the API.
        this.offset = TboApplication.getInstance().getYbridFeature() ? OffsetImpl.get(this) : new AlwaysLiveOffset();
        this.api.registerMetaCallback(this.offset);

        this.ctorDone = true; // marker to distinguish pre-init calls from "too early" calls in post-init
    }

    /**
     * The toggle offers the opposite of the current state: PausePlayback while audio plays,
     * StartStreamPlayback otherwise.
     */
    private de.cyvonor.swr3.player.cmds.playback.PlaybackCommand getPlaybackCommandInternal() {
        if (this.isPlayingAudioInternal()) {
            return new PausePlayback(this);
        }
        return new StartStreamPlayback(this);
    }

    @Override
    protected void onBindSubclass(LifecycleOwner lifecycleOwner) {
        playBackCommandLiveData.setValue(getPlaybackCommandInternal());
        if (this.api.isNotRegistered()) {
            Timber.d(false, "this.api.isNotRegistered() - possible first start?");
            onGenericError("Registrierung nicht abgeschlossen. Bitte App neu starten");
        }

        this.updateOtherCommands("onBindSubclass");
    }

    @Override
    protected void onPlayerEvent(ExoEvent event) {
        Timber.d(false, "onPlayerEvent() %s", event);
        // Meta events request a refresh only while audio is playing. Error events request one that
        // restarts the stream when done, passing true so that restart is not counted as a new
        // stream start.
        if (event instanceof ExoEvent_Meta && this.appPlayer.isPlaying()) {
            this.api.requestRefreshDueTo((ExoEvent_Meta) event);
        }
        if (event instanceof ExoEvent_Error) {
            this.api.requestRefreshDueTo((ExoEvent_Error) event, () -> this.restartStream(true));
        }

        playBackCommandLiveData.setValue(getPlaybackCommandInternal());
        this.updateOtherCommands("onPlayerEvent() " + event);
    }

    @Override
    public LiveData<BackToLiveData> getBackToLiveData() {
        return this.offset.getBackToLiveData();
    }

    private void updateOtherCommands(String origin) {
        Timber.v(false, "updateOtherCommands() | reason = %s", origin);
        this.executeUpdateOtherCommands();
    }

    /**
     * Builds the extra-command list from the Ybrid flag, the live channel, the build type and the
     * on-demand flag, then publishes it.
     */
    private void executeUpdateOtherCommands() {
        Timber.v(false, "updateOtherCommands() - command count should not be affected, can use fixed list");

        // Field initialisers run only after the superclass constructor, so a call that arrives
        // from there finds cmds still null. Both branches then return without publishing anything.
        if (this.cmds == null) {
            if (!ctorDone) { // ignore "too early" calls
                return;
            }

            Timber.w("this.cmds == null, returning | THIS IS WEIRD, check why this could happen");
            return;
        }
        this.cmds.clear();

        // With the Ybrid feature off, the cleared list is published empty. Huawei builds never get
        // castCommand. Example: live channel is current, not Huawei, on-demand available → seven
        // commands, from switchSong through castCommand to the two offset shifts.
        if (TboApplication.getInstance().getYbridFeature()) {
            // The switch-song, favorites and offset-ahead layouts apply only when the live channel
            // exists and is the current one; any other channel gets the shorter shift layout.
            List<PlayerCommand> commands = ((this.channelModel.getLiveChannel() != null) && this.channelModel.getLiveChannel().isCurrentChannel()) ?
                    (BuildConfig.IS_HUAWEI ?
                            (!TboApplication.FeatureFlags.INSTANCE.isOnDemandFeatureAvailable() ?
                                    Arrays.asList(this.sharingCommand, this.sleeptimerCommand, this.shiftOffsetAheadCommand, this.shiftOffsetBackCommand) :
                                    Arrays.asList(this.switchSongCommand, this.favoritesCommand, this.sharingCommand, this.sleeptimerCommand, this.shiftOffsetAheadCommand, this.shiftOffsetBackCommand)
                            ) :
                            (!TboApplication.FeatureFlags.INSTANCE.isOnDemandFeatureAvailable() ?
                                    Arrays.asList(this.castCommand, this.sharingCommand, this.sleeptimerCommand, this.shiftOffsetAheadCommand, this.shiftOffsetBackCommand) :
                                    Arrays.asList(this.switchSongCommand, this.favoritesCommand, this.sharingCommand, this.sleeptimerCommand, this.castCommand, this.shiftOffsetAheadCommand, this.shiftOffsetBackCommand)
                            )
                    ) :
                    (BuildConfig.IS_HUAWEI ?
                            Arrays.asList(this.sharingCommand, this.shiftOffsetBackCommand, this.sleeptimerCommand, this.shiftOffsetAheadCommand) :
                            Arrays.asList(this.castCommand, this.sharingCommand, this.shiftOffsetBackCommand, this.sleeptimerCommand, this.shiftOffsetAheadCommand)
                    );

            this.cmds.addAll(commands);
        }

        this.otherCommands.setValue(this.cmds);
        Timber.d(false, "executeUpdateOtherCommands() | finished");
    }

    /**
     * A command that needs a session while none has a URL is parked, and a session query is
     * triggered; onSessionDataChanged runs it later.
     */
    @Override
    public void execute(PlaybackCommand cmd) {
        Timber.v(false, "execute() | %s", cmd);

        if (cmd.requiresValidSession() && !this.api.getCurrentSession().containsUrlForPlayer()) {
            Timber.w("no valid session");
            this.queryForValidSessionAndExecute(cmd);
            return;
        }

        boolean isStart = false;
        // Start and Resume go on to the start logic below, and Resume also resumes tracking.
        // StopBuffering and Pause act on the player and return. Any other op is ignored.
        switch (cmd.getOp()) {
            case Start -> isStart = true;
            case Resume -> super.tracking.resume();
            case StopBuffering -> {
                this.appPlayer.stop();
                return;
            }
            case Pause -> {
                this.appPlayer.pause();
                super.tracking.pause();
                return;
            }
            default -> {
                return;
            }
        }

        // -1 means no paused position. Otherwise the start becomes a jump to that time, and the
        // player is started later by the jump's onSuccess or onError.
        if (this.playPauseHandler.getPausedTimeStamp() != -1) {
            isPendingAfterPaused = true;
            this.jumpTo(this.playPauseHandler.getPausedTimeStamp(), YbridOrigin.INTERNAL);
        } else {
            this.appPlayer.start();
        }

        // Only Start is reported as a stream start, and not right after restartStream set
        // skipPlayerTracking. The flag is reset after each Start and Resume.
        if (isStart && !skipPlayerTracking) {
            this.api.trackStream(null);
        }
        skipPlayerTracking = false;
    }

    /**
     * The news command's callback only logs. If no session URL exists yet, the command is parked
     * and started by onSessionDataChanged.
     */
    void restartStreamAndPlayNews(String newsItemId) {
        StreamingSession currentSession = this.api.getCurrentSession();
        SessionDataForPlayer sessionData = currentSession.getSessionDataLiveData().getValue();
        SwitchNewsCommand newsChangeCommand = new SwitchNewsCommand(this.api, newsItemId, new OnYbridSuccessCallback() {
            @Override
            public void onSuccess() {
                Timber.d(false, "onSuccess() - newsCommand");
            }

            @Override
            public void onError(de.cyvonor.swr3.ccc.errors.base.Error error) {
                Timber.w("onError() - %s", error);
            }
        });

        if (currentSession.containsUrlForPlayer() && sessionData != null) {
            this.execute(new StartStreamPlayback(this));
            startNewsDelayed(newsChangeCommand);
        } else {
            Timber.w("no valid session or data available");
            this.queryForValidSessionAndExecute(newsChangeCommand);
        }
    }

    /**
     * new Handler() posts to the calling thread's Looper, so this must run on a thread that has
     * one. The news switch runs 3 s after playback was started.
     */
    private void startNewsDelayed(SwitchNewsCommand newsChangeCommand) {
        Runnable runnable = () -> newsChangeCommand.executeFromUiThread(this.context, YbridOrigin.INTERNAL);
        new Handler().postDelayed(runnable, 3000);
    }

    /**
     * Same pattern as startNewsDelayed, with a 2 s delay and the caller's origin.
     */
    private void executeDelayed(YbridCommand command, YbridOrigin origin) {
        Runnable runnable = () -> command.executeFromUiThread(this.context, origin);
        new Handler().postDelayed(runnable, 2000);
    }

    /**
     * Carries the caller's wish across a session query: it is set when restartStream has to wait
     * for a session, and read by the next Start or Resume.
     */
    private boolean skipPlayerTracking;

    /**
     * Restarts without preparing again and with target -1, which means back to live.
     */
    void restartStream(boolean skipPlayerTracking) {
        restartStream(false, -1, skipPlayerTracking, null);
    }

    /**
     * With a session URL, the player is started at once, then jumped to targetJumpTime or sent
     * back to live. Without one, a fresh back-to-live or jump command is parked with the origin,
     * and the shared command fields are left alone.
     */
    void restartStream(boolean prepareAgain, long targetJumpTime, boolean skipPlayerTracking, YbridOrigin origin) {
        StreamingSession currentSession = this.api.getCurrentSession();
        SessionDataForPlayer sessionData = currentSession.getSessionDataLiveData().getValue();

        if (currentSession.containsUrlForPlayer() && sessionData != null) {
            if (prepareAgain) {
                this.appPlayer.preparePlayerFor(sessionData.URL);
            }
            this.appPlayer.start();
            if (targetJumpTime != -1) {
                this.jumpTo(targetJumpTime, origin);
            } else {
                this.backToLiveCommand.executeFromUiThread(this.context, null);
            }
        } else {
            Timber.w("no valid session or data available");

            this.skipPlayerTracking = skipPlayerTracking;
            if (targetJumpTime == -1) {
                this.queryForValidSessionAndExecute(new BackToLiveCommand(this.api, this), origin);
            } else {
                JumpToTimeCommand command = new JumpToTimeCommand(this.api, this);
                command.setOrigin(origin);
                command.setTargetTimeInMillis(targetJumpTime);
                this.queryForValidSessionAndExecute(command, origin);
            }
        }
    }

    /**
     * Each overload fills one pending slot; a second call before the session arrives overwrites
     * the first. All of them trigger a PlayerStart query, whose session change runs the slot.
     */
    private void queryForValidSessionAndExecute(PlaybackCommand cmd) {
        Timber.v(false, "queryForValidSessionAndExecute() | %s", cmd);

        this.currentPendingPlaybackCommand = cmd;
        this.api.triggerQuery(StreamingSessionType.PlayerStart);
    }

    /**
     * Playback commands and Ybrid commands have separate slots, so one of each can wait at the
     * same time.
     */
    private PlaybackCommand currentPendingPlaybackCommand;
    private YbridCommand pendingYbridCommand;
    private YbridOrigin pendingYbridOrigin;

    /**
     * No origin is stored here, because the news path in onSessionDataChanged ignores
     * pendingYbridOrigin.
     */
    private void queryForValidSessionAndExecute(SwitchNewsCommand command) {
        Timber.v(false, "queryForValidSessionAndExecute() | %s", command);

        this.pendingYbridCommand = command;
        this.api.triggerQuery(StreamingSessionType.PlayerStart);
    }

    private void queryForValidSessionAndExecute(JumpToTimeCommand jumpToTimeCommand, YbridOrigin origin) {
        Timber.v(false, "queryForValidSessionAndExecute() | %s", jumpToTimeCommand);

        this.pendingYbridCommand = jumpToTimeCommand;
        pendingYbridOrigin = origin;
        this.api.triggerQuery(StreamingSessionType.PlayerStart);
    }

    private void queryForValidSessionAndExecute(BackToLiveCommand backToLiveCommand, YbridOrigin origin) {
        Timber.v(false, "queryForValidSessionAndExecute() | %s", backToLiveCommand);

        this.pendingYbridCommand = backToLiveCommand;
        pendingYbridOrigin = origin;
        this.api.triggerQuery(StreamingSessionType.PlayerStart);
    }

    /**
     * Reuses the shared jumpToTimeCommand, so each call overwrites the target time of any earlier
     * jump.
     */
    private void jumpTo(long value, YbridOrigin origin) {
        Timber.v(false, "jumpTo() - %s", DayTimeUtils.formatLogDate(value));
        this.jumpToTimeCommand.setTargetTimeInMillis(value);
        this.jumpToTimeCommand.executeFromUiThread(this.context, origin);
    }

    /**
     * -1 is the "no time" sentinel used by the paused timestamp and restartStream, so it is
     * rejected. While paused, the value also becomes the pause time, so a later start resumes
     * there.
     */
    public void updateAndExecuteJumpToTime(long value, YbridOrigin origin) {
        if (value == -1) {
            Timber.e("jumpToTime timestamp is -1 - this should not happen!");
            return;
        }
        Timber.d(false, "jumpToTime - %s", DayTimeUtils.formatLogDate(value));
        if (!isPlayingAudioInternal()) {
            this.playPauseHandler.setPauseTimeInMs(value);
        }
        jumpTo(value, origin);
    }

    /**
     * Only a paused player has its resume position moved; while audio plays the call does nothing.
     */
    public void setPausedTimeTo(long value) {
        if (!isPlayingAudioInternal()) {
            this.playPauseHandler.setPauseTimeInMs(value);
        }
    }

    @Override
    public LiveData<ChannelApp> getCurrentChannel() {
        return this.channelModel.getActiveChannel();
    }

    public LiveData<AudioWaveData> getAudioWaveLiveData() {
        return this.api.getCurrentSession().getWaveLiveData();
    }

    /**
     * A pending resume after pause is finished here by starting the player. A PlayerRetry query
     * follows in every case.
     */
    @Override
    public void onSuccess() {
        if (isPendingAfterPaused) {
            this.appPlayer.start();
            isPendingAfterPaused = false;
        }
        this.api.triggerQuery(StreamingSessionType.PlayerRetry);
    }

    /**
     * Only a geo-blocking error starts the pending resume; for other errors isPendingAfterPaused
     * stays set.
     */
    @Override
    public void onError(de.cyvonor.swr3.ccc.errors.base.Error error) {
        if (error instanceof GeoBlockingError && isPendingAfterPaused) {
            this.appPlayer.start();
            isPendingAfterPaused = false;
        }
        this.api.triggerQuery(StreamingSessionType.PlayerRetry);
    }

    @Override
    public LiveData<List<PlayerCommand>> getOtherCommands() {
        return this.otherCommands;
    }

    public LiveData<PlayerPausedData> getPlayerPausedLiveData() {
        return this.playPauseHandler.getPausedData();
    }

    public LiveData<Offset> getOffsetLiveData() {
        return this.offset.getOffsetLiveData();
    }

    public LiveData<Boolean> getShiftOffsetChangedLiveData() {
        return this.offset.getShiftOffsetChangedLiveData();
    }

    /**
     * The same observer instances that were registered are the ones removed here, the current
     * channel's track observer included.
     */
    public void onDestroy() {
        Timber.d(false, "onDestroy()");
        // trackChannel is null until a channel has been delivered, and then there is no track
        // observer to remove.
        if (this.trackChannel != null) {
            this.trackChannel.getTrackNow().removeObserver(this.trackNowObserver);
        }
        this.removeObserverForChannelChanges();
        this.removeObserverForSessionChanges();
        this.removeObserverForPlayerChanges();
    }
}
