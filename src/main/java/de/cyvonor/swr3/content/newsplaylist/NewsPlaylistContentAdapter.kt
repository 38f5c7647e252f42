package de.cyvonor.swr3.content.newsplaylist

import de.cyvonor.swr3.content.mockui.SubContentDiff
import de.cyvonor.swr3.content.structure.BaseAdapter

/**
 * News playlist teasers; a tap opens the playlist.
 */
class NewsPlaylistContentAdapter : BaseAdapter<NewsPlaylistSubContent>(SubContentDiff(), listOf(NewsPlaylistContentItem()))
