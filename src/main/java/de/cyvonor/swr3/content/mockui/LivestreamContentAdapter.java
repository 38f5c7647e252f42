/*
 * Adapter for livestream modules: each ContentEntryLiveStream becomes a tile whose tap opens the
 * LIVESTREAM overlay and whose image is loaded in FULL_HD format.
 */
package de.cyvonor.swr3.content.mockui;

import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem;
import de.cyvonor.swr3.content.pojo.ContentEntryLiveStream;
import de.cyvonor.swr3.content.pojo.SubContent;
import de.cyvonor.swr3.content.structure.BaseAdapter;
import de.cyvonor.swr3.register.ImageFormat;

import java.util.Collections;

/**
 * Live video streams; a tap plays one full screen.
 */
public class LivestreamContentAdapter extends BaseAdapter<SubContent> {

    public LivestreamContentAdapter() {
        // Entries of any other class match no row kind here; the single tile kind's layout id is
        // the adapter's only view type.
        super(new SubContentDiff<>(), Collections.singletonList(new ContentItem<>(ContentEntryLiveStream.class, R.layout.item_subcontent_tile,
                view -> new ContentTileViewHolder(view, OverlayNavigationItem.LIVESTREAM, ImageFormat.FULL_HD))));
    }
}
