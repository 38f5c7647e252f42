/*
 * Shows the full player screen and wires it to the shared playback handler. The dependencies are
 * filled in onCreate, before any view exists, and onViewCreated then binds the views to the view's
 * lifecycle. Each time the current player changes, that player is bound, the like view is shown
 * only for the stream, and the scrub bar and command row are bound to it again. The like view
 * follows the stream's current track and refreshes whenever the liked tracks change.
 */
package de.cyvonor.swr3.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.navigation.NavigationManager
import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.download.LikeHandler
import de.cyvonor.swr3.download.api.LikeSource
import de.cyvonor.swr3.player.cmds.CommandClickHandler
import de.cyvonor.swr3.player.data.ShowListViewModel
import de.cyvonor.swr3.player.data.TrackListViewModel
import de.cyvonor.swr3.player.ui.LikeView
import de.cyvonor.swr3.player.ui.scrubbar.view.ScrubBarView
import de.cyvonor.swr3.tooltips.TooltipManager

import javax.inject.Inject

/**
 * The full player: what plays, its play/pause, the scrollable audio wave, the like button of the
 * stream's track and the row of further commands. Closing hands back to the navigation.
 */
class MaxiPlayerFragment : Fragment(), HandlerDelegate {

    @Inject
    override lateinit var playerHandler: PlayerHandler

    @Inject
    override lateinit var likeHandler: LikeHandler

    @Inject
    lateinit var commandClickHandler: CommandClickHandler

    @Inject
    override lateinit var downloadHandler: DownloadHandler

    @Inject
    override lateinit var tooltipManager: TooltipManager

    @Inject
    lateinit var navigationManager: NavigationManager

    companion object {
        @JvmStatic
        fun newInstance() = MaxiPlayerFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onViewCreated reads the lateinit fields, because reading one that
        // is still unset throws.
        DaggerWrapper.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_maxiplayer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view's lifecycle owner is used so the observers end when the view is destroyed; the
        // fragment itself can outlive its views and later get new ones.
        val owner = viewLifecycleOwner
        val scrubBar = view.findViewById<ScrubBarView>(R.id.maxiplayer_scrubbar)
        val commands = view.findViewById<YbridCommandsContainerView>(R.id.maxiplayer_commands)
        val likeView = view.findViewById<LikeView>(R.id.maxiplayer_like)
        val trackListViewModel = ViewModelProvider(this).get(TrackListViewModel::class.java)
        val showListViewModel = ViewModelProvider(this).get(ShowListViewModel::class.java)

        view.findViewById<View>(R.id.maxiplayer_close).setOnClickListener { navigationManager.closeMaxiplayer() }
        view.findViewById<PlayerView>(R.id.maxiplayer_player_view).onBindPlayerHandler(owner, playerHandler)
        trackListViewModel.bind(owner, playerHandler)

        // This runs again on every change of the current player, so the scrub bar, commands and
        // like view are bound to whichever player took over.
        playerHandler.currentPlayerLiveData.observe(owner) { player ->
            player.bind(owner)
            likeView.visibility = if (player.type == PlayerType.STREAMING) View.VISIBLE else View.GONE
            scrubBar.bind(owner, player, this, trackListViewModel.requestTrackList(), showListViewModel.requestShowList(), showListViewModel)
            commands.bind(player.otherCommands, owner, childFragmentManager, commandClickHandler)
        }
        // This follows the stream's track even while another player is current; the like view is
        // hidden then but stays bound to the track.
        playerHandler.streamingMicroPlayer.currentTrackData.observe(owner) { track ->
            likeView.bind(track, LikeSource.MAXIPLAYER, this)
        }
        likeHandler.getLikedTracksLiveData().observe(owner) { likeView.onLikedSongsChanged() }
    }
}
