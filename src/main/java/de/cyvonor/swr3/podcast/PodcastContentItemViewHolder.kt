/*
 * Binds one podcast collection card that shows its newest episode: title, date, cover and play
 * button. bind() picks the newest episode by updatedAt. It routes taps on the title and the cover
 * to the episode-detail and podcast-detail overlays, builds accessibility descriptions, and passes
 * audio episodes to AudioItemObserveHelper for play-state updates. The holder also observes the
 * URL player's playback commands, and onChanged rewrites the play button's description only when
 * currentEpisode is set. init looks up each view once.
 */
package de.cyvonor.swr3.podcast

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.accessibilty.AccessibilityAction
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem
import de.cyvonor.swr3.content.ContentImageView
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.content.pojo.ContentEntry
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.content.structure.BaseViewHolder
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.interfaces.player.PlaybackCommand
import de.cyvonor.swr3.interfaces.player.PlaybackCommandOperation
import de.cyvonor.swr3.player.AudioItemObserveHelper
import de.cyvonor.swr3.player.cmds.ui.PlaybackCommandView
import de.cyvonor.swr3.register.ImageFormat

import java.util.Arrays

class PodcastContentItemViewHolder(itemView: View) :
        BaseViewHolder<ContentCollection>(itemView), Observer<PlaybackCommand> {
    private val titleTextView: TextView
    private val coverImageView: ContentImageView
    private val episodeView: CardView
    private val dateTextView: TextView
    private val playbackCommandView: PlaybackCommandView
    /**
     * Read by onChanged; while it is null, incoming commands leave the play button's description
     * unchanged.
     */
    private var currentEpisode: ContentEntry? = null

    override fun bind(item: ContentCollection, listener: NavigationDelegate, lifecycleOwner: LifecycleOwner, handlerDelegate: HandlerDelegate, contentBlock: ContentBlock) {
        val data = item.data
        // Example: updatedAt values 10, 30 and 20 select the episode with 30. The result is null
        // for null or empty data.
        val mostRecentEpisode = data?.maxByOrNull { episode: ContentEntry -> episode.updatedAt }
        // For null or empty data the whole binding is skipped and the views are not touched.
        if (!data.isNullOrEmpty()) {
            titleTextView.text = mostRecentEpisode?.title
            if (mostRecentEpisode != null) {
                // The episode overlay receives the collection first and the episode second.
                titleTextView.setOnClickListener { listener.onShowOverlayRequest(OverlayNavigationItem.PODCAST_EPISODE_DETAIL, *arrayOf(item, mostRecentEpisode)) }
                // Joins the title, the same date format used in the date text, and the fixed role
                // and hint strings into one spoken description.
                val episodeDescr = ContentDescriptionUtils.buildContentDescription(Arrays.asList(
                        mostRecentEpisode.title,
                        DayTimeUtils.getPodcastItemFormattedDate(mostRecentEpisode.updatedAt),
                        "Taste", "Doppeltippen, um Detailseite zu " + "öffnen"))
                episodeView.isFocusable = true
                episodeView.contentDescription = episodeDescr
            }
            coverImageView.setContent(item.thumbRef, ImageFormat.SQUARE)
            if (mostRecentEpisode != null) {
                dateTextView.text = DayTimeUtils.getPodcastItemFormattedDate(mostRecentEpisode.updatedAt)
            }
            coverImageView.setOnClickListener { listener.onShowOverlayRequest(OverlayNavigationItem.PODCAST_DETAIL, *arrayOf(item)) }
            (mostRecentEpisode as? ContentEntryAudio)?.also {
                AudioItemObserveHelper(
                    contentItem = it,
                    playerHandler = handlerDelegate.playerHandler,
                    playbackCommandView = playbackCommandView,
                    contentCollection = item
                ).observe(lifecycleOwner)
            }
            coverImageView.contentDescription = ContentDescriptionUtils.buildContentDescription(Arrays.asList(
                    item.title,
                    "Taste", "Doppeltippen, um Detailseite zu " + "öffnen"))

            // LiveData ignores a repeated observe with the same observer and owner, but throws if
            // the same observer is registered with a different owner.
            handlerDelegate.playerHandler.urlMicroPlayer.playbackCommandData.observe(lifecycleOwner, this)


        }
    }

    override fun onChanged(playbackCommand: PlaybackCommand) {
        currentEpisode?.also {
            // Start or Resume maps to PLAY; every other op, Pause for example, maps to PAUSE.
            val act = if (playbackCommand.op == PlaybackCommandOperation.Resume || playbackCommand.op == PlaybackCommandOperation.Start) AccessibilityAction.PLAY else AccessibilityAction.PAUSE
            playbackCommandView.contentDescription = ContentDescriptionUtils.getActionDescription(it.title, act)
        }
    }

    /**
     * Runs after currentEpisode's initializer and assigns each view val from the item layout.
     */
    init {
        titleTextView = itemView.findViewById(R.id.item_podcast_episode_title_text_view)
        coverImageView = itemView.findViewById(R.id.item_podcast_cover_image_view)
        episodeView = itemView.findViewById(R.id.item_podcast_play_layout_card_view)
        dateTextView = itemView.findViewById(R.id.item_podcast_date_text_view)
        playbackCommandView = itemView.findViewById(R.id.item_podcast_play_icon)
    }

}
