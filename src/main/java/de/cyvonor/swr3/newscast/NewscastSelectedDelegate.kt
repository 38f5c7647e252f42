package de.cyvonor.swr3.newscast

import de.cyvonor.swr3.content.newsplaylist.NewsAudioContent

/**
 * Plays a news item chosen in the newscast list, together with the ones after it.
 */
interface NewscastSelectedDelegate {
    /**
     * Only the chosen item is passed, so the implementation must know which items follow it.
     */
    fun onNewsAudioSelected(item: NewsAudioContent)
}
