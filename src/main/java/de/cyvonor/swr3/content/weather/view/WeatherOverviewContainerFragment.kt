/*
 * Shows one weather page per location in a swipeable pager, with a tab bar kept in step with it,
 * and reports the shown page's background and sun times to a host callback. The start page comes
 * from the arguments in onCreate. onViewCreated reads whatever block the view model holds at that
 * moment, fills the adapter, builds the tabs and jumps to that page. Each page change then updates
 * currentPosition, the tab bar, the host background and a screen-tracking call. onResume asks the
 * view model to fetch again. Background, shadow and settings calls reach the host only after
 * setCallback, but opening settings goes through navigationManager either way.
 */
package de.cyvonor.swr3.content.weather.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.navigation.NavigationFragmentCallback
import de.cyvonor.swr3.ccc.navigation.NavigationManager
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.content.weather.WeatherOverviewViewModel
import de.cyvonor.swr3.content.weather.model.weather.GeoWrappedForecast
import de.cyvonor.swr3.content.weather.view.tabbar.WeatherTabBarView
import de.cyvonor.swr3.content.weather.view.tabbar.WeatherTabView
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.settings.ui.SettingsLocationFragment
import javax.inject.Inject

class WeatherOverviewContainerFragment : Fragment() {

    /**
     * Filled by DaggerWrapper.inject in onAttach; openSettings depends on it.
     */
    @Inject
    lateinit var navigationManager: NavigationManager

    private lateinit var tabBar: WeatherTabBarView
    private lateinit var viewPager: ViewPager2
    /**
     * Each view gets its own adapter in onCreateView, so the pager and tab mediator that observe
     * it go with their view.
     */
    private lateinit var pagerAdapter: WeatherPagerRecyclerAdapter

    /**
     * Page index, starting at 0. It is replaced by the POS_KEY argument in onCreate and by every
     * page selection, so a rebuilt view of the same instance returns to the last page shown.
     */
    private var currentPosition = 0
    /**
     * Stays null until onViewCreated finds a block with data; until then setBackground, tracking
     * and tab configuration do nothing.
     */
    private var forecasts: List<SubContent>? = null
    private var callback: NavigationFragmentCallback? = null

