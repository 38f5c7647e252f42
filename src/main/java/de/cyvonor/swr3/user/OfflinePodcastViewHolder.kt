/*
 * Binds a collection holding exactly one audio episode to a row showing its cover, date and
 * duration, titles, download button and play/pause control. After bind, three observers form a
 * chain: the current player decides whether to watch the micro player's audio item, that item
 * decides whether to watch the playback command, and the command sets the icon, playing indicator
 * and click action. bind must run before any observer fires, because they read playerHandler,
 * lifecycleOwner and contentItem, which are lateinit.
 */
package de.cyvonor.swr3.user

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem
import de.cyvonor.swr3.content.AudioItem
import de.cyvonor.swr3.content.ContentImageView
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.content.structure.BaseViewHolder
import de.cyvonor.swr3.download.ui.DownloadView
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.interfaces.player.PlaybackCommand
import de.cyvonor.swr3.interfaces.player.PlaybackCommandOperation
import de.cyvonor.swr3.player.AbstractPlayer
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.player.PlayerType
import de.cyvonor.swr3.player.cmds.ui.PlaybackCommandView
import de.cyvonor.swr3.player.ui.equalizer.PlayingIndicatorView
import de.cyvonor.swr3.register.ImageFormat

class OfflinePodcastViewHolder(itemView: View) :
    BaseViewHolder<ContentCollection>(itemView) {

    private lateinit var contentItem: ContentEntryAudio
    private val container: LinearLayout = itemView.findViewById(R.id.podcast_episode_info_container)
    private val showImage: ContentImageView = itemView.findViewById(R.id.podcast_episode_cover_image_view)
    private val downloadButton: DownloadView =
        itemView.findViewById(R.id.podcast_episode_button_download)
    private val playbackCommandView: PlaybackCommandView =
        itemView.findViewById(R.id.podcast_episode_button_play_pause)
    private val durationTextView: TextView = itemView.findViewById(R.id.podcast_episode_duration_text_view)
    private val episodeTitleTextView: TextView = itemView.findViewById(R.id.podcast_episode_title_text_view)
    private val podcastTitleTextView: TextView = itemView.findViewById(R.id.podcast_title_text_view)
    private val playingIndicatorView: PlayingIndicatorView =
        itemView.findViewById(R.id.podcast_episode_playing_indicator)

    private lateinit var playerHandler: PlayerHandler
    private lateinit var lifecycleOwner: LifecycleOwner

    init {
        downloadButton.setIconColor(R.color.black_500)
    }

    override fun bind(
        wrappedCollection: ContentCollection,
        listener: NavigationDelegate?,
        lifecycleOwner: LifecycleOwner,
        handlerDelegate: HandlerDelegate,
        contentBlock: ContentBlock?
    ) {
        // early exit
        if (wrappedCollection.data?.size != 1) return

        // playerHandler and lifecycleOwner are stored before the type check, so a single entry
        // that is not audio still sets them but leaves contentItem and the views as an earlier
        // bind left them.
        playerHandler = handlerDelegate.playerHandler

        this.lifecycleOwner = lifecycleOwner

        val data = wrappedCollection.data?.get(0)
        if (data !is ContentEntryAudio) return

        contentItem = data
        setupViews(contentItem, wrappedCollection)

        val downloadHandler = handlerDelegate.downloadHandler
        // When getOrCreate returns null the download button is not bound, so it keeps whatever
        // state an earlier bind gave it.
        val downloadContentItem = downloadHandler.getOrCreate(contentItem)
        if (downloadContentItem != null) {
            downloadButton.bind(
                handlerDelegate.downloadHandler,
                downloadContentItem,
                handlerDelegate.downloadHandler.dialogHandler,
                playCallback,
                null,
                lifecycleOwner
            )
        }

        // LiveData ignores a repeated observe call with the same observer instance and the same
        // owner, so binding again under one owner does not stack registrations.
        playerHandler.currentPlayerLiveData.observe(lifecycleOwner, playerObserver)

        // Tapping the info area asks the listener for the episode detail overlay with the whole
        // collection; with a null listener the tap does nothing.
        container.setOnClickListener { listener?.onShowOverlayRequest(OverlayNavigationItem.PODCAST_EPISODE_DETAIL, wrappedCollection) }
    }

    private fun setupViews(item: ContentEntryAudio, collection: ContentCollection) {
        // The row starts in the not-playing state so it never keeps a playing look from an earlier
        // bind; the observer chain switches it only when this episode is the one playing.
        setNotPlaying(item)

        showImage.setContent(item.thumbRef, ImageFormat.SQUARE)

        durationTextView.text = itemView.context.getString(
            R.string.podcast_episode_date_duration_format,
            DayTimeUtils.getPodcastItemFormattedDate(item.updatedAt),
            item.durationReadable
        )

        episodeTitleTextView.text = item.title
        podcastTitleTextView.text = collection.title
    }

    private fun setNotPlaying(item: ContentEntryAudio) {
        // Until a matching playback command arrives, a tap simply starts this episode through the
        // player handler.
        playbackCommandView.setOnClickListener { playerHandler.playAudioItem(item) }
        playbackCommandView.setIconFromExternal(R.drawable.ic_play)
        playingIndicatorView.onChanged(false)
    }

    /**
     * Streaming and track players detach the audio item observer, and a file player attaches it,
     * since only the file player's micro player carries the episode being played.
     */
    private val playerObserver = Observer<AbstractPlayer> { currentPlayer ->

        val audioItemData = playerHandler.urlMicroPlayer.audioItemData

        when (currentPlayer.type) {
            PlayerType.STREAMING, PlayerType.TRACK -> {
                audioItemData.removeObserver(audioItemObserver)
            }
            PlayerType.FILE -> {
                audioItemData.observe(lifecycleOwner, audioItemObserver)
            }
        }

    }

    private val audioItemObserver = Observer<AudioItem> { audioItem ->

        val urlMicroPlayer = playerHandler.urlMicroPlayer

        // Only when the micro player's item has the same id as this row's episode does the row
        // follow playback commands; any other item detaches the command observer and shows the
        // play icon again.
        if (contentItem.id == audioItem.id) {
            urlMicroPlayer.playbackCommandData.observe(lifecycleOwner, playingDataObserver)
        } else {
            urlMicroPlayer.playbackCommandData.removeObserver(playingDataObserver)
            setNotPlaying(contentItem)
        }
    }

    private val playingDataObserver = Observer<PlaybackCommand> { playbackCommand ->

        playbackCommandView.setIconFromExternal(playbackCommand.icon.iconResId)
        // The command offered is the next action, so a Pause operation means audio is playing: the
        // indicator shows, and any other operation hides it with GONE.
        val isPlaying = playbackCommand.op == PlaybackCommandOperation.Pause

        playingIndicatorView.onChanged(isPlaying)

        playingIndicatorView.visibility = if (isPlaying) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The command's own click listener replaces the plain play listener set in setNotPlaying,
        // so a tap now performs the offered action.
        playbackCommandView.setOnClickListener(playbackCommand.createCommandClickListener(null))
    }

    // -------------------------------------------------------------------------------------------
    // call backs
    // -------------------------------------------------------------------------------------------

    private val playCallback = DownloadView.OnPlayRequestCallback {
        // contentItem is assigned in bind before the download button is bound with this callback.
        playerHandler.playAudioItem(contentItem)
    }

}
