/*
 * Shows a news item's title and broadcast time, and starts that news audio when the user taps the
 * play card. The child views are looked up in onFinishInflate, so both the title setter and bind
 * must only be used after inflation. bind formats playedAt into a day part and a time part and
 * puts them into the news_dot_format string, then sets the tap action.
 */
package de.cyvonor.swr3.widget.news

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.newswidget.model.NewsWidgetContent
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.player.PlayerHandler

class NewsWidgetInfoView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private lateinit var newsTitleTextView: TextView
    private lateinit var newsTimeTextView: TextView
    private lateinit var newsPlayCardView: CardView

    /**
     * Setting the title before onFinishInflate throws, because newsTitleTextView is a lateinit
     * property that is not yet assigned.
     */
    var title: String = ""
        set(value) {
            newsTitleTextView.text = value
            field = value
        }

    override fun onFinishInflate() {
        super.onFinishInflate()

        newsTitleTextView = findViewById(R.id.news_simulcast_widget_title_text_view)
        newsTimeTextView = findViewById(R.id.news_simulcast_widget_time_text_view)
        newsPlayCardView = findViewById(R.id.news_simulcast_widget_play_card_view)
    }

    fun bind(
        news: NewsWidgetContent,
        playerHandler: PlayerHandler,
        lifecycleOwner: LifecycleOwner
    ) {
        news.playedAt.let {
            val playedDay = DayTimeUtils.getContentItemFormattedDate(it)
            val playedTime = DayTimeUtils.formatTimeWithHourMinutes(it)

            newsTimeTextView.text =
                context.getString(R.string.news_dot_format, playedDay, playedTime)
        }

        // Calling bind again replaces this listener, so a tap always plays the news from the
        // latest bind.
        newsPlayCardView.setOnClickListener {
            // The audio entry is built when the user taps, not when bind runs, using the news
            // object captured here.
            playerHandler.playNews(
                ContentEntryAudio.Factory.createContentAudioFromNews(news), lifecycleOwner
            )
        }
    }

}
