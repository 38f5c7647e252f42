/*
 * Keeps a set of optional views for one audio content entry in step with the shared player, so
 * they show whether that entry is playing and start or control it on tap. observe() sets off a
 * chain of three observers. The current-player observer follows the URL micro player's audio item
 * only while a file player is active. The audio item observer subscribes to playback commands only
 * when the loaded item has this entry's id, and the command observer sets icons, the playing
 * indicator and click listeners. Any other player type or item detaches the observers and resets
 * the views to a play-this-entry state.
 */
package de.cyvonor.swr3.player

import android.view.View
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.AudioItem
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.interfaces.player.PlaybackCommand
import de.cyvonor.swr3.interfaces.player.PlaybackCommandOperation
import de.cyvonor.swr3.interfaces.player.UrlMicroPlayer
import de.cyvonor.swr3.player.cmds.ui.PlaybackCommandView
import de.cyvonor.swr3.player.ui.equalizer.PlayingIndicatorView

class AudioItemObserveHelper(
    private val contentItem: ContentEntryAudio,
    private val playerHandler: PlayerHandler,
    private val playbackCommandView: PlaybackCommandView? = null,
    private val playingIndicatorView: PlayingIndicatorView? = null,
    private val playPauseButton: View? = null,
    private val playPauseIcon: ImageView? = null,
    private val contentCollection: ContentCollection? = null,
) {
    private var microPlayer: UrlMicroPlayer? = null
    /**
     * Set in observe() before any observer is registered; every observer reads it, so they must
     * not run before observe().
     */
    private lateinit var lifecycleOwner: LifecycleOwner

    private val playerObserver: Observer<AbstractPlayer> = Observer { ap ->
        val audioItemLiveData = playerHandler.getUrlMicroPlayer().audioItemData

        when (ap.type) {
            // A FILE player that is not a UrlPlayer matches here but changes nothing, so the views
            // keep their last state.
            PlayerType.FILE -> if (ap is UrlPlayer) {
                audioItemLiveData.observe(lifecycleOwner, audioItemObserver)
            }
            PlayerType.STREAMING, PlayerType.TRACK -> {
                audioItemLiveData.removeObserver(audioItemObserver)
                microPlayer?.playbackCommandData?.removeObserver(playingDataObserver)
                setNotPlaying()
            }
        }
    }

    private val audioItemObserver: Observer<AudioItem> = Observer { audioItem ->
        microPlayer = playerHandler.getUrlMicroPlayer()
        if (contentItem.idString == audioItem.idString) {
            microPlayer?.playbackCommandData?.observe(lifecycleOwner, playingDataObserver)
        } else {
            microPlayer?.playbackCommandData?.removeObserver(playingDataObserver)
            setNotPlaying()
        }
    }

    private val playingDataObserver: Observer<PlaybackCommand> = Observer { pc ->
        playbackCommandView?.setIconFromExternal(pc.icon.iconResId)
        playPauseIcon?.setImageResource(pc.icon.iconResId)
        playingIndicatorView?.apply {
            // A Pause command is offered while audio plays, so a Pause op is read as "playing".
            val isPlaying = pc.op == PlaybackCommandOperation.Pause
            this.onChanged(isPlaying)
            visibility = if (isPlaying) View.VISIBLE else View.GONE
        }

        // The listener wraps the command just received, so a tap runs whatever the player
        // currently offers, for example pause while playing.
        val cl = pc.createCommandClickListener(null)
        if (playbackCommandView != null) {
            playbackCommandView.setOnClickListener(cl)
        }
        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(cl)
        }
    }

    fun observe(lifecycleOwner: LifecycleOwner) {
        // Resets the views first so they show play until LiveData delivers its current values.
        setNotPlaying()
        this.lifecycleOwner = lifecycleOwner
        playerHandler.currentPlayerLiveData.observe(lifecycleOwner, playerObserver)
    }

    private fun setNotPlaying() {
        // The button passes contentCollection along, while the command view below starts the entry
        // on its own.
        playPauseButton?.setOnClickListener { playerHandler.playAudioItem(contentItem, contentCollection) }
        playbackCommandView?.apply {
            this.setOnClickListener { playerHandler.playAudioItem(contentItem) }
            this.setIconFromExternal(R.drawable.ic_play)
        }
        playPauseIcon?.setImageResource(R.drawable.ic_play)
        playingIndicatorView?.apply {
            this.onChanged(false)
            visibility = View.GONE
        }
    }
}
