/*
 * Shows one news audio entry in a row: title, duration, cover, a listening-progress label and, if
 * present, a nested list of deep-dive entries. Play and pause state is not read here; each bind
 * builds a NewscastAudioObserverHelper that follows the player handler's LiveData through the
 * given lifecycle owner and drives the play button and playing indicator. The seven-argument bind
 * stores the sub-item flag and selection delegate, then runs the overridden bind, which reads that
 * stored delegate. Deep dives are rendered by a fresh NewsPlaylistAudioAdapter in sub mode, so
 * nested rows are again instances of this holder.
 */
package de.cyvonor.swr3.newscast

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.ContentImageView
import de.cyvonor.swr3.content.newsplaylist.NewsAudioContent
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.structure.BaseViewHolder
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.player.cmds.ui.PlaybackCommandView
import de.cyvonor.swr3.player.ui.equalizer.PlayingIndicatorView

class NewsAudioItemViewHolder(itemView: View): BaseViewHolder<NewsAudioContent>(itemView) {

    private var isSubItem: Boolean = false
    private var newscastSelectedDelegate: NewscastSelectedDelegate? = null
    /**
     * Kept between binds only so the next bind can detach the previous helper's observers before
     * attaching new ones.
     */
    private var audioObserverHelper: NewscastAudioObserverHelper? = null

    private val newsAudioImage = itemView.findViewById<ContentImageView>(R.id.newscast_audio_cover_image_view)
    private val playbackCommandView =
        itemView.findViewById<PlaybackCommandView>(R.id.newscast_audio_button_play_pause)
    private val durationTextView = itemView.findViewById<TextView>(R.id.newscast_audio_duration)
    private val progressTextView = itemView.findViewById<TextView>(R.id.newscast_audio_progress)
    private val progressBubbleView = itemView.findViewById<View>(R.id.news_audio_progress_bubble)
    private val newsAudioTitleTextView = itemView.findViewById<TextView>(R.id.newscast_audio_title_text_view)
    private val playingIndicatorView = itemView.findViewById<PlayingIndicatorView>(R.id.newscast_audio_playing_indicator)
    private val newsAudioDeepdiveRV = itemView.findViewById<RecyclerView>(R.id.newscast_audio_deepdive_rv)


    /**
     * Sets the fields first because the overridden bind passes the stored newscastSelectedDelegate
     * to the helper and the nested adapter; calling the five-argument bind alone reuses whatever
     * delegate a previous bind left.
     */
    fun bind(
        item: NewsAudioContent,
        isSubItem: Boolean,
        listener: NavigationDelegate?,
        lifecycleOwner: LifecycleOwner,
        handlerDelegate: HandlerDelegate,
        contentBlock: ContentBlock?,
        newscastSelectedDelegate: NewscastSelectedDelegate?
    ) {
        this.isSubItem = isSubItem
        this.newscastSelectedDelegate = newscastSelectedDelegate
        bind(item, listener, lifecycleOwner, handlerDelegate, contentBlock)
    }

    override fun bind(
        item: NewsAudioContent,
        navigationDelegate: NavigationDelegate?,
        lifecycleOwner: LifecycleOwner,
        handlerDelegate: HandlerDelegate,
        contentBlock: ContentBlock?
    ) {
        newsAudioTitleTextView.text = item.title

        // Every bind creates a new helper and registers it against lifecycleOwner; the helper of
        // the item this recycled row showed before stops following the player.
        audioObserverHelper?.remove()
        val audioObserverHelper = NewscastAudioObserverHelper(
            audio = item,
            playerHandler = handlerDelegate.playerHandler,
            playbackCommandView = playbackCommandView,
            playingIndicatorView = playingIndicatorView,
            newscastSelectedDelegate = newscastSelectedDelegate
        )

        this.audioObserverHelper = audioObserverHelper

        audioObserverHelper.observe(lifecycleOwner)

        durationTextView.text = DayTimeUtils.formatDuration(item.durationInMs, true)

        newsAudioImage.setCoverUrl(item.thumbUrl)

        // A user counts as logged in when the stored account mail is non-null; logged-out users
        // get no progress label at all.
        val isLoggedIn = TboApplication.accountStorage.accountMail != null
        // Checks run in order, so played wins over unplayed, and both win over a stored position.
        // For example, a position of 30000 ms with neither flag set gives the continue text; a
        // position of 0 with neither flag gives null.
        progressTextView.text =
            if(!isLoggedIn) null
            else if(item.progress.isPlayed)  itemView.context.getString(R.string.news_audio_is_played)
            else if(item.progress.isUnplayed)  itemView.context.getString(R.string.news_audio_is_unplayed)
            else if(item.progress.playbackPosition != 0L) itemView.context.getString(R.string.news_audio_continue)
            else null

        // The colour is chosen by comparing the shown text with the played string, so it follows
        // the branch above; a null label also gets primary_dark.
        progressTextView.setTextColor(
            if(progressTextView.text == progressTextView.context.getString(R.string.news_audio_is_played)) {
                ContextCompat.getColor(progressTextView.context, R.color.black_300)
            } else {
                ContextCompat.getColor(progressTextView.context, R.color.primary_dark)
            }
        )
        // The bubble only appears for the continue label, that is, a started but unfinished item
        // for a logged-in user.
        progressBubbleView.isVisible =
            progressTextView.text == progressTextView.context.getString(R.string.news_audio_continue)

        // When deepDives is null, the nested list is hidden.
        item.deepDives?.let {
            // An empty list hides the nested list, but the adapter is still built and filled
            // below.
            newsAudioDeepdiveRV.isVisible = it.isNotEmpty()
            newsAudioDeepdiveRV.layoutManager = LinearLayoutManager(newsAudioDeepdiveRV.context)
            // A new adapter and layout manager are made on every bind, so each deep-dive row gets
            // its own helper registered with the same lifecycle owner.
            val newsPlaylistAudioAdapter = NewsPlaylistAudioAdapter(
                navigationRequestListener = navigationDelegate,
                lifecycleOwner = lifecycleOwner,
                handlerDelegate = handlerDelegate,
                isSubAdapter = true,
                newscastSelectedDelegate = newscastSelectedDelegate
            )
            newsAudioDeepdiveRV.adapter = newsPlaylistAudioAdapter
            // The adapter is new, so the diff runs against an empty list and every entry is
            // inserted.
            newsPlaylistAudioAdapter.update(it)
        } ?: run { newsAudioDeepdiveRV.isVisible = false }

    }
}
