/*
 * Shows one tab of the user's liked tracks in a recycler list: all tracks, music only or voice
 * only. newInstance stores the chosen TrackPage in the arguments and onCreate reads it back.
 * onAttach injects the handlers and logs a screen view. onViewCreated builds an
 * OfflineSongsOverviewAdapter and observes the LiveData from likeHandler that matches the tab, for
 * as long as the view exists; each emission replaces the adapter's contents.
 */
package de.cyvonor.swr3.playlist

import android.content.Context
import android.os.Bundle
import android.view.View
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.navigation.OverlayRecyclerFragment
import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.download.LikeHandler
import de.cyvonor.swr3.download.api.LikedTrackData
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.tooltips.TooltipManager
import de.cyvonor.swr3.tracks.data.TrackType
import javax.inject.Inject

class OfflineSongsOverviewFragment : OverlayRecyclerFragment(), HandlerDelegate {
    /**
     * Null until onCreate reads it from the arguments; if it stays null, onViewCreated sets no
     * adapter and observes nothing.
     */
    private var selectedTab: TrackPage? = null

    @Inject
    override lateinit var playerHandler: PlayerHandler
    @Inject
    override lateinit var downloadHandler: DownloadHandler
    @Inject
    override lateinit var likeHandler: LikeHandler

    @Inject
    override lateinit var tooltipManager: TooltipManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Expects the arguments written by newInstance under positionArg.
            this.selectedTab = it.getSerializable(positionArg) as TrackPage
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs here so the handler fields are set before onViewCreated reads
        // likeHandler.
        DaggerWrapper.inject(this)

        TboApplication.tracking.trackScreen(
                "Für Mich",
                "Meine Songs",
                "Übersicht",
                null,
                "Übersichtsseite"
        );
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.selectedTab?.let {
            // The fragment passes itself as the HandlerDelegate, so the adapter reaches the
            // injected handlers through it.
            val adapter = OfflineSongsOverviewAdapter(this.viewLifecycleOwner, this, it)
            this.recyclerView.adapter = adapter
            // Starts the list empty until the first LiveData emission arrives.
            adapter.update(emptyList())

            when (it) {
                // Observers are tied to viewLifecycleOwner, so they are removed when the view is
                // destroyed and not when the fragment is.
                TrackPage.ALL -> likeHandler.getLikedTracksLiveData().observe(
                        this.viewLifecycleOwner
                ) { list: List<LikedTrackData>? ->
                    if (list != null && !list.isEmpty()) {
                        // The adapter gets the first track twice, once at index 0 and again at the
                        // start of the full list. Three liked tracks therefore give four items:
                        // [t0, t0, t1, t2].
                        val items = mutableListOf(list[0])
                        items.addAll(list)
                        adapter.update(items)
                    } else {
                        // A null or empty result clears the list.
                        adapter.update(emptyList())
                    }
                }

                // Same handling as the ALL branch, but the source is filtered to music tracks.
                TrackPage.SONGS -> likeHandler.getLikedTracksByTypeLiveData(TrackType.TrackTypeValue.Music)
                        .observe(
                                this.viewLifecycleOwner
                        ) { list: List<LikedTrackData>? ->
                            if (list != null && !list.isEmpty()) {
                                val items = mutableListOf(list[0])
                                items.addAll(list)
                                adapter.update(items)
                            } else {
                                adapter.update(emptyList())
                            }
                        }

                // Same handling, filtered to voice tracks.
                TrackPage.VOICE -> likeHandler.getLikedTracksByTypeLiveData(TrackType.TrackTypeValue.Voice)
                        .observe(
                                this.viewLifecycleOwner
                        ) { list: List<LikedTrackData>? ->
                            if (list != null && !list.isEmpty()) {
                                val items = mutableListOf(list[0])
                                items.addAll(list)
                                adapter.update(items)
                            } else {
                                adapter.update(emptyList())
                            }
                        }
            }
        }
    }

    companion object {
        private const val positionArg = "TAB_POSITION"

        /**
         * Use this factory rather than the constructor, so the tab survives fragment recreation
         * through the arguments bundle.
         */
        @JvmStatic
        fun newInstance(trackPage: TrackPage): OfflineSongsOverviewFragment {
            val fragment = OfflineSongsOverviewFragment()

            val args = Bundle()
            args.putSerializable(positionArg, trackPage)
            fragment.arguments = args

            return fragment
        }
    }
}
