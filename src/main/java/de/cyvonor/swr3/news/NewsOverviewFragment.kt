package de.cyvonor.swr3.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.OverlayRecyclerFragment
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.home.NavigationDelegate

/**
 * All articles of a news block, one row each; a tap opens the article.
 */
class NewsOverviewFragment : OverlayRecyclerFragment() {

    /**
     * Both fields are set only in newInstance and are not stored in the arguments. A fragment the
     * system re-creates therefore starts with an empty list and no delegate.
     */
    private var articles: List<SubContent> = emptyList()
    private var navigationDelegate: NavigationDelegate? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        recyclerView.addItemDecoration(RecyclerItemDecoration)
        recyclerView.adapter = object : RecyclerView.Adapter<NewsOverviewItemViewHolder>() {
            // navigationDelegate may be null and is handed to every row holder as it is.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NewsOverviewItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_news_overview, parent, false),
                navigationDelegate
            )

            // Reads the field at bind time, so rows always show the current list.
            override fun onBindViewHolder(holder: NewsOverviewItemViewHolder, position: Int) = holder.bind(articles[position])

            override fun getItemCount(): Int = articles.size
        }
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(block: ContentBlock, navigationDelegate: NavigationDelegate) = NewsOverviewFragment().apply {
            // A block without data gives an empty list, so the overview shows no rows instead of
            // failing.
            articles = block.data ?: emptyList()
            this.navigationDelegate = navigationDelegate
        }
    }
}
