package de.cyvonor.swr3.content.weather.view

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.mockui.ContentItem
import de.cyvonor.swr3.content.mockui.EmptyItemViewHolder
import de.cyvonor.swr3.content.mockui.SubContentDiff
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.content.structure.BaseAdapter

/**
 * Placeholder cards of the weather module until the first forecast arrives.
 */
class EmptyWeatherListContentAdapter : BaseAdapter<SubContent>(
    SubContentDiff(),
    listOf(ContentItem<SubContent>(SubContent::class.java, R.layout.item_subcontent_empty) { EmptyItemViewHolder(it, 0) })
)
