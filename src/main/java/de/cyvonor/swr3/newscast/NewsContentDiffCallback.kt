package de.cyvonor.swr3.newscast

import androidx.recyclerview.widget.DiffUtil
import de.cyvonor.swr3.content.newsplaylist.NewsAudioContent

/**
 * News items are the same when their ids agree; a reloaded item (new progress) is bound again.
 */
class NewsContentDiffCallback(
    private val oldList: List<NewsAudioContent>,
    private val newList: List<NewsAudioContent>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * Identity rests on idString alone. Two entries with the same id count as one row that moved
     * or changed.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].idString == newList[newItemPosition].idString

    /**
     * Compares with equals, so a reloaded item that is not equal to the old one is bound again.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
