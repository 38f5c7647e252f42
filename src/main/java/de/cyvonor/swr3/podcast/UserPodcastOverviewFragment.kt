/*
 * Lists the user's podcast collections in an overlay recycler and acts as the HandlerDelegate
 * whose download, like, player and tooltip handlers the rows use. onAttach injects those handlers
 * before the view exists. onViewCreated then resolves the navigation delegate and builds an
 * adapter tied to the view's lifecycle. The delegate is dropped with each view and looked up again
 * for the next one.
 */
package de.cyvonor.swr3.podcast

import android.content.Context
import android.os.Bundle
import android.view.View

import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.ccc.navigation.OverlayRecyclerFragment
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.download.LikeHandler
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.tooltips.TooltipManager

import javax.inject.Inject

class UserPodcastOverviewFragment : OverlayRecyclerFragment(), HandlerDelegate {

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
        // Injection has to happen here, before onViewCreated hands this fragment to the adapter,
        // because the lateinit handlers throw if they are read while unset.
        DaggerWrapper.inject(this)
        TboApplication.tracking.trackScreen("Für Mich", "Meine Podcasts", "Übersicht", null, "Übersichtsseite")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After onDestroyView cleared the delegate, this falls back to the activity's
        // selected fragment. If that fragment is not a NavigationDelegate, the cast throws.
        if (navigationDelegate == null) {
            navigationDelegate = ((activity as? NavigationActivity)?.currentSelectedFragment?.value as NavigationDelegate?)
        }
        // viewLifecycleOwner ends with each view, so a new adapter is built for every view rather
        // than reused.
        val adapter = UserPodcastAdapter(navigationDelegate, viewLifecycleOwner, this)
        recyclerView.adapter = adapter
        // Only ContentCollection entries are kept, so data [A collection, B other, C collection]
        // becomes [A, C]; a missing block or missing data gives an empty list.
        adapter.update(contentBlock?.data?.mapNotNull { it as? ContentCollection } ?: emptyList(), contentBlock)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the delegate here makes the next view look it up again.
        navigationDelegate = null
    }

    /**
     * This state is kept per instance and not saved with the fragment.
     */
    private var contentBlock: ContentBlock? = null
    private var navigationDelegate: NavigationDelegate? = null

    companion object {

        @JvmStatic
        fun newInstance(contentBlock: ContentBlock, navigationDelegate: NavigationDelegate): UserPodcastOverviewFragment =
            UserPodcastOverviewFragment().apply {
                this.contentBlock = contentBlock
                this.navigationDelegate = navigationDelegate
            }
    }
}
