/*
 * Keeps the title, subtitle, time and play/pause children in step with whichever player the
 * handler currently exposes. onBindPlayerHandler must run first: it looks up the child views and
 * observes currentPlayerLiveData. Each player it emits goes through bindPlayer, which removes the
 * previous player's observers and then attaches new ones for commands, the back-to-live text and
 * metadata. The bindings list is the state that makes that removal possible on the next switch.
 */
package de.cyvonor.swr3.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.AudioItem
import de.cyvonor.swr3.content.PlayableAudioItem
import de.cyvonor.swr3.download.api.LikedTrackData
import de.cyvonor.swr3.player.cmds.ui.PlaybackCommandView

/**
 * Shows what the current player plays: title, subtitle, position text and its play/pause button.
 * The children are looked up by id when the player handler is bound.
 */
open class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * The mini player shows the short position text.
     */
    protected open val isMiniPlayer: Boolean = false

    /**
     * Every observer added through bind, paired with its LiveData; without it the previous
     * player's updates would keep writing into the views after a switch.
     */
    private val bindings = mutableListOf<Pair<LiveData<*>, Observer<*>>>()
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var timeView: TextView? = null
    private var playbackCommandView: PlaybackCommandView? = null

    fun onBindPlayerHandler(owner: LifecycleOwner, playerHandler: PlayerHandler) {
        titleView = findViewById(R.id.view_player_title)
        subtitleView = findViewById(R.id.view_player_subtitle)
        timeView = findViewById(R.id.view_player_time)
        playbackCommandView = findViewById(R.id.view_player_playback_command)
        playerHandler.currentPlayerLiveData.observe(owner) { player -> bindPlayer(owner, player) }
    }

    private fun bindPlayer(owner: LifecycleOwner, player: AbstractPlayer) {
        @Suppress("UNCHECKED_CAST")
        bindings.forEach { (liveData, observer) -> (liveData as LiveData<Any?>).removeObserver(observer as Observer<Any?>) }
        bindings.clear()

        player.bind(owner)
        // The play/pause button is rebound to the new player's command and loading state.
        playbackCommandView?.bind(owner, player.playbackCommandData, player.isLoading)
        bind(owner, player.backToLiveData) { timeView?.text = it?.getText(context, isMiniPlayer) }
        when (player) {
            is StreamingPlayer -> {
                // The channel name shows only while no track is known, so a channel update never
                // replaces a track title already on screen.
                bind(owner, player.currentChannel) { channel -> if (player.currentTrackData.value == null) show(channel?.name, null) }
                // A null track leaves the last text in place rather than clearing it.
                bind(owner, player.currentTrackData) { track -> if (track != null) show(track.title, track.secondLine) }
            }
            is MainUrlPlayer -> bind(owner, player.audioItemData) { item -> show(item) }
        }
    }

    /**
     * Liked tracks supply display title and artist; any other item type, or null, clears both
     * lines.
     */
    private fun show(item: AudioItem?) {
        when (item) {
            is PlayableAudioItem -> show(item.title, item.subtitle)
            is LikedTrackData -> show(item.displayTitle, item.displayArtist)
            else -> show(null, null)
        }
    }

    private fun show(title: String?, subtitle: String?) {
        titleView?.text = title
        subtitleView?.text = subtitle
    }

    /**
     * The lambda is wrapped in one Observer instance so that exact instance can later be handed to
     * removeObserver.
     */
    private fun <T> bind(owner: LifecycleOwner, liveData: LiveData<T>, onChanged: (T?) -> Unit) {
        val observer = Observer<T> { onChanged(it) }
        liveData.observe(owner, observer)
        bindings.add(liveData to observer)
    }
}
