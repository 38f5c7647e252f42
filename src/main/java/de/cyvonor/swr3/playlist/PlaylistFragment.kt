/*
 * Shows the overlay playlist in a vertical list. Handlers are injected in onCreate, so they are
 * set before onCreateView runs. onCreateView binds a fragment-scoped TrackListViewModel to
 * playerHandler and wires a PlaylistAdapter to the model's metaTracks. It then observes the
 * overlay playlist LiveData and asks the model to fetch the playlist.
 */
package de.cyvonor.swr3.playlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.navigation.OverlayRecyclerFragment
import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.download.LikeHandler
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.player.data.TrackListViewModel
import de.cyvonor.swr3.tooltips.TooltipManager
import javax.inject.Inject

class PlaylistFragment : OverlayRecyclerFragment(), HandlerDelegate {
    /**
     * Nullable because it is only created in onCreateView.
     */
    private var adapter: PlaylistAdapter? = null

    @Inject
    override lateinit var downloadHandler: DownloadHandler
    @Inject
    override lateinit var likeHandler: LikeHandler
    @Inject
    override lateinit var playerHandler: PlayerHandler
    @Inject
    override lateinit var tooltipManager: TooltipManager

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Uses the static tracking from TboApplication, so it does not depend on the injection
        // that happens later in onCreate.
        TboApplication.tracking.trackScreen(
            "Playlist",
            "",
            "Übersicht",
            null,
            "Übersichtsseite"
        );
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onCreateView, which passes playerHandler to the view model.
        DaggerWrapper.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Scoped to this fragment, so the same model instance is returned across configuration
        // changes.
        val model = ViewModelProvider(this).get(TrackListViewModel::class.java)
        model.bind(this, this.playerHandler)

        adapter = PlaylistAdapter(this, model.metaTracks, this)

        this.recyclerView.layoutManager = LinearLayoutManager(context)
        this.recyclerView.adapter = adapter

        // Each emitted playlist replaces the adapter contents; the observer is removed when the
        // view is destroyed.
        model.overlayPlaylistLiveData.observe(viewLifecycleOwner) {
            adapter?.update(it)
        }

        // Requested after the observer is registered, so the fetched playlist reaches the adapter
        // through it.
        model.fetchOverlayPlaylist()

        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(): PlaylistFragment {
            return PlaylistFragment()
        }
    }
}
