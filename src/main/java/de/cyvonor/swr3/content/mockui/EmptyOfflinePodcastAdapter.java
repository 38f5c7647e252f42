/*
 * Adapter for an offline podcast module with nothing downloaded: every entry uses the offline
 * empty layout with the no-podcasts text, and its button reports the module type through
 * onOfflineRequest.
 */
package de.cyvonor.swr3.content.mockui;

import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.pojo.SubContent;
import de.cyvonor.swr3.content.structure.BaseAdapter;

import java.util.Collections;

/**
 * Shows the hint that no podcast is downloaded yet.
 */
public class EmptyOfflinePodcastAdapter extends BaseAdapter<SubContent> {

    public EmptyOfflinePodcastAdapter() {
        super(new SubContentDiff<>(), Collections.singletonList(EmptyItemViewHolder.item(R.layout.item_subcontent_empty_offline, R.string.content_empty_offline_podcasts)));
    }
}
