/*
 * Shows traffic reports as one tab per road class, each page a vertical list of that class's
 * roads. A companion factory fills roadClasses and startPosition before the view exists.
 * onCreateView then builds a ViewPager2 whose PagesAdapter gives each class a RecyclerView with a
 * RoadsAdapter over roadsOf, and TabLayoutMediator titles tab i from roadClasses[i]. Tab colours
 * are refreshed on every selection and once after the start page is set.
 */
package de.cyvonor.swr3.content.traffic.view.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.NavigationFragmentCallback
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.content.traffic.model.TrafficIncidents.RepresentationType
import de.cyvonor.swr3.content.traffic.model.TrafficIncidentsSubContent
import de.cyvonor.swr3.content.traffic.view.tabbar.CustomTabView
import de.cyvonor.swr3.home.NavigationDelegate

/**
 * Traffic overview: one tab per road class (highways, federal roads, other roads), each listing
 * its roads; reports without a road close the "other roads" list.
 */
class TrafficRoadOverviewContainerFragment : Fragment() {

    /**
     * Tab i and page i both read roadClasses[i], so the list must be set before the view is
     * created and must not change while it is shown.
     */
    private var roadClasses: List<TrafficIncidentsSubContent> = emptyList()
    private var startPosition = 0
    private var navigationDelegate: NavigationDelegate? = null
    private var callback: NavigationFragmentCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_traffic_overview_container, container, false)
        val tabBar: TabLayout = view.findViewById(R.id.fragment_traffic_container_tab_bar)
        val viewPager: ViewPager2 = view.findViewById(R.id.fragment_traffic_container_view_pager)
        viewPager.adapter = PagesAdapter()
        // Attached after the adapter is set, since the mediator creates one tab per adapter item.
        TabLayoutMediator(tabBar, viewPager) { tab, position ->
            tab.customView = CustomTabView.from(tabBar).apply { bind(roadClasses[position].representationType.titleRes) }
        }.attach()
        tabBar.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = updateTabColors(tabBar)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // Moves without animation: with three classes and startPosition 2, the third page shows
        // directly instead of scrolling past the second.
        viewPager.setCurrentItem(startPosition, false)
        // Needed when the start tab is already selected, because that fires no selection event and
        // its chip would keep the unselected colour.
        updateTabColors(tabBar)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Repeated on resume so the shadow stays off when the screen comes back, not only when the
        // callback is first set.
        callback?.disableShadow()
    }

    fun setCallback(callback: NavigationFragmentCallback) {
        this.callback = callback
        callback.disableShadow()
    }

    private fun updateTabColors(tabBar: TabLayout) {
        // Only the selected index gets true: with tab 1 of three selected the calls get false,
        // true, false. Tabs without a CustomTabView are skipped.
        for (i in 0 until tabBar.tabCount) {
            (tabBar.getTabAt(i)?.customView as? CustomTabView)?.updateColor(i == tabBar.selectedTabPosition)
        }
    }

    /**
     * The roads of one class; a report may name roads of several classes, so only this class's
     * roads are listed.
     */
    private fun roadsOf(roadClass: TrafficIncidentsSubContent): List<TrafficIncidentsSubContent> {
        // The ALL_ and EMPTY_ types of highways and federal roads keep only their own road type.
        // Every other class keeps the remaining road types, including the missing-roads entry.
        val shown = when (roadClass.representationType) {
            RepresentationType.ALL_HIGHWAYS, RepresentationType.EMPTY_HIGHWAYS -> setOf(RepresentationType.HIGHWAY_ROAD)
            RepresentationType.ALL_FEDERALS, RepresentationType.EMPTY_FEDERALS -> setOf(RepresentationType.FEDERAL_ROAD)
            else -> setOf(
                RepresentationType.LAND_ROAD, RepresentationType.STATE_ROAD, RepresentationType.CIRCLE_ROAD,
                RepresentationType.REGIONAL_ROAD, RepresentationType.OTHER_ROAD, RepresentationType.OTHER_MISSING_ROADS
            )
        }
        // The road list is built from all of the class's incidents, then reduced to the road types
        // chosen above.
        return TrafficIncidentsSubContent.createRoadListFrom(roadClass.trafficIncidents)
            .filter { it.representationType in shown }
    }

    private inner class PagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // A bare list that fills the pager. Its adapter is replaced on each bind, so a
            // recycled page shows the new class.
            val list = RecyclerView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layoutManager = LinearLayoutManager(parent.context)
            }
            return object : RecyclerView.ViewHolder(list) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as RecyclerView).adapter = RoadsAdapter(roadsOf(roadClasses[position]))
        }

        override fun getItemCount(): Int = roadClasses.size
    }

    private inner class RoadsAdapter(private val roads: List<TrafficIncidentsSubContent>) :
        RecyclerView.Adapter<BaseTrafficRoadsViewHolder>() {

        override fun getItemViewType(position: Int): Int =
            if (roads[position].representationType == RepresentationType.OTHER_MISSING_ROADS) R.layout.item_traffic_road_more
            else R.layout.item_traffic_road

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseTrafficRoadsViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            // The flag is true when the missing-roads entry is the list's only row.
            return if (viewType == R.layout.item_traffic_road_more) TrafficRoadMoreViewHolder(view, roads.size == 1)
            else TrafficRoadViewHolder(view)
        }

        override fun onBindViewHolder(holder: BaseTrafficRoadsViewHolder, position: Int) =
            holder.bind(roads[position], navigationDelegate)

        override fun getItemCount(): Int = roads.size
    }

    companion object {
        /**
         * Opens on the tapped road class, with its sibling classes as the other tabs.
         */
        @JvmStatic
        fun newInstance(roadClass: SubContent, navigationDelegate: NavigationDelegate) =
            TrafficRoadOverviewContainerFragment().apply {
                // With a null allIncidents the tapped class alone is used. A SubContent of another
                // type becomes a one-item list that the filter below empties, leaving no pages.
                val siblings = (roadClass as? TrafficIncidentsSubContent)?.allIncidents ?: listOf(roadClass)
                roadClasses = siblings.filterIsInstance<TrafficIncidentsSubContent>()
                // indexOf gives -1 when the tapped class is not found, which is clamped to the
                // first page.
                startPosition = roadClasses.indexOf(roadClass).coerceAtLeast(0)
                this.navigationDelegate = navigationDelegate
            }

        @JvmStatic
        fun newInstance(block: ContentBlock, navigationDelegate: NavigationDelegate) =
            TrafficRoadOverviewContainerFragment().apply {
                roadClasses = block.data?.filterIsInstance<TrafficIncidentsSubContent>() ?: emptyList()
                this.navigationDelegate = navigationDelegate
            }
    }
}
