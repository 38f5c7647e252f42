package de.cyvonor.swr3.newscast

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.AudioItem
import de.cyvonor.swr3.content.PlayableAudioItem
import de.cyvonor.swr3.content.newsplaylist.NewsAudioContent
import de.cyvonor.swr3.content.pojo.ContentEntry
import de.cyvonor.swr3.interfaces.player.PlaybackCommand
import de.cyvonor.swr3.interfaces.player.PlaybackCommandOperation
import de.cyvonor.swr3.interfaces.player.UrlMicroPlayer
import de.cyvonor.swr3.player.AbstractPlayer
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.player.PlayerType
import de.cyvonor.swr3.player.cmds.ui.PlaybackCommandView
import de.cyvonor.swr3.player.ui.equalizer.PlayingIndicatorView

/*
    for liveData in NewsAudio list to react to current player + current audioItem + current player playbackCommand
    is called in adapter bind, so each visible item will react to these livedata
 */
class NewscastAudioObserverHelper(
    private val audio: PlayableAudioItem,
    private val playerHandler: PlayerHandler,
    private val newscastSelectedDelegate: NewscastSelectedDelegate?= null,

    private val playbackCommandView: PlaybackCommandView? = null,  // newscast playback command view(player icon)
    private val playingIndicatorView: PlayingIndicatorView? = null,
    private val playPauseButton: View? = null,  // play pause button
    private val playPauseIcon: ImageView? = null,  // play pause icon
    private val playCallback: OnPlayCallback? = null

) {
    /**
     * This is set only while a FILE or TRACK player is current.
     */
    private var urlMicroPlayer: UrlMicroPlayer? = null
    private var currentAudioData: LiveData<AudioItem>? = null // LiveData Object
    private lateinit var lifecycleOwner: LifecycleOwner   // observer lifecycleOwner

    fun observe(lifecycleOwner: LifecycleOwner) {
        // The row starts in the idle state until the player LiveData delivers a value.
        setNotPlaying()
        this.lifecycleOwner = lifecycleOwner
        playerHandler.currentPlayerLiveData.observe(lifecycleOwner, playerObserver)
    }

    /**
     * Detaches all three observers from the player handler and from both its file and track players.
     */
    fun remove() {
        playerHandler.currentPlayerLiveData.removeObserver(playerObserver)
        playerHandler.trackUrlMicroPlayer.audioItemData.removeObserver(currentAudioObserver)
        playerHandler.trackUrlMicroPlayer.playbackCommandData.removeObserver(playingDataObserver)
        playerHandler.urlMicroPlayer.audioItemData.removeObserver(currentAudioObserver)
        playerHandler.urlMicroPlayer.playbackCommandData.removeObserver(playingDataObserver)
    }

    // Observer with type AbstractPlayer
    private val playerObserver = Observer<AbstractPlayer> { currentPlayer ->
        when (currentPlayer.type!!) {
            // A streaming player never plays a single news audio, so the row stops following audio
            // changes and goes idle.
            PlayerType.STREAMING -> {
                currentAudioData?.removeObserver(currentAudioObserver)
                currentAudioData = null
                setNotPlaying()
            }
            PlayerType.FILE -> {
                // Throws ClassCastException if a FILE player is not a UrlMicroPlayer.
                currentPlayer as UrlMicroPlayer
                urlMicroPlayer = currentPlayer
                currentAudioData = currentPlayer.audioItemData
                // LiveData ignores re-adding this observer under the same owner. It throws if the
                // owner differs.
                currentPlayer.audioItemData.observe(lifecycleOwner, currentAudioObserver)
            }
            PlayerType.TRACK -> {
                urlMicroPlayer = currentPlayer as UrlMicroPlayer
                currentAudioData = currentPlayer.audioItemData
                currentPlayer.audioItemData.observe(lifecycleOwner, currentAudioObserver)
            }
        }
    }

    // if this.audio == current Playingaudio, trigger playingDataObserver
    private val currentAudioObserver = Observer<AudioItem> { currentNews ->
        if (currentNews is ContentEntry) {
            // Only the row whose idString matches the current item follows play/pause state. All
            // other rows reset to idle.
            if (currentNews.idString == audio.idString) {
                // check pause/play state of player
                urlMicroPlayer?.playbackCommandData?.observe(lifecycleOwner, playingDataObserver)
            } else {
                urlMicroPlayer?.playbackCommandData?.removeObserver(playingDataObserver)
                setNotPlaying()
            }
        } else {
            setNotPlaying()
        }
    }

    // set player state according to pause/play state of player
    private val playingDataObserver = Observer<PlaybackCommand> { playbackCommand ->

        if(playbackCommand.op == PlaybackCommandOperation.Pause)  {
            playPauseButton?.setOnClickListener{
                playerHandler.pause()
            }
        } else {
            // Paused or stopped: a tap runs the offered command, which resumes or starts the item.
            playPauseButton?.setOnClickListener(playbackCommand.createCommandClickListener(null))
        }

        // set two external icons to current playbackCommand
        playbackCommandView?.setIconFromExternal(playbackCommand.icon.iconResId)
        playPauseIcon?.setImageResource(playbackCommand.icon.iconResId)
        playingIndicatorView?.let { playingIndicatorView ->
            val isPlaying = playbackCommand.op == PlaybackCommandOperation.Pause
            playingIndicatorView.onChanged(isPlaying)
            playingIndicatorView.visibility = if (!isPlaying) View.GONE else View.VISIBLE
        }
        // A tap on the command view runs whichever command is currently offered.
        val defaultClickListener = playbackCommand.createCommandClickListener(null)
        playbackCommandView?.setOnClickListener(defaultClickListener)

    }

    /**
     * Idle state: the play icon is shown, the indicator is hidden, and a tap starts this audio.
     */
    private fun setNotPlaying() {
        playPauseIcon?.setImageResource(R.drawable.ic_play)

        // set play button and play pause button for play icon
        val playClickListener = View.OnClickListener {
            if(newscastSelectedDelegate!= null) {
                // With a delegate, audio must be a NewsAudioContent, otherwise the cast throws.
                newscastSelectedDelegate.onNewsAudioSelected(audio as NewsAudioContent)
            } else {
                playerHandler.playAudioItem(audio)
            }
            playCallback?.onPlay()
        }
        playbackCommandView?.setOnClickListener(playClickListener)
        playPauseButton?.setOnClickListener(playClickListener)
        // update local icon for play
        playbackCommandView?.setIconFromExternal(R.drawable.ic_play)

        //hide when not playing
        playingIndicatorView?.onChanged(false)
        playingIndicatorView?.visibility = View.GONE
    }

}
