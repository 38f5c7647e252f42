package de.cyvonor.swr3.content.weather.view.tabbar

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/**
 * The location tabs of the weather overview; the selected tab's chip is drawn highlighted.
 */
class WeatherTabBarView(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs) {

    fun onPageSelected(position: Int) {
        // Selects only when not already selected, so a page change does not fire tab selection
        // twice.
        getTabAt(position)?.takeIf { !it.isSelected }?.select()
        // Every tab is recoloured, so exactly one is highlighted.
        for (i in 0 until tabCount) {
            (getTabAt(i)?.customView as? WeatherTabView)?.updateColor(i == position)
        }
    }
}
