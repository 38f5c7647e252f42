/*
 * Shows the currently airing radio show (title, anchor line, airtime and an image) in a
 * fixed-height card and fits that text into the height at measure time. onFinishInflate looks up
 * the child views and fills in placeholder text. bind then observes a LiveData of the current
 * show, rewrites the texts, loads the image with Glide, wires the two click listeners and rebuilds
 * the card's content description. On each measure pass, onMeasure hides the time line first, then
 * limits and hides the anchor line, and finally hides the image, until the text fits
 * availableHeight. bind must run after inflation, because the child views are lateinit.
 */
package de.cyvonor.swr3.widget.radio

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import de.cyvonor.swr3.accessibilty.AccessibilityAction
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.api.cover.GlideApp
import de.cyvonor.swr3.tracks.data.ScheduleNow
import de.cyvonor.utils.UiUtils

class RadioSimulcastWidgetView constructor(
    context: Context, attrs: AttributeSet?
) : CardView(context, attrs) {
    private lateinit var mainLayout: ConstraintLayout
    private lateinit var showTitleTextView: TextView
    private lateinit var showAnchorTextView: TextView
    private lateinit var showTimeTextView: TextView
    private lateinit var showPlayCardView: CardView
    private lateinit var anchorImageView: ImageView
    private lateinit var studioMailImageView: ImageView
    private lateinit var studioMailContainer: CardView
    /**
     * Holds the last cover URL handed to Glide, so that an unchanged cover is not loaded again on
     * every emission.
     */
    private var lastImageUrl: String? = null
    private var currentShow: ScheduleNow? = null

    /**
     * Reused across measure passes to rewire the info layout against mainLayout when the image is
     * dropped.
     */
    private val constraintSet = ConstraintSet()

    override fun onFinishInflate() {
        super.onFinishInflate()

        mainLayout = findViewById(R.id.radio_simulcast_widget_main_layout)
        showTitleTextView = findViewById(R.id.radio_simulcast_widget_show_title_text_view)
        showAnchorTextView = findViewById(R.id.radio_simulcast_widget_show_anchor_text_view)
        showTimeTextView = findViewById(R.id.radio_simulcast_widget_show_time_text_view)
        showPlayCardView = findViewById(R.id.radio_simulcast_widget_show_play_card_view)
        anchorImageView = findViewById(R.id.radio_simulcast_widget_anchor_image_view)
        studioMailImageView = findViewById(R.id.radio_simulcast_widget_studio_mail_image_view)
        studioMailContainer = findViewById(R.id.radio_simulcast_widget_studio_mail_container)

        // Shows the placeholder title before any show arrives, so the card is never blank.
        setupEmptyState()

        studioMailImageView.contentDescription =
            ContentDescriptionUtils.getActionDescription(AccessibilityAction.STUDIO_MAIL)
        showPlayCardView.contentDescription =
            ContentDescriptionUtils.getActionDescription(AccessibilityAction.RADIO_WIDGET)
    }

    /**
     * Each step compares the measured child heights with availableHeight. For example, with 100 px
     * available and title 40, anchor 40, time 30: all three need 110, so time is hidden; title and
     * anchor need 80, which fits, so anchor stays.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // If everything fits nicely, just fill each textView with the according text
        if (showTitleTextView.measuredHeight +
            showAnchorTextView.measuredHeight +
            showTimeTextView.measuredHeight <= availableHeight
        ) {
            // Each line's visibility follows its text: empty text is made INVISIBLE rather than
            // shown.
            makeVisibleIfNecessary(showAnchorTextView)
            makeVisibleIfNecessary(showTimeTextView)

            return
        }

        // Hide the 'time'
        showTimeTextView.visibility = GONE

        // If that fits nicely
        if (showTitleTextView.measuredHeight +
            showAnchorTextView.measuredHeight <= availableHeight
        ) {
            makeVisibleIfNecessary(showAnchorTextView)

            return
        }

        // Limit the 'anchor' to a single ellipsized line
        showAnchorTextView.maxLines = 1
        showAnchorTextView.ellipsize = TextUtils.TruncateAt.END

        // Trigger re-measure with new maxLines setting
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // If anchor + title fit this time again
        if (showTitleTextView.measuredHeight +
            showAnchorTextView.measuredHeight <= availableHeight
        ) {
            makeVisibleIfNecessary(showAnchorTextView)
            // Time is shown again here and then kept only if all three lines fit the shortened
            // anchor.
            makeVisibleIfNecessary(showTimeTextView)
            if (showTitleTextView.measuredHeight +
                showAnchorTextView.measuredHeight +
                showTimeTextView.measuredHeight <= availableHeight
            ) {
                return
            }

            // Hide 'Time'
            showTimeTextView.visibility = GONE

            return
        }

        // For this case, hide 'anchor' too
        showAnchorTextView.visibility = GONE

        if (showTitleTextView.measuredHeight <= availableHeight) {
            // Just the title will fit, so hide both
            return
        } else {
            // Dropping the image and linking the info layout's end to the image layout's start
            // with no margin gives the text more width.
            anchorImageView.visibility = GONE

            // Link the end of the info layout to the start of the image layout
            constraintSet.clone(mainLayout)
            constraintSet.connect(
                R.id.view_radio_simulcast_widget_info_layout,
                ConstraintSet.END,
                R.id.radio_simulcast_widget_image_layout,
                ConstraintSet.START,
                0
            )
            constraintSet.applyTo(mainLayout)
        }

        // The children are measured once more so that their sizes reflect the new constraints.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        makeVisibleIfNecessary(showAnchorTextView)
        makeVisibleIfNecessary(showTimeTextView)
    }

    fun bind(
        lifecycleOwner: LifecycleOwner,
        liveShow: LiveData<ScheduleNow>,
        clickListener: RadioSimulcastWidgetClickListener
    ) {
        // Runs on each emission while lifecycleOwner is active. Null emissions are ignored, so the
        // card keeps its last show.
        liveShow.observe(lifecycleOwner) { show: ScheduleNow? ->
            if (show != null) {
                // Clears the previous show's text first, so a field missing from the new show does
                // not keep stale text. An empty title leaves the placeholder in place.
                setupEmptyState()

                currentShow = show

                if (show.title.isNotEmpty()) {
                    showTitleTextView.text = show.title
                }

                if (show.anchor != null) {
                    showAnchorTextView.text = context.getString(
                        R.string.with_format,
                        show.getFormattedAnchorList(context)
                    )
                }

                show.airtime?.let {
                    showTimeTextView.text = it.toFormattedString()
                }

                val cover = show.anchorImageUrl

                if (cover != null) {
                    // lastImageUrl is updated only in this branch. The thumbnail check below
                    // therefore compares against the last cover URL, not the last thumbnail.
                    if (lastImageUrl != cover) {
                        GlideApp.with(anchorImageView).load(cover)
                            .into(anchorImageView)
                    }

                    lastImageUrl = cover
                } else {
                    val thumb = show.thumbUrl

                    if (thumb != null && lastImageUrl != thumb) {
                        GlideApp.with(anchorImageView).load(thumb)
                            .into(anchorImageView)
                    }
                }

                this.updateWidgetContentDescription()
            }
        }

        // Each call to bind replaces both click listeners.
        showPlayCardView.setOnClickListener {
            clickListener.onRadioWidgetPlayButtonClicked()
        }

        studioMailContainer.setOnClickListener {
            clickListener.onStudioMailButtonClicked()
        }

        // If no show has been set yet, this call only makes the card focusable.
        this.updateWidgetContentDescription()
    }

    /**
     * Joins the title, the formatted anchor list and the spoken airtime into a single description,
     * so screen readers read the whole card as one item.
     */
    private fun updateWidgetContentDescription() {
        isFocusable = true
        if (currentShow != null) {
            contentDescription =
                ContentDescriptionUtils.buildContentDescription(
                    listOf(
                        currentShow!!.title,
                        context
                            .getString(
                                R.string.with_format,
                                currentShow!!.getFormattedAnchorList(context)
                            ),
                        currentShowAirtime
                    )
                )
        }
    }

    /**
     * Empty string when there is no show or the show has no airtime.
     */
    val currentShowAirtime: String
        get() = currentShow?.airtime?.toContentDescriptionString() ?: ""

    /**
     * Clearing currentShow keeps the content description from being rebuilt from a show whose text
     * has already been reset.
     */
    private fun setupEmptyState() {
        val title = context.getString(R.string.app_name)
        showTitleTextView.text =
            context.getString(R.string.radio_simulcast_widget_empty_state_title, title)
        showAnchorTextView.text = ""
        showTimeTextView.text = ""
        currentShow = null
    }

    /**
     * Fixed widget height minus every vertical margin and the play card. Both the anchor and time
     * margins depend on the anchor's visibility. For example, height 120, info top 8, anchor 4,
     * time 4, play top 8, play card 32, play bottom 8 gives 56 px with the anchor visible and 64
     * px otherwise.
     */
    private val availableHeight: Int
        get() = UiUtils.getDimensPx(R.dimen.RADIO_WIDGET_HEIGHT) -  // Total height for the widget
                UiUtils.getDimensPx(R.dimen.RADIO_WIDGET_INFO_TOP_MARGIN) -  // Height of top margin of the info layout
                (if (showAnchorTextView.visibility == VISIBLE) UiUtils.getDimensPx(R.dimen.RADIO_WIDGET_SHOW_ANCHOR_TOP_MARGIN) else 0) -  // Height of top margin of anchor text view
                (if (showAnchorTextView.visibility == VISIBLE) UiUtils.getDimensPx(R.dimen.RADIO_WIDGET_SHOW_TIME_TOP_MARGIN) else 0) -  // Height of top margin of time text view
                UiUtils.getDimensPx(R.dimen.RADIO_WIDGET_PLAY_TOP_MARGIN) -  // Height of top margin of play card view
                showPlayCardView.measuredHeight -  // Height of play card view
                UiUtils.getDimensPx(R.dimen.RADIO_WIDGET_PLAY_BOTTOM_MARGIN) // Height of bottom margin of play card view

    /**
     * INVISIBLE keeps the view's space in the layout, unlike GONE, so an empty line still occupies
     * its slot.
     */
    private fun makeVisibleIfNecessary(textView: TextView) {
        textView.visibility = if (textView.text.isEmpty()) INVISIBLE else VISIBLE
    }
}
