/*
 * Contract for a host that shows or hides the mini player, opens home pages and exposes its
 * overlay fragments and fragment manager.
 */
package de.cyvonor.swr3.ccc.navigation

import androidx.fragment.app.FragmentManager
import de.cyvonor.swr3.home.HomePage

interface OverlayFragmentOwner {

    fun showMiniPlayer()
    fun hideMiniPlayer()
    fun openPage(page : HomePage)
    var overlayFragment: OverlayContainerFragment?
    var playerOverlayFragment: OverlayContainerFragment?
    fun onResume()
    fun getActivityFragmentManager(): FragmentManager

}
