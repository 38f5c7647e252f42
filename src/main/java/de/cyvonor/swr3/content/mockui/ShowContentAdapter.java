package de.cyvonor.swr3.content.mockui;

import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem;
import de.cyvonor.swr3.content.pojo.ContentEntryAudio;
import de.cyvonor.swr3.content.pojo.SubContent;
import de.cyvonor.swr3.content.structure.BaseAdapter;
import de.cyvonor.swr3.register.ImageFormat;

import java.util.Arrays;

/**
 * Shows (audio entries): a tap opens the show, the play icon plays it; a shortened list ends in a
 * "more" entry.
 */
public class ShowContentAdapter extends BaseAdapter<SubContent> {

    public ShowContentAdapter() {
        // Show tiles open SHOW_DETAIL with square images. Every matched entry is a
        // ContentEntryAudio, so the play icon always shows.
        super(new SubContentDiff<>(), Arrays.asList(
                new MoreContentItem<>(),
                new ContentItem<>(ContentEntryAudio.class, R.layout.item_subcontent_tile,
                        view -> new ContentTileViewHolder(view, OverlayNavigationItem.SHOW_DETAIL, ImageFormat.SQUARE))));
    }
}
