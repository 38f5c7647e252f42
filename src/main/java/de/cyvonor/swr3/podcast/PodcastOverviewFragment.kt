/*
 * Shows a list of podcast collections in an overlay recycler, first from the content block handed
 * to newInstance and then from a fresh fetch of the same block by id. onCreateView builds the
 * PodcastAdapter with the navigation listener and onViewCreated fills it, so the adapter exists
 * before any data reaches it. contentCollections holds whichever list was last given to the
 * adapter, and the block and listener live only in fields of the instance.
 */
package de.cyvonor.swr3.podcast

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.ccc.navigation.OverlayRecyclerFragment
import de.cyvonor.swr3.content.ContentViewModel
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.home.NavigationDelegate

class PodcastOverviewFragment : OverlayRecyclerFragment() {
    private lateinit var podcastAdapter: PodcastAdapter
    /**
     * Starts empty; it is overwritten by the cached block's data whenever that data is non-null,
     * but by a fetched list only when that list has entries.
     */
    private var contentCollections: List<SubContent> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // A new adapter is created for each view and keeps the listener value it receives at this
        // moment.
        podcastAdapter = PodcastAdapter(navigationRequestListener)
        recyclerView.adapter = podcastAdapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no content block nothing is shown or fetched and the list stays empty; inside run,
        // data and id are the block's own properties.
        contentBlock?.run {
            data?.let { contentCollections = it }
            // The cached list is shown at once, before the fetch answers; if the block's data was
            // null, the earlier list (initially empty) is shown instead.
            podcastAdapter.update(contentCollections)
            // Refresh with the latest content block
            ViewModelProvider(this@PodcastOverviewFragment).get<ContentViewModel>(ContentViewModel::class.java)
                .getContentBlock(id) { response ->
                    val loadedData = response.contentBlock?.data
                    // An empty or missing response keeps what is on screen, so a cached block with
                    // three collections and a reply with zero leaves all three visible.
                    if (!loadedData.isNullOrEmpty()) {
                        contentCollections = loadedData
                        podcastAdapter.update(loadedData)
                    }
                }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reports the podcast overview screen with fixed labels each time the fragment attaches.
        TboApplication.tracking.trackScreen(
            "Podcasts", "", "Übersicht", null, "Übersichtsseite"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only with the fragment, so a view recreated on the way back binds its adapter
        // with the listener again.
        navigationRequestListener = null
    }

    /**
     * Each instance keeps the block and listener of its own newInstance call. They are not
     * restored from arguments after recreation.
     */
    private var contentBlock: ContentBlock? = null
    private var navigationRequestListener: NavigationDelegate? = null

    companion object {
        @JvmStatic
        fun newInstance(
            contentBlock: ContentBlock,
            navigationRequestListener: NavigationDelegate
        ): PodcastOverviewFragment = PodcastOverviewFragment().apply {
            this.contentBlock = contentBlock
            this.navigationRequestListener = navigationRequestListener
        }
    }
}
