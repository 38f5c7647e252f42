package de.cyvonor.swr3.tabbar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import de.cyvonor.swr3.home.HomePagerAdapter

/**
 * The tab bar of the home screen: one HomeTabView per page, all with the same font size, the
 * selected one highlighted.
 */
class HomeTabBarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), FontSizeChangedCallback {

    private val tabs = mutableListOf<HomeTabView>()

    /**
     * Builds a tab for every page of the adapter; a tap on a tab shows its page.
     */
    fun setupWith(viewPager: ViewPager, adapter: HomePagerAdapter) {
        // Clearing first makes a second setup replace the tabs instead of appending more.
        removeAllViews()
        tabs.clear()
        for (position in 0 until adapter.count) {
            val page = adapter.getPage(position)
            val tab = HomeTabView.from(this)
            // A width of 0 with weight 1 gives every tab an equal share of the bar.
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            tab.bind(page.iconRes, page.titleRes, this)
            // Each iteration captures its own position, so each tab opens its own page.
            tab.setOnClickListener { viewPager.currentItem = position }
            tabs.add(tab)
        }
        // Highlights the page that is already shown at setup.
        onPageSelected(viewPager.currentItem)
    }

    fun onPageSelected(position: Int) {
        // A position outside the tabs leaves every tab unhighlighted.
        tabs.forEachIndexed { index, tab -> tab.updateColor(index == position) }
    }

    /**
     * The tabs stop taking taps while the bar is disabled, e.g. under an open overlay.
     */
    fun enable() = setTabsEnabled(true)

    fun disable() = setTabsEnabled(false)

    private fun setTabsEnabled(enabled: Boolean) {
        tabs.forEach { it.isEnabled = enabled }
        // The bar fades to half opacity while taps are ignored.
        alpha = if (enabled) ENABLED_ALPHA else DISABLED_ALPHA
    }

    /**
     * A tab that shrank its title gives its size to all the others, so every title shares the
     * smallest size.
     */
    override fun onFontSizeChanged(fontSize: Float) {
        tabs.forEach { it.setFont(fontSize) }
    }

    companion object {
        private const val ENABLED_ALPHA = 1f
        private const val DISABLED_ALPHA = 0.5f
    }
}
