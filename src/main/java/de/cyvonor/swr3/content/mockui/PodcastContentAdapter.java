/*
 * Adapter for podcast modules: every ContentCollection entry uses the podcast row layout with
 * PodcastContentItemViewHolder, and entries are diffed by type and id.
 */
package de.cyvonor.swr3.content.mockui;

import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.pojo.ContentCollection;
import de.cyvonor.swr3.content.structure.BaseAdapter;
import de.cyvonor.swr3.podcast.PodcastContentItemViewHolder;

import java.util.Collections;

/**
 * Podcasts with their latest episode.
 */
public class PodcastContentAdapter extends BaseAdapter<ContentCollection> {

    public PodcastContentAdapter() {
        super(new SubContentDiff<>(), Collections.singletonList(
                new ContentItem<>(ContentCollection.class, R.layout.item_subcontent_podcast, PodcastContentItemViewHolder::new)));
    }
}
