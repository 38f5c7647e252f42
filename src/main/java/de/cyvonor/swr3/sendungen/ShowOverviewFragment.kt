/*
 * Lists a content block's audio entries in the overlay's RecyclerView through ShowAdapter.
 * newInstance stores the block, listener and type in the companion, and onAttach injects the
 * handlers and tracks the screen with labels chosen by type. onViewCreated fills the adapter from
 * the stored block and, for RADIO only, reloads the block by id through ContentViewModel.
 */
package de.cyvonor.swr3.sendungen

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.navigation.OverlayRecyclerFragment
import de.cyvonor.swr3.content.ContentViewModel
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.player.PlayerHandler

import javax.inject.Inject

/**
 * All shows of a block: the radio page's shows, reloaded on opening, or the user's downloaded
 * shows as they are.
 */
class ShowOverviewFragment : OverlayRecyclerFragment() {

    enum class FragmentType { USER, RADIO }

    @Inject
    lateinit var playerHandler: PlayerHandler

    @Inject
    lateinit var downloadHandler: DownloadHandler

    override fun onAttach(context: Context) {
        super.onAttach(context)
        DaggerWrapper.inject(this)
        // The first two labels depend on the type; RADIO passes an empty second label.
        TboApplication.tracking.trackScreen(
            if (fragmentType == FragmentType.USER) "Für Mich" else "Sendungen",
            if (fragmentType == FragmentType.USER) "Meine Sendungen" else "",
            "Übersicht", null, "Übersichtsseite"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The holders get the view's lifecycle owner rather than the fragment's, so anything they
        // tie to it ends with this view.
        val showAdapter = ShowAdapter(navigationDelegate, viewLifecycleOwner, playerHandler, downloadHandler)
        recyclerView.adapter = showAdapter
        // With no stored block the list stays empty and nothing is reloaded.
        contentBlock?.run {
            data?.let { showAdapter.update(it) }
            if (fragmentType == FragmentType.RADIO) {
                // The view model is scoped to this fragment, and the block's id selects what is
                // loaded. The stored data is shown first, so the page is not blank while the
                // reload runs.
                ViewModelProvider(this@ShowOverviewFragment).get(ContentViewModel::class.java)
                    .getContentBlock(id) { response ->
                        // An empty or failed reload keeps the list already shown.
                        response.contentBlock?.data?.takeIf { it.isNotEmpty() }?.let { showAdapter.update(it) }
                    }
            }
        }
    }

    companion object {
        /**
         * Like the other overview pages, the block and listener live here and the last
         * newInstance call wins.
         */
        private var contentBlock: ContentBlock? = null
        private var navigationDelegate: NavigationDelegate? = null
        private var fragmentType: FragmentType = FragmentType.RADIO

        @JvmStatic
        fun newInstance(contentBlock: ContentBlock, navigationDelegate: NavigationDelegate, fragmentType: FragmentType): ShowOverviewFragment {
            this.contentBlock = contentBlock
            this.navigationDelegate = navigationDelegate
            this.fragmentType = fragmentType
            return ShowOverviewFragment()
        }
    }
}
