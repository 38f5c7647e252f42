package de.cyvonor.swr3.player.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.download.api.LikeSource
import de.cyvonor.swr3.tooltips.TooltipManager
import de.cyvonor.swr3.tracks.data.Track

/**
 * Shows a like toggle for one track. The icon is tinted darker when the track is liked, and a
 * progress spinner replaces it while a like or dislike request is pending. bind stores the track
 * and delegate and wires the click. A click starts a request and shows the spinner. The spinner
 * remains until onLikedSongsChanged retints the icon and hides it again.
 */
class LikeView : FrameLayout {

    /**
     * Null until onFinishInflate finds the child views, and every use is null-safe, so earlier
     * calls leave them untouched.
     */
    private var iconImageView: ImageView? = null
    private var loadingView: ProgressBar? = null
    private var handlerDelegate: HandlerDelegate? = null
    private var track: Track? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        iconImageView = findViewById(R.id.view_content_like_icon)
        loadingView = findViewById(R.id.view_content_like_loading)
    }

    fun bind(track: Track, source: LikeSource, handlerDelegate: HandlerDelegate) {
        this.track = track
        this.handlerDelegate = handlerDelegate

        // Tints the icon straight away, now that handlerDelegate is set.
        updateIcon()

        // Each bind replaces the previous listener, which captured that bind's track, source and
        // delegate.
        setOnClickListener {
            when (source) {
                // liking from maxi player - dont show tooltip anymore
                LikeSource.MAXIPLAYER -> {
                    handlerDelegate.tooltipManager.setTooltipDone(TooltipManager.Tooltip.LIKE_PLAYER)
                }
                // liking from playlist - dont show other tooltip anymore
                LikeSource.PLAYLIST -> {
                    handlerDelegate.tooltipManager.setTooltipDone(TooltipManager.Tooltip.LIKE_SONG)
                }
                else -> {}
            }

            // A tap during a pending request still marks the tooltip done but sends no second
            // request.
            if (loadingView?.visibility == View.VISIBLE) {
                return@setOnClickListener
            }
            val likeHandler = handlerDelegate.likeHandler
            // The track counts as liked when the handler returns a stored entry for its refMdId,
            // and that stored entry, not the bound track, is passed to dislikeItem.
            val likedTrack = likeHandler.getLikedTrack(track.refMdId)

            if (likedTrack != null) {
                likeHandler.dislikeItem(likedTrack)
                showLoading(true)
            } else {
                likeHandler.likeItem(track, source)
                showLoading(true)
            }
        }
    }

    /**
     * This is the only place that hides the spinner shown by a click, and it also retints the icon
     * from the new like state.
     */
    fun onLikedSongsChanged() {
        updateIcon()
        showLoading(false)
    }

    private fun showLoading(isLoading: Boolean) {
        loadingView?.visibility = if (isLoading) View.VISIBLE else View.GONE
        iconImageView?.visibility = if (isLoading) View.GONE else View.VISIBLE
    }

    /**
     * Does nothing until both the icon view and a like handler exist, and track is set whenever
     * handlerDelegate is, since bind assigns both. A liked track is tinted black_500 and an
     * unliked one black_200, and SRC_IN keeps the colour inside the icon's shape.
     */
    private fun updateIcon() {
        iconImageView?.let { imageView ->
            handlerDelegate?.likeHandler?.let { likeHandler ->
                val liked = likeHandler.isLiked(track?.refMdId)

                imageView.setColorFilter(
                    PorterDuffColorFilter(
                        ContextCompat.getColor(TboApplication.appContext,
                            if (liked) R.color.black_500 else R.color.black_200), PorterDuff.Mode.SRC_IN
                    )
                )
            }
        }
    }
}
