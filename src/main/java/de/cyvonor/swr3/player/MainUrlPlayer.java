/*
 * Plays lists of audio items on the shared engine. start() loads a list into the local playlist,
 * the subclass's prepare() feeds it to the engine, and execute() turns start, resume, pause and
 * stop commands into engine and tracking calls. While this player is active, each non-null engine
 * tag is passed to the playlist, and the audio item and schedule live data come from that
 * playlist. After each bind and each engine event the offered play/pause command is worked out
 * again from whether audio plays. Two shift commands, built once from the given shift types, form
 * the further commands.
 */
package de.cyvonor.swr3.player;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.content.AudioItem;
import de.cyvonor.swr3.interfaces.player.PlaybackCommand;
import de.cyvonor.swr3.interfaces.player.PlayerCommand;
import de.cyvonor.swr3.interfaces.player.UrlMicroPlayer;
import de.cyvonor.swr3.interfaces.player.variants.AppPlayer;
import de.cyvonor.swr3.interfaces.player.variants.ExoEvent;
import de.cyvonor.swr3.player.backtolive.BackToLiveData;
import de.cyvonor.swr3.player.backtolive.PlaybackTime;
import de.cyvonor.swr3.player.cmds.other.ShiftCommand;
import de.cyvonor.swr3.player.cmds.playback.PausePlayback;
import de.cyvonor.swr3.player.exo.ExoEvent_Error;
import de.cyvonor.swr3.player.exo.ExoPlayerState;
import de.cyvonor.swr3.player.playlist.LocalPlaylist;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Base of the on-demand players: plays a local playlist on the engine, follows the item the engine
 * plays, offers play/pause and two shift commands, and shows progress and length.
 */
public abstract class MainUrlPlayer extends AbstractPlayer implements UrlMicroPlayer, de.cyvonor.swr3.interfaces.player.UrlPlayer {

    protected final LocalPlaylist playlist = new LocalPlaylist();
    private final MutableLiveData<List<PlayerCommand>> otherCommands = new MutableLiveData<>();
    private final PlaybackTime playbackTime;

    protected MainUrlPlayer(AppPlayer appPlayer, DialogHandler dialogHandler, ShiftCommand.ShiftType back, ShiftCommand.ShiftType ahead) {
        super(appPlayer, dialogHandler);
        // Set only here and never replaced, so the further commands stay the same for the life of
        // this player; both shift commands act on the engine directly.
        otherCommands.setValue(Arrays.asList(new ShiftCommand(back, appPlayer), new ShiftCommand(ahead, appPlayer)));
        playbackTime = new PlaybackTime(this, appPlayer);
        // Tags that arrive while another player is active are ignored, so they cannot move this
        // playlist.
        appPlayer.getCurrentTagLiveData().observeForever(tag -> {
            if (isActive() && tag != null) {
                playlist.onNextItem(tag);
            }
        });
    }

    /**
     * Loads the subclass's items into the engine, which may hold the stream by now.
     */
    protected abstract void prepare();

    /**
     * Plays the given items, from the first one.
     */
    protected void start(List<? extends AudioItem> items) {
        // The playlist is filled before prepare() so that the subclass loads the new items rather
        // than the old ones.
        playlist.setup(items);
        prepare();
        appPlayer.start();
    }

    @Override
    public void execute(PlaybackCommand cmd) {
        Timber.v(false, "execute() | %s", cmd);
        switch (cmd.getOp()) {
            case Start:
                prepare();
                appPlayer.start();
                break;
            case Resume:
                // A paused engine continues where it stopped. In any other state, for example
                // after another player used the engine, this playlist is loaded again and started.
                if (appPlayer.getCurrentState() == ExoPlayerState.READY_TO_RESUME) {
                    appPlayer.resume();
                } else {
                    prepare();
                    appPlayer.start();
                }
                tracking.resume();
                break;
            case Pause:
                appPlayer.pause();
                tracking.pause();
                break;
            // This only stops the engine; tracking is not told.
            case StopBuffering:
                appPlayer.stop();
                break;
        }
    }

    @Override
    protected void onBindSubclass(LifecycleOwner lifecycleOwner) {
        playBackCommandLiveData.setValue(getPlaybackCommandInternal());
    }

    @Override
    protected void onPlayerEvent(ExoEvent event) {
        if (event instanceof ExoEvent_Error) {
            dialogHandler.onError(((ExoEvent_Error) event).getError());
        }
        // This is recomputed after every event, errors included, so the button matches the state
        // that the event left.
        playBackCommandLiveData.setValue(getPlaybackCommandInternal());
    }

    private PlaybackCommand getPlaybackCommandInternal() {
        // While audio plays, the command offered is pause; in any other state, loading included,
        // it is resume.
        return isPlayingAudioInternal() ? new PausePlayback(this) : createResumeCommand();
    }

    @Override
    public LiveData<AudioItem> getAudioItemData() {
        return playlist.getCurrentAudioLiveData();
    }

    /**
     * The programme line of the current item, e.g. the news playlist and "2 von 5".
     */
    public LiveData<de.cyvonor.swr3.tracks.data.ScheduleNow> getScheduleLiveData() {
        return playlist.getScheduleLiveData();
    }

    @Override
    public long getCurrentPosition() {
        return appPlayer.getCurrentPosition();
    }

    @Override
    public void shiftToTime(long positionInMs) {
        // The engine shifts by a relative amount, so the target is turned into a difference. At
        // 30000 ms, a target of 45000 shifts by +15000 and a target of 10000 shifts by -20000.
        appPlayer.shiftTo(positionInMs - appPlayer.getCurrentPosition());
    }

    @Override
    public LiveData<List<PlayerCommand>> getOtherCommands() {
        return otherCommands;
    }

    @Override
    public LiveData<BackToLiveData> getBackToLiveData() {
        return playbackTime.getBackToLiveData();
    }
}
