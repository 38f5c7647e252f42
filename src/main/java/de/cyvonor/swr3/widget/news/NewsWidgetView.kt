/*
 * Shows news widget entries from a LiveData list, using a single card when exactly one entry
 * arrives and a two-row multi layout when more arrive. Child views are looked up once inflation
 * finishes, so bind and measuring rely on that having run first. bind fills either the card's time
 * text and play click, or the main and regional info views. onMeasure shrinks the single card step
 * by step until title and time fit a height budget from getAvailableHeight.
 */
package de.cyvonor.swr3.widget.news

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.newswidget.model.NewsWidgetContent
import de.cyvonor.swr3.content.newswidget.model.NewsWidgetType
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.utils.UiUtils

/**
 * The layout must contain every id looked up in onFinishInflate, because the lateinit fields stay
 * unset until then.
 */
class NewsWidgetView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private lateinit var singleContainer: CardView
    private lateinit var multiContainer: LinearLayout
    private lateinit var rootLayoutSingle: ConstraintLayout
    private lateinit var newsTitleTextView: TextView

    private lateinit var newsTimeTextView: TextView
    private lateinit var newsImageView: ImageView
    private lateinit var newsPlayCardView: CardView
    private lateinit var mainNewsInfoView: NewsWidgetInfoView
    private lateinit var regionalNewsInfoView: NewsWidgetInfoView

    /**
     * Reused on each shrinking pass, and cloned from the current layout before every edit.
     */
    private val constraintSet = ConstraintSet()

    /**
     * -1 means no timestamp: it is set from playedAt for a single entry and reset by
     * setupEmptyState.
     */
    private var newsTimestamp = -1L

    override fun onFinishInflate() {
        super.onFinishInflate()

        singleContainer = findViewById(R.id.news_simulcast_widget_main_single_container)
        multiContainer = findViewById(R.id.news_simulcast_widget_main_multi_container)
        rootLayoutSingle = findViewById(R.id.news_simulcast_widget_main_layout)
        newsTitleTextView = findViewById(R.id.news_simulcast_widget_title_text_view)
        newsTimeTextView = findViewById(R.id.news_simulcast_widget_time_text_view)
        newsImageView = findViewById(R.id.news_simulcast_widget_image_view)
        newsPlayCardView = findViewById(R.id.news_simulcast_widget_play_card_view)
        mainNewsInfoView = findViewById(R.id.view_news_simulcast_widget_info_layout_multi_main)
        regionalNewsInfoView = findViewById(R.id.view_news_simulcast_widget_info_layout_multi_regional)

        // Clears the time text so makeVisibleIfNecessary hides the time row until data arrives.
        setupEmptyState()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // measure without any change for simulating UI
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Check if there is enough space for the title and time text views
        if ((newsTitleTextView.measuredHeight + newsTimeTextView.measuredHeight) <= getAvailableHeight()) {
            // Undoes a GONE left by an earlier pass, unless the time text is empty.
            makeVisibleIfNecessary(newsTimeTextView)
            return
        }

        // Not enough space, so we need to cut the time text to max 1 line

        // limit the timestamp TextView to 1 line
        newsTimeTextView.maxLines = 1
        newsTimeTextView.ellipsize = TextUtils.TruncateAt.END
        // Measures again so the checks below see the one-line time height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Check if there is enough space for the title and time text views
        if ((newsTitleTextView.measuredHeight + newsTimeTextView.measuredHeight) <= getAvailableHeight()) {
            makeVisibleIfNecessary(newsTimeTextView)
            return
        }

        // Hide timestamp
        newsTimeTextView.visibility = View.GONE
        if (newsTitleTextView.measuredHeight <= getAvailableHeight()) {
            return
        }


        // The title alone still doesn't fit, so make room for it

        // Hide image
        newsImageView.visibility = View.GONE

        // Update the constraints so the news title width is increased
        constraintSet.clone(rootLayoutSingle)

        // Connect the end of the info layout to the start of the image view
        constraintSet.connect(
            R.id.view_news_simulcast_widget_info_layout,
            ConstraintSet.END,
            R.id.news_simulcast_widget_image_view,
            ConstraintSet.START,
            UiUtils.getDimensPx(R.dimen.NEWS_WIDGET_WIDE_PLAY_BUTTON_MARGIN_END)
        )

        // Applies the new constraints, then measures again; no further fallback follows this pass.
        constraintSet.applyTo(rootLayoutSingle)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Shows the time again if it has text, as the other exits do.
        makeVisibleIfNecessary(newsTimeTextView)
    }

    fun bind(
        lifecycleOwner: LifecycleOwner,
        newsWidgetContent: LiveData<List<NewsWidgetContent>>,
        playerHandler: PlayerHandler
    ) {
        // Runs on every emission while the owner is active, so visibility and content are
        // reapplied each time.
        newsWidgetContent.observe(lifecycleOwner) {
            if (it.isNotEmpty()) {
                val hasMultipleEntries = it.size > 1

                // Exactly one entry selects the card; two or more select the multi layout.
                singleContainer.visibility = if (it.size > 1) View.GONE else View.VISIBLE
                multiContainer.visibility = if (it.size > 1) View.VISIBLE else View.GONE

                // Only the first MAIN entry is used; without one, the main views keep their
                // previous content.
                it.firstOrNull { it.type == NewsWidgetType.MAIN }?.let { content ->
                    if (hasMultipleEntries) {
                        // multiple entries: shown in the multi layout
                        mainNewsInfoView.bind(content, playerHandler, lifecycleOwner)
                        mainNewsInfoView.title = mainNewsInfoView.context.getString(R.string.news)
                    } else {
                        // single entry: shown in the single layout
                        newsTimestamp = content.playedAt

                        // Date and time both come from the same playedAt value and fill the
                        // news_dot_format string.
                        val newsDate = DayTimeUtils.getContentItemFormattedDate(newsTimestamp)
                        val newsTime = DayTimeUtils.formatTimeWithHourMinutes(newsTimestamp)

                        newsTimeTextView.text = context.getString(R.string.news_dot_format, newsDate, newsTime)

                        // Replaces any earlier listener, so a click plays the content from the
                        // latest emission.
                        newsPlayCardView.setOnClickListener {
                            playerHandler.playNews(
                                ContentEntryAudio.Factory.createContentAudioFromNews(content),
                                lifecycleOwner
                            )
                        }
                    }
                }

                // Bound whenever a REGIONAL entry exists, even when only the single card is
                // visible.
                it.firstOrNull { it.type == NewsWidgetType.REGIONAL }?.let { content ->
                    regionalNewsInfoView.bind(content, playerHandler, lifecycleOwner)
                    regionalNewsInfoView.title = regionalNewsInfoView.context.getString(R.string.regional_news)
                }

            } else {
                // An empty list only clears the time; container visibility stays as the last
                // emission left it.
                setupEmptyState()
            }
        }
    }

    private fun setupEmptyState() {
        newsTimeTextView.text = ""
        newsTimestamp = -1L
    }

    /**
     * Height left for title and time: the widget height minus the info top margin, the time margin
     * (only while the time is visible), and the play card's measured height with its margins.
     */
    private fun getAvailableHeight(): Int {
        val newsWidgetMaxHeight = UiUtils.getDimensPx(R.dimen.NEWS_WIDGET_HEIGHT)
        val newsWidgetInfoYOffset = UiUtils.getDimensPx(R.dimen.NEWS_WIDGET_INFO_TOP_MARGIN)
        val newsWidgetTimeMargin = if (newsTimeTextView.visibility == View.VISIBLE) {
            UiUtils.getDimensPx(R.dimen.NEWS_WIDGET_SHOW_TIME_TOP_MARGIN)
        } else {
            0
        }
        val newsWidgetPlayButtonMarginTop = UiUtils.getDimensPx(R.dimen.NEWS_WIDGET_PLAY_TOP_MARGIN)
        val newsWidgetPlayButtonMarginBottom = UiUtils.getDimensPx(R.dimen.NEWS_WIDGET_PLAY_BOTTOM_MARGIN)

        // Widget height minus all margins and the play button height
        return newsWidgetMaxHeight - newsWidgetInfoYOffset - newsWidgetTimeMargin - newsWidgetPlayButtonMarginTop -
            newsPlayCardView.measuredHeight - newsWidgetPlayButtonMarginBottom
    }

    private fun makeVisibleIfNecessary(textView: TextView) {
        // Empty text gives GONE, so the cleared empty state never shows a blank time row.
        textView.visibility = if (textView.text.isEmpty()) View.GONE else View.VISIBLE
    }
}
