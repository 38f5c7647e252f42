/*
 * Builds a tab bar over a ViewPager2 whose pages follow the order of TrackPage.values(). Tab n and
 * page n therefore always stand for the same TrackPage, and adding an enum constant adds both a
 * tab and a page.
 */
package de.cyvonor.swr3.playlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import de.cyvonor.swr3.app_implementation.common.R

/**
 * "Meine Songs": one tab per TrackPage, each showing the liked tracks of that kind.
 */
class OfflineTracksOverviewContainerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_offline_tracks_overview_container, container, false)
        val tabLayout: TabLayout = view.findViewById(R.id.offline_tracks_tab_layout)
        val viewPager: ViewPager2 = view.findViewById(R.id.offline_tracks_view_pager)

        // FragmentStateAdapter(this) ties the page fragments to this fragment's lifecycle. Each
        // page is created from its position; for example, position 1 gives the SONGS page.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = TrackPage.values().size

            override fun createFragment(position: Int): Fragment =
                OfflineSongsOverviewFragment.newInstance(TrackPage.values()[position])
        }
        // attach() needs the pager's adapter to be set already, which is why it comes after the
        // adapter is set. Each tab takes its label from the TrackPage's string resource.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = getString(TrackPage.values()[position].title)
        }.attach()

        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(): OfflineTracksOverviewContainerFragment = OfflineTracksOverviewContainerFragment()
    }
}
