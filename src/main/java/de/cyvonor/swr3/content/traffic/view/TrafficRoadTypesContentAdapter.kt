/*
 * Shows one row per traffic group with its heading, its report count and a warning count that is
 * hidden at zero. A single ContentItem covers every TrafficIncidentsSubContent entry and builds
 * TrafficRoadTypeViewHolder rows. Tapping a loaded row asks the NavigationDelegate to open the
 * traffic overview for that entry, while a placeholder row gets no click listener.
 */
package de.cyvonor.swr3.content.traffic.view

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem
import de.cyvonor.swr3.content.mockui.ContentItem
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.structure.BaseAdapter
import de.cyvonor.swr3.content.structure.BaseViewHolder
import de.cyvonor.swr3.content.traffic.model.TrafficIncidentsSubContent
import de.cyvonor.swr3.home.NavigationDelegate

/**
 * The traffic module: one row per road class with its number of reports and warnings; a tap opens
 * the traffic overview on that class. Placeholder rows (no reports loaded yet) show no numbers.
 */
class TrafficRoadTypesContentAdapter : BaseAdapter<TrafficIncidentsSubContent>(
    TrafficIncidentsSubContent.DIFF_CALLBACK,
    listOf(ContentItem<TrafficIncidentsSubContent>(TrafficIncidentsSubContent::class.java, R.layout.item_subcontent_traffic) { TrafficRoadTypeViewHolder(it) })
) {

    class TrafficRoadTypeViewHolder(itemView: View) : BaseViewHolder<TrafficIncidentsSubContent>(itemView) {
        private val title: TextView = itemView.findViewById(R.id.traffic_road_title_text_view)
        private val number: TextView = itemView.findViewById(R.id.traffic_incidents_number_text_view)
        private val warnings: TextView = itemView.findViewById(R.id.traffic_road_warnings_text_view)

        override fun bind(
            item: TrafficIncidentsSubContent,
            listener: NavigationDelegate?,
            lifecycleOwner: LifecycleOwner?,
            handlerDelegate: HandlerDelegate?,
            contentBlock: ContentBlock?
        ) {
            title.setText(item.representationType.titleRes)
            // Placeholders are recognized by the enum name, so every placeholder constant must
            // start with EMPTY, for example EMPTY_HIGHWAYS.
            val isPlaceholder = item.representationType.name.startsWith("EMPTY")
            // A placeholder shows a blank count instead of a misleading "0".
            number.text = if (isPlaceholder) "" else item.size.toString()
            // Both visibility and text are set on every bind, so a recycled row never keeps
            // another group's warnings.
            warnings.visibility = if (item.warnings > 0) View.VISIBLE else View.GONE
            // Exactly 1 picks the singular format. Any other count, 0 included, picks the plural
            // one.
            warnings.text = itemView.context.getString(
                if (item.warnings == 1) R.string.warning_format else R.string.warnings_format, item.warnings)
            // Setting null for placeholders removes any listener a recycled row kept from a loaded
            // group.
            itemView.setOnClickListener(if (isPlaceholder) null else View.OnClickListener {
                listener?.onShowOverlayRequest(OverlayNavigationItem.TRAFFIC_OVERVIEW, item)
            })
        }
    }
}
