package de.cyvonor.swr3.content.mockui;

import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.pojo.SubContent;
import de.cyvonor.swr3.content.structure.BaseAdapter;

import java.util.Collections;

/**
 * Shows placeholders of a module whose content is still loading.
 */
public class EmptyContentAdapter extends BaseAdapter<SubContent> {

    public EmptyContentAdapter() {
        // Text resource 0 means no message. This layout must not contain content_empty_text, since
        // setText with id 0 throws.
        super(new SubContentDiff<>(), Collections.singletonList(EmptyItemViewHolder.item(R.layout.item_subcontent_empty, 0)));
    }
}
