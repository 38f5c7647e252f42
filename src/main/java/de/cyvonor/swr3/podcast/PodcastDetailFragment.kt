/*
 * Shows one podcast's cover, title, teaser, episode count and episode list, for a podcast handed
 * in through newInstance and kept in a field. onAttach injects the handlers and tracks the screen.
 * onCreateView binds the views and, when no navigation listener was given, takes one from the
 * activity's selected fragment. onViewCreated builds the episode adapter from that listener and
 * the handlers, then asks ContentViewModel for the podcast's collection. Its callback writes the
 * episode count and passes the collection to the adapter. That order matters, because the adapter
 * must exist before the callback can update it.
 */
package de.cyvonor.swr3.podcast

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.ccc.navigation.OverlayRecyclerFragment
import de.cyvonor.swr3.content.ContentImageView
import de.cyvonor.swr3.content.ContentViewModel
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.register.ImageFormat
import javax.inject.Inject

class PodcastDetailFragment :
    Fragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var podcastEpisodeAdapter: PodcastEpisodeAdapter
    private lateinit var podcastCoverImageView: ContentImageView
    private lateinit var podcastNumberOfEpisodesTextView: TextView
    private lateinit var titleTextView: TextView
    private lateinit var separatorLine: View
    private lateinit var descriptionTextView: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injecting here sets playerHandler and downloadHandler before onViewCreated passes them
        // to the adapter in setupRecyclerView.
        DaggerWrapper.inject(this)
        // A null podcast tracks nothing; a null title becomes an empty string in the second
        // argument.
        podcast?.let {
            TboApplication.tracking.trackScreen(
                "Podcasts",
                it.title ?: "",
                "Übersicht${it.title}",
                it.id.toString(),
                "Übersichtsseite"
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onCreateView refills the cleared listener from the activity.
        navigationRequestListener = null
    }

    @Inject
    lateinit var playerHandler: PlayerHandler

    @Inject
    lateinit var downloadHandler: DownloadHandler

    /**
     * Held per instance, not in fragment arguments, so each instance keeps the podcast of its own
     * newInstance call; a fragment recreated by the system sees null.
     */
    private var podcast: ContentCollection? = null
    private var navigationRequestListener: NavigationDelegate? = null

    companion object {

        @JvmStatic
        fun newInstance(
            podcast: SubContent,
            navigationRequestListener: NavigationDelegate?
        ): PodcastDetailFragment = PodcastDetailFragment().apply {
            // Safe cast: a SubContent that is not a ContentCollection leaves podcast null, so the
            // page keeps its layout defaults and loads no episodes.
            this.podcast = podcast as? ContentCollection
            this.navigationRequestListener = navigationRequestListener
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Defines the xml file for the fragment

        val view = inflater.inflate(R.layout.fragment_podcast_detail, container, false)

        podcastCoverImageView = view.findViewById(R.id.podcast_detail_image)
        podcastNumberOfEpisodesTextView = view.findViewById(R.id.podcast_detail_episode_number_text_view)
        titleTextView = view.findViewById(R.id.podcast_detail_title)
        separatorLine = view.findViewById(R.id.separator_line)
        descriptionTextView = view.findViewById(R.id.podcast_detail_description)
        recyclerView = view.findViewById(R.id.podcast_episodes_recycler_view)

        // Runs again on each new view, because onDestroyView clears the listener. It stays null
        // when the activity is not a NavigationActivity or has no selected fragment. A selected
        // fragment that is not a NavigationDelegate makes the final cast throw ClassCastException.
        if (navigationRequestListener == null)
            navigationRequestListener = (activity as? NavigationActivity?)?.currentSelectedFragment?.value as NavigationDelegate?

        return view
    }

    @SuppressLint("StringFormatMatches")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Handles the recycler view
        setupRecyclerView()
        // With a null podcast the whole block is skipped, so nothing is requested from the view
        // model.
        podcast?.let {
            podcastCoverImageView.setContent(it.thumbRef, ImageFormat.SQUARE)
            titleTextView.text = it.title

            // Only null hides the description and its separator; an empty teaser still shows an
            // empty text view.
            if (it.teaser == null) {
                descriptionTextView.visibility = View.GONE
                separatorLine.visibility = View.GONE
            } else descriptionTextView.text = it.teaser

            // Loads the content collection of the podcast via the contentViewModel
            ViewModelProvider(this).get(ContentViewModel::class.java).let { contentViewModel ->
                contentViewModel.getContentCollection(it.id) { contentCollectionResponse ->
                    contentCollectionResponse.contentCollection?.let { contentCollection ->
                        // Handle the content-collection data update
                        contentCollection.data?.let { contentData ->
                            if (contentData.isNotEmpty()) {
                                // A list of 1 entry uses the singular string; a list of 12 uses
                                // the plural string with 12 formatted in. An empty or null list
                                // leaves both the count text and the adapter untouched.
                                podcastNumberOfEpisodesTextView.text = podcastNumberOfEpisodesTextView.context.getString(
                                    if (contentData.size == 1) R.string.podcast_episodes_number_one
                                    else R.string.podcast_episodes_number,
                                    contentData.size
                                )
                                podcastEpisodeAdapter.update(contentCollectionResponse.contentCollection)
                            }
                        }
                    }
                }
            }
        }
    }

    // Handles the recycler view
    private fun setupRecyclerView() {
        recyclerView.addItemDecoration(
            OverlayRecyclerFragment.RecyclerItemDecoration
        )
        // Built after onCreateView so it gets the listener resolved there. It gets
        // viewLifecycleOwner, which is only available once the view exists.
        podcastEpisodeAdapter = PodcastEpisodeAdapter(
            navigationRequestListener,
            viewLifecycleOwner,
            playerHandler,
            downloadHandler
        )
        recyclerView.adapter = podcastEpisodeAdapter
    }
}
