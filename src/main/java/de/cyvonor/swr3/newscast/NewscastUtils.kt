/*
 * Selects which news items to queue. It keeps only items that are not marked played and sit at
 * playback position zero, builds the run from a chosen item to the end of the playlist, and can
 * expand any list so that each item is followed by its deep dives.
 */
package de.cyvonor.swr3.newscast

import de.cyvonor.swr3.content.newsplaylist.NewsAudioContent
import de.cyvonor.swr3.content.newsplaylist.NewsPlaylistSubContent

import timber.log.Timber

object NewscastUtils {

    /**
     * Returns a list of the News that have neither been played nor started
     */
    fun getAllUnplayedAndUnstartedNews(playlist: NewsPlaylistSubContent): List<NewsAudioContent>? {
        return playlist.data?.filter { !it.progress.isPlayed && it.progress.playbackPosition == 0L }
    }

    fun getAllFollowingNews(
        playlist: NewsPlaylistSubContent?, item: NewsAudioContent
    ): List<NewsAudioContent> {
        val data = playlist?.data
        val filtered = if (data == null) {
            Timber.w("empty news playlist - return selected item as list")
            return listOf(item)
        } else {
            val currentIdx = data.indexOfFirst { it.idString == item.idString }

            // If the item is not in the playlist, the result is just that item, with nothing
            // following it.
            if (currentIdx == -1) {
                return listOf(item)
            }

            data.subList(currentIdx, data.size)
                .filter { !it.progress.isPlayed && it.progress.playbackPosition == 0L }
        }

        // the selected item always leads the list, even if it was already played or started
        return if (filtered.any { it.idString == item.idString }) {
            filtered
        } else {
            // Example: with playlist [A, B, C, D], B selected and already played, and C and D
            // untouched, the result is [B, C, D].
            arrayListOf(item) + filtered
        }
    }

    fun List<NewsAudioContent>.getWithDeepdives(): List<NewsAudioContent> {
        return this.fold(ArrayList<NewsAudioContent>()) { acc, currentItem ->
            acc.add(currentItem)

            // Deep dives come right after their parent item and are not filtered by progress; a
            // null list adds nothing.
            currentItem.deepDives?.let { acc.addAll(it) }

            acc
        }
    }

}
