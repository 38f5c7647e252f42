package de.cyvonor.swr3.ccc.navigation

import android.content.Context
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import javax.inject.Inject

/**
 * An overlay list screen that can navigate on; only the injection component refers to it, no
 * screen opens it.
 */
open class ContentOverviewFragment : OverlayRecyclerFragment() {
    @Inject
    lateinit var navigationManager: NavigationManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injects right after super.onAttach, so navigationManager is set before onCreate and any
        // view code uses it.
        DaggerWrapper.inject(this)
    }
}
