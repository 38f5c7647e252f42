/*
 * Mirrors the audio item helper for a liked on-demand track, driving an optional command view and
 * playing indicator from the shared player. Changes to the current player decide whether the track
 * micro player's audio item is followed, which happens only while the player type is TRACK. A
 * matching item id then subscribes to playback commands, which set the icon, the indicator and the
 * tap action. Any other player type or item detaches the observers and resets the views so a tap
 * plays this track. observe() must run first because the observers need its lifecycle owner.
 */
package de.cyvonor.swr3.player

import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.AudioItem
import de.cyvonor.swr3.download.api.LikedTrackData
import de.cyvonor.swr3.interfaces.player.PlaybackCommand
import de.cyvonor.swr3.interfaces.player.PlaybackCommandOperation
import de.cyvonor.swr3.interfaces.player.UrlMicroPlayer
import de.cyvonor.swr3.player.cmds.ui.PlaybackCommandView
import de.cyvonor.swr3.player.ui.equalizer.PlayingIndicatorView

class OnDemandItemObserveHelper(
    private val likedTrackData: LikedTrackData,
    private val handlerDelegate: HandlerDelegate,
    private val playbackCommandView: PlaybackCommandView? = null,
    private val playingIndicatorView: PlayingIndicatorView? = null
) {
    private var trackUrlPlayer: UrlMicroPlayer? = null
    /**
     * Assigned in observe() before playerObserver is registered, so the observers can use it.
     */
    private lateinit var lifecycleOwner: LifecycleOwner

    private val playerObserver: Observer<AbstractPlayer> = Observer { ap ->
        trackUrlPlayer = handlerDelegate.playerHandler.trackUrlMicroPlayer

        when (ap.type) {
            PlayerType.TRACK -> {
                trackUrlPlayer?.audioItemData?.observe(lifecycleOwner, audioItemObserver)
            }

            else -> {
                trackUrlPlayer?.audioItemData?.removeObserver(audioItemObserver)
                trackUrlPlayer?.playbackCommandData?.removeObserver(playingDataObserver)
                setNotPlaying()
            }
        }
    }

    private val audioItemObserver: Observer<AudioItem> = Observer { audioItem ->
        if (likedTrackData.id == audioItem.id) {
            trackUrlPlayer?.playbackCommandData?.observe(lifecycleOwner, playingDataObserver)
        } else {
            trackUrlPlayer?.playbackCommandData?.removeObserver(playingDataObserver)
            setNotPlaying()
        }
    }

    private val playingDataObserver: Observer<PlaybackCommand> = Observer { pc ->
        playbackCommandView?.setIconFromExternal(pc.icon.iconResId)
        playingIndicatorView?.apply {
            // A Pause command means audio is playing right now, so the indicator is shown only
            // then.
            val isPlaying = pc.op == PlaybackCommandOperation.Pause
            this.onChanged(isPlaying)
            visibility = if (isPlaying) View.VISIBLE else View.GONE
        }

        // The tap runs the command just received, for example pause while this track plays.
        val cl = pc.createCommandClickListener(null)
        if (playbackCommandView != null) {
            playbackCommandView.setOnClickListener(cl)
        }
    }

    fun observe(lifecycleOwner: LifecycleOwner) {
        // Views start in the play state until the first LiveData values arrive.
        setNotPlaying()
        this.lifecycleOwner = lifecycleOwner
        handlerDelegate.playerHandler.currentPlayerLiveData.observe(lifecycleOwner, playerObserver)
    }

    private fun setNotPlaying() {
        playbackCommandView?.apply {
            this.setOnClickListener {
                // Starts a one-element list containing only this track, in ALL mode.
                handlerDelegate.playerHandler.playLikedTracks(
                    listOf(likedTrackData),
                    OnDemandPlayMode.ALL
                )
            }
            this.setIconFromExternal(R.drawable.ic_play)
        }
        playingIndicatorView?.apply {
            this.onChanged(false)
            visibility = View.GONE
        }
    }
}
