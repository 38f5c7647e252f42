/*
 * Feeds a ViewPager2 with one WeatherOverviewViewHolder page per SubContent and hands each holder
 * the same settings click lambda. The list is held internally and replaced as a whole by update,
 * which redraws every page.
 */
package de.cyvonor.swr3.content.weather.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.pojo.SubContent

class WeatherPagerRecyclerAdapter(private val settingsClick: () -> Unit) : RecyclerView.Adapter<WeatherOverviewViewHolder>() {

    /**
     * This holds its own copy of the entries, so later changes to the caller's list stay hidden
     * until update is called again.
     */
    private val items = mutableListOf<SubContent>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeatherOverviewViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_weather_overview,
            parent,
            false
        )
        return WeatherOverviewViewHolder(view, settingsClick)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: WeatherOverviewViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Example: update with 3 entries after 2 clears, then adds, giving a count of 3. Without a
     * diff, notifyDataSetChanged rebinds every page.
     */
    fun update(list: List<SubContent>) {
        items.apply {
            clear()
            addAll(list)
        }
        notifyDataSetChanged()
    }
}
