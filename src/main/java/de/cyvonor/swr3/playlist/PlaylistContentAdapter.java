/*
 * Sets up BaseAdapter with a SubContentDiff and two item kinds: a MoreContentItem, and a
 * ContentItem that inflates item_playlist_track for each ContentEntryTrack and wraps it in a
 * PlaylistTrackItemViewHolder.
 */
package de.cyvonor.swr3.playlist;

import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.mockui.ContentItem;
import de.cyvonor.swr3.content.mockui.MoreContentItem;
import de.cyvonor.swr3.content.mockui.SubContentDiff;
import de.cyvonor.swr3.content.pojo.ContentEntryTrack;
import de.cyvonor.swr3.content.structure.BaseAdapter;

import java.util.Arrays;

/**
 * Track rows of a playlist block; a shortened list ends in a "more" entry.
 */
public class PlaylistContentAdapter extends BaseAdapter<ContentEntryTrack> {

    public PlaylistContentAdapter() {
        super(new SubContentDiff<>(), Arrays.asList(
                new MoreContentItem<>(),
                new ContentItem<>(ContentEntryTrack.class, R.layout.item_playlist_track, PlaylistTrackItemViewHolder::new)));
    }
}