    private lateinit var viewModel: WeatherOverviewViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Injecting before onCreate means navigationManager is ready before any view or click can
        // use it.
        DaggerWrapper.inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener lives in the companion object, shared by every instance, so any instance
        // losing its view clears it for all.
        navigationRequestListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Example: newInstance with a block of 3 entries and position 2 stores 2, so page 2 opens
        // first; with position 3 no argument is stored and the pager stays at 0.
        arguments?.let {
            if (it.containsKey(POS_KEY)) {
                currentPosition = it.getInt(POS_KEY)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_weather_overview_container, container, false)

        tabBar = view.findViewById(R.id.fragment_weather_container_tab_bar)
        viewPager = view.findViewById(R.id.fragment_weather_container_view_pager)
        // The lambda is passed to every view holder, so the location row on any page calls
        // openSettings.
        pagerAdapter = WeatherPagerRecyclerAdapter {
            openSettings()
        }
        viewPager.adapter = pagerAdapter
        // The callback is registered on the pager of each new view, since onCreateView builds a
        // fresh pager every time.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                tabBar.onPageSelected(position)
                setBackground(position)
                // Tracking für Wetter Reiter
                forecasts?.let {
                    // An entry that is not a GeoWrappedForecast, or has no geo position, yields a
                    // null city here.
                    val city = (it[position] as? GeoWrappedForecast)?.geoPosition?.city
                    TboApplication.tracking.trackScreen("Aktuell", "Wetter", "Wetter $city", null, "Applikation")
                }
            }
        })

        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this).get(WeatherOverviewViewModel::class.java)

        // This is a one-time read of the current value, not an observer.
        val block = viewModel.weatherContentBlockLiveData.value
        if (block != null) {
            val forecasts = block.data
            if (forecasts != null) {
                // The field must be set before updateTabLayout and refreshViewPager, which read
                // forecasts for tab binding and for the single-location check.
                this.forecasts = forecasts
                pagerAdapter.update(forecasts)
                updateTabLayout()
                tabBar.onPageSelected(currentPosition)
                refreshViewPager()
            }
        }
        // This runs even without data; setBackground does nothing while forecasts is null.
        setBackground(currentPosition)
    }

    override fun onResume() {
        super.onResume()
        // Every resume starts a new fetch.
        viewModel.fetch()
        callback?.disableShadow()
    }

    private fun refreshViewPager() {
        // Detaching and reattaching the same adapter makes the pager rebuild all its pages from
        // the updated list, and then it jumps to currentPosition.
        if (viewPager.adapter != null) {
            viewPager.adapter = null
        }
        viewPager.adapter = pagerAdapter
        viewPager.setCurrentItem(currentPosition)
        val all = forecasts
        // With exactly one forecast the pager cannot move, so the single tab stays selected.
        // Tapping it again fires onTabReselected and opens settings. With two or more locations no
        // listener is added.
        if (all != null && all.size == 1) {
            tabBar.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                    openSettings()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabSelected(tab: TabLayout.Tab) {}
            })
        }
    }

    private fun setBackground(position: Int) {
        // Position must index into forecasts. The host gets background 0 when the entry is not a
        // GeoWrappedForecast or has no currentBackground, and null sun times when the current
        // weather lacks them.
        forecasts?.get(position)
            ?.let {
                val entryForecast = (it as? GeoWrappedForecast)?.forecast
                val timeStampSunrise = entryForecast?.currents?.currentWeather?.sunriseTimeStampInMs
                val timeStampSunset = entryForecast?.currents?.currentWeather?.sunsetTimeStampInMs

                callback?.onWeatherDataChanged(
                    entryForecast?.currentBackground ?: 0,
                    timeStampSunrise,
                    timeStampSunset
                )

            }
    }

    fun openSettings() {
        // Inside with, this is the nullable callback. Only disableBackground is skipped without
        // it; the navigation call still runs, and getString needs the fragment to be attached.
        with(callback) {
            this?.disableBackground()
            navigationManager.openFragment(
                SettingsLocationFragment.newInstance(),
                getString(R.string.settings_location_title)
            )
        }
    }

    fun setCallback(callback: NavigationFragmentCallback) {
        this.callback = callback
        // The shadow is turned off as soon as the host is known, and again on each resume.
        this.callback?.disableShadow()
    }

    companion object {
        private const val POS_KEY = "CURRENT_POS_EXTRA"

        /**
         * This is companion state, not instance state: each newInstance call overwrites it, and
         * any instance's onDestroyView clears it.
         */
        private var navigationRequestListener: NavigationDelegate? = null

        @JvmStatic
        fun newInstance(
            block: ContentBlock?,
            position: Int,
            navigationRequestListener: NavigationDelegate
        ): WeatherOverviewContainerFragment = WeatherOverviewContainerFragment().apply {
            // Example: a null block gives size 0, so no position argument is stored and the
            // fragment opens at page 0.
            if ((block?.data?.size ?: 0) > position) {
                val bundle = Bundle()
                bundle.putInt(POS_KEY, position)
                this.arguments = bundle
            }
            WeatherOverviewContainerFragment.navigationRequestListener = navigationRequestListener
        }
    }

    /**
     * Each call creates and attaches a new mediator. With autoRefresh true it rebuilds the tabs
     * when the adapter data changes. Each tab gets a fresh WeatherTabView, bound only when its
     * entry is a GeoWrappedForecast.
     */
    private fun updateTabLayout() = TabLayoutMediator(
        tabBar,
        viewPager,
        true,
        TabLayoutMediator.TabConfigurationStrategy { tab, pos ->
            tab.customView = WeatherTabView.from(tabBar)

            forecasts?.get(pos)?.let {
                if (it is GeoWrappedForecast) {
                    (tab.customView as? WeatherTabView)?.bind(it)
                }
            }
        }
    ).attach()
}
