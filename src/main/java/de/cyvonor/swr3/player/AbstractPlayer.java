package de.cyvonor.swr3.player;

import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.cyvonor.android.impl.TboApplication;
import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.interfaces.player.PlaybackCommand;
import de.cyvonor.swr3.interfaces.player.PlaybackCommandOperation;
import de.cyvonor.swr3.interfaces.player.PlayerCommand;
import de.cyvonor.swr3.interfaces.player.variants.AppPlayer;
import de.cyvonor.swr3.interfaces.player.variants.ExoEvent;
import de.cyvonor.swr3.player.backtolive.BackToLiveData;
import de.cyvonor.swr3.player.cmds.CommandIcon;
import de.cyvonor.swr3.player.exo.ExoEvent_Error;
import de.cyvonor.swr3.player.exo.ExoEvent_NoChange;
import de.cyvonor.swr3.player.exo.ExoPlayerState;
import de.cyvonor.swr3.tracking.TrackingInterface;

import java.util.List;

import timber.log.Timber;

/**
 * Base of the players that share the one audio engine. Only the active player, the one the
 * PlayerHandler chose last, follows the engine's state and events; the others report that they
 * are not playing.
 */
public abstract class AbstractPlayer {

    protected final AppPlayer appPlayer;
    protected final DialogHandler dialogHandler;
    protected final TrackingInterface tracking;
    protected final MutableLiveData<PlaybackCommand> playBackCommandLiveData = new MutableLiveData<>();

    private final MutableLiveData<Boolean> isPlayingAudio = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<ExoEvent_Error> errorLiveData = new MutableLiveData<>();
    private boolean active;

    protected AbstractPlayer(AppPlayer appPlayer, DialogHandler dialogHandler) {
        this.appPlayer = appPlayer;
        this.dialogHandler = dialogHandler;
        this.tracking = TboApplication.getTracking();
        // These observers are not tied to a lifecycle, so every player receives all engine states
        // and events, and active decides which one reacts. If the engine already has a state, it
        // arrives at once. With active still false, that only sets both flags to false.
        appPlayer.getStates().observeForever(this::onStateChanged);
        appPlayer.getEventsLiveData().get().observeForever(this::onEvent);
    }

    public abstract PlayerType getType();

    /**
     * Runs a play/pause command on this player.
     */
    public abstract void execute(PlaybackCommand cmd);

    public abstract LiveData<List<PlayerCommand>> getOtherCommands();

    /**
     * The position text: the stream time for the stream, progress and length for files.
     */
    public abstract LiveData<BackToLiveData> getBackToLiveData();

    /**
     * Called for every engine event while this player is active.
     */
    protected void onPlayerEvent(ExoEvent event) {
    }

    /**
     * Called when a screen binds to this player.
     */
    protected void onBindSubclass(LifecycleOwner lifecycleOwner) {
    }

    public void bind(LifecycleOwner lifecycleOwner) {
        onBindSubclass(lifecycleOwner);
    }

    /**
     * Stops playback, as the sleep timer does when it runs out.
     */
    public void stop() {
        appPlayer.stop();
        tracking.stop();
    }

    public LiveData<PlaybackCommand> getPlaybackCommandData() {
        return playBackCommandLiveData;
    }

    public LiveData<Boolean> getIsPlayingAudio() {
        return isPlayingAudio;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    /**
     * The errors of the engine while this player was active.
     */
    public LiveData<ExoEvent_Error> getErrorLiveData() {
        return errorLiveData;
    }

    protected boolean isPlayingAudioInternal() {
        // Counts as not playing while the value is null or false.
        return Boolean.TRUE.equals(isPlayingAudio.getValue());
    }

    protected void onGenericError(String message) {
        Timber.w("onGenericError() | %s", message);
        Toast.makeText(TboApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
    }

    boolean isActive() {
        return active;
    }

    /**
     * Makes this player follow the engine, or stop following it.
     */
    void setActive(boolean active) {
        this.active = active;
        // Reads the engine's current state again. A player that was just deactivated drops to not
        // playing and not loading, and a newly active one picks up what the engine is already
        // doing.
        onStateChanged(appPlayer.getCurrentState());
        if (active) {
            // A NoChange event lets the subclass refresh its commands without waiting for a real
            // engine event.
            onPlayerEvent(new ExoEvent_NoChange());
        }
    }

    /**
     * Resumes this player where it was paused; the stream needs a session for it.
     */
    PlaybackCommand createResumeCommand() {
        return new de.cyvonor.swr3.player.cmds.playback.PlaybackCommand(this, PlaybackCommandOperation.Resume, CommandIcon.START, getType() == PlayerType.STREAMING) {
        };
    }

    private void onStateChanged(ExoPlayerState state) {
        // Only READY counts as playing and only BUFFERING as loading. Every other state,
        // READY_TO_RESUME included, clears both flags.
        boolean playing = active && state == ExoPlayerState.READY;
        boolean loading = active && state == ExoPlayerState.BUFFERING;
        // Sets a flag only when it changes, so observers are not woken with an equal value. Both
        // flags start as false and never hold null, so the unboxing is sound.
        if (isPlayingAudio.getValue() != playing) {
            isPlayingAudio.setValue(playing);
        }
        if (isLoading.getValue() != loading) {
            isLoading.setValue(loading);
        }
    }

    private void onEvent(ExoEvent event) {
        // Events arriving while inactive belong to another player and are dropped, and so is a
        // null event.
        if (!active || event == null) {
            return;
        }
        if (event instanceof ExoEvent_Error) {
            // LiveData keeps the last error, so an observer that arrives later still receives it.
            errorLiveData.setValue((ExoEvent_Error) event);
        }
        onPlayerEvent(event);
    }
}
