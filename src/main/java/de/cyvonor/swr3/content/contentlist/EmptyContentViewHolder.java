/*
 * Row holder for a module still without content. The base class lays out the placeholder adapter's
 * entries in the nested list, then the headings are shown or hidden as in ContentViewHolder, but
 * no "more" link is offered.
 */
package de.cyvonor.swr3.content.contentlist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import de.cyvonor.android.impl.HandlerDelegate;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.content.pojo.SubContent;
import de.cyvonor.swr3.content.structure.BaseAdapter;
import de.cyvonor.swr3.home.NavigationDelegate;

/**
 * A module still waiting for its content: placeholders under the headings it may already have.
 */
public class EmptyContentViewHolder extends ContentViewHolderBase {

    private final TextView title;
    private final TextView subtitle;

    public EmptyContentViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.content_module_title);
        subtitle = itemView.findViewById(R.id.content_module_subtitle);
    }

    @Override
    public void bind(ContentBlock contentBlock, BaseAdapter<SubContent> contentAdapter, NavigationDelegate navigationDelegate, LifecycleOwner lifecycleOwner, HandlerDelegate handlerDelegate) {
        super.bind(contentBlock, contentAdapter, navigationDelegate, lifecycleOwner, handlerDelegate);
        // Headings are bound after super.bind, in the same order as ContentViewHolder; a block
        // with no title or subtitle hides that view.
        HeaderBinder.bind(title, subtitle, contentBlock);
    }
}
