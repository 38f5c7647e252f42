/*
 * Adapter for breaking news modules: each ContentEntryBreaking is shown with the breaking row
 * layout and BreakingItemViewHolder, and entries are diffed by type and id.
 */
package de.cyvonor.swr3.content.mockui;

import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.pojo.ContentEntryBreaking;
import de.cyvonor.swr3.content.structure.BaseAdapter;
import de.cyvonor.swr3.news.breaking.BreakingItemViewHolder;

import java.util.Collections;

public class BreakingContentAdapter extends BaseAdapter<ContentEntryBreaking> {

    public BreakingContentAdapter() {
        super(new SubContentDiff<>(), Collections.singletonList(
                new ContentItem<>(ContentEntryBreaking.class, R.layout.item_subcontent_breaking, BreakingItemViewHolder::new)));
    }
}
