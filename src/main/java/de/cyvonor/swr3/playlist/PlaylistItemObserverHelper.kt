/*
 * Keeps one playlist row's play button and playing indicator in step with the app's players.
 * observe() listens to the handler's current player. While that player is the streaming one, the
 * helper chains observers onto its loading flag and its current track. Only when the streamed
 * track's refMdId matches this row's track does it also follow playback commands, which drive the
 * icon, the indicator and the click action. A switch to a file or track player detaches that chain
 * and resets the row to a plain play button.
 */
package de.cyvonor.swr3.playlist

import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.pojo.ContentEntryTrack
import de.cyvonor.swr3.interfaces.player.PlaybackCommand
import de.cyvonor.swr3.interfaces.player.PlaybackCommandOperation
import de.cyvonor.swr3.player.AbstractPlayer
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.player.PlayerType
import de.cyvonor.swr3.player.StreamingMicroPlayer
import de.cyvonor.swr3.player.cmds.ui.PlaybackCommandView
import de.cyvonor.swr3.player.ui.equalizer.PlayingIndicatorView
import de.cyvonor.swr3.tracks.data.Track
import de.cyvonor.swr3.tracks.data.TrackList

class PlaylistItemObserverHelper(
    private val track: Track,
    private val playerHandler: PlayerHandler,
    private val playbackCommandView: PlaybackCommandView,
    private val playingIndicatorView: PlayingIndicatorView,
    private val playCallback: OnPlayCallback,
    private val currentMetaTrackList: TrackList?
) {

    /**
     * Set only while the current player is of STREAMING type; the command and loading observers
     * are attached through this instance.
     */
    private var streamingMicroPlayer: StreamingMicroPlayer? = null
    /**
     * Assigned in observe(), so every observer below depends on observe() having run before it
     * fires.
     */
    private lateinit var lifecycleOwner: LifecycleOwner

    constructor(
        contentItem: ContentEntryTrack,
        playerHandler: PlayerHandler,
        playbackCommandView: PlaybackCommandView,
        playingIndicatorView: PlayingIndicatorView,
        playCallback: OnPlayCallback,
        currentMetaTrackList: TrackList?) : this(
        contentItem.contentTrack,
        playerHandler,
        playbackCommandView,
        playingIndicatorView,
        playCallback,
        currentMetaTrackList)

    /**
     * The observers named here are declared further down, but a lambda reads them only when it
     * runs, which is after construction.
     */
    private val playerObserver = Observer<AbstractPlayer> { currentPlayer ->
        val currentTrackData = playerHandler.streamingMicroPlayer.currentTrackData

        when (currentPlayer.type) {
            PlayerType.STREAMING -> {
                // If a STREAMING-typed player is not a StreamingMicroPlayer, the field becomes
                // null and only the track observer is attached.
                streamingMicroPlayer = currentPlayer as? StreamingMicroPlayer

                streamingMicroPlayer?.isLoading?.observe(lifecycleOwner, loadingObserver)

                currentTrackData.observe(lifecycleOwner, currentTrackObserver)
            }
            PlayerType.FILE,
            PlayerType.TRACK -> {
                currentTrackData.removeObserver(currentTrackObserver)
                streamingMicroPlayer?.playbackCommandData?.removeObserver(playingDataObserver)
                // Pushing false before detaching clears any loading state still shown on the
                // button.
                loadingObserver.onChanged(false)
                streamingMicroPlayer?.isLoading?.removeObserver(loadingObserver)
                streamingMicroPlayer = null
                setNotPlaying()
            }
        }
    }

    /**
     * Matching needs a non-null refMdId, so two tracks that both lack an id never count as this
     * row playing.
     */
    private val currentTrackObserver = Observer<Track> { currentTrack ->
        if (currentTrack.refMdId != null
            && currentTrack.refMdId == track.refMdId
        ) {
            streamingMicroPlayer?.playbackCommandData?.observe(lifecycleOwner, playingDataObserver)
        } else {
            streamingMicroPlayer?.playbackCommandData?.removeObserver(playingDataObserver)
            setNotPlaying()
        }
    }

    private val playingDataObserver = Observer<PlaybackCommand> { playbackCommand ->
        playbackCommandView.setIconFromExternal(playbackCommand.icon.iconResId)
        // Example: op Pause gives the indicator true and VISIBLE; any other op gives false and
        // GONE.
        playingIndicatorView.onChanged(playbackCommand.op == PlaybackCommandOperation.Pause)
        playingIndicatorView.visibility =
            if (playbackCommand.op == PlaybackCommandOperation.Pause) View.VISIBLE else View.GONE

        // This replaces the start-this-track listener set by setNotPlaying with the command's own
        // click action.
        playbackCommandView.setOnClickListener(
            playbackCommand.createCommandClickListener(null)
        )
    }

    private val loadingObserver = Observer<Boolean> { loading ->
        playbackCommandView.indicateLoading(loading)
    }

    /**
     * lifecycleOwner is assigned before observing because LiveData can deliver its current value
     * at once to an active owner, and playerObserver reads lifecycleOwner.
     */
    fun observe(lifecycleOwner: LifecycleOwner) {
        setNotPlaying()
        this.lifecycleOwner = lifecycleOwner
        playerHandler.currentPlayerLiveData.observe(lifecycleOwner, playerObserver)
    }

    /**
     * Detaches through the handler's streamingMicroPlayer rather than the field, so this also
     * works after the field was reset to null.
     */
    fun remove() {
        playerHandler.currentPlayerLiveData.removeObserver(playerObserver)
        playerHandler.streamingMicroPlayer.currentTrackData.removeObserver(currentTrackObserver)
        playerHandler.streamingMicroPlayer.playbackCommandData.removeObserver(playingDataObserver)
        playerHandler.streamingMicroPlayer.isLoading.removeObserver(loadingObserver)
    }

    /**
     * Resets the row to idle: a play icon, the indicator off and hidden, and a click that starts
     * this row's track and then notifies playCallback.
     */
    private fun setNotPlaying() {
        playbackCommandView.setOnClickListener {
            // Prefer the matching entry of the meta track list, fall back to the own track
            val track = currentMetaTrackList?.firstOrNull { t: Track ->
                    t.refMdId == track.refMdId
                } ?: track

            playerHandler.playTrackItem(playbackCommandView.context, track)
            playCallback.onPlay()
        }
        playbackCommandView.setIconFromExternal(R.drawable.ic_play)
        playingIndicatorView.onChanged(false)

        playingIndicatorView.visibility = View.GONE
    }

}
