package de.cyvonor.swr3.content

import de.cyvonor.swr3.content.pojo.ContentEntryAudio

/**
 * An audio item with a source to play (URL or local file) and what the player shows for it.
 */
interface PlayableAudioItem : AudioItem {
    val dataPath: String
    /**
     * Nullable: an item may have no cover, title or subtitle.
     */
    val coverUrl: String?
    val title: String?
    val subtitle: String?
    val contentAudio: ContentEntryAudio
}
