package de.cyvonor.swr3.content.mockui;

import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.pojo.ContentCollection;
import de.cyvonor.swr3.content.structure.BaseAdapter;
import de.cyvonor.swr3.user.OfflinePodcastViewHolder;

import java.util.Arrays;

/**
 * Downloaded podcast episodes, each wrapped in its podcast; a shortened list ends in a "more"
 * entry.
 */
public class OfflinePodcastAdapter extends BaseAdapter<ContentCollection> {

    public OfflinePodcastAdapter() {
        // Entries are typed ContentCollection, so a MORE entry in this list must also be a
        // ContentCollection.
        super(new SubContentDiff<>(), Arrays.asList(
                new MoreContentItem<>(),
                new ContentItem<>(ContentCollection.class, R.layout.item_user_podcast_episode, OfflinePodcastViewHolder::new)));
    }
}
