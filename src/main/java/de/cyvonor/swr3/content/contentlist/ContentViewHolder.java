/*
 * Binds a module row with headings above its nested entry list. bind first lets the base class set
 * the layout manager and adapter, then fills title and subtitle through HeaderBinder, and last
 * decides whether the "more" link is shown and clickable.
 */
package de.cyvonor.swr3.content.contentlist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import de.cyvonor.android.impl.HandlerDelegate;
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.ModuleType;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.content.pojo.SubContent;
import de.cyvonor.swr3.content.structure.BaseAdapter;
import de.cyvonor.swr3.home.NavigationDelegate;

import java.util.EnumSet;

/**
 * A module with its title and subtitle; modules that have an overview also get a "more" link.
 */
public class ContentViewHolder extends ContentViewHolderBase {

    /**
     * Module types with an overview to open; for any other type the link is always hidden.
     */
    private static final EnumSet<ModuleType> WITH_MORE = EnumSet.of(
            ModuleType.NEWS, ModuleType.SHOWS, ModuleType.PODCAST, ModuleType.WEATHER, ModuleType.TRAFFIC);

    private final TextView title;
    private final TextView subtitle;
    private final TextView more;

    public ContentViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.content_module_title);
        subtitle = itemView.findViewById(R.id.content_module_subtitle);
        more = itemView.findViewById(R.id.content_module_more);
    }

    @Override
    public void bind(ContentBlock contentBlock, BaseAdapter<SubContent> contentAdapter, NavigationDelegate navigationDelegate, LifecycleOwner lifecycleOwner, HandlerDelegate handlerDelegate) {
        super.bind(contentBlock, contentAdapter, navigationDelegate, lifecycleOwner, handlerDelegate);
        HeaderBinder.bind(title, subtitle, contentBlock);
        // The link also needs a navigation delegate, because its click goes there; without one it
        // stays hidden rather than doing nothing on tap.
        if (WITH_MORE.contains(contentBlock.getType()) && navigationDelegate != null) {
            more.setVisibility(View.VISIBLE);
            more.setContentDescription(ContentDescriptionUtils.getContentMoreDescription(contentBlock.getType()));
            // The lambda captures this block, so a tap opens the overview of the block bound last.
            more.setOnClickListener(v -> navigationDelegate.onShowMoreRequest(contentBlock));
        } else {
            more.setVisibility(View.GONE);
            // Rows are recycled, so a hidden link also drops the listener that still holds an
            // earlier block.
            more.setOnClickListener(null);
        }
    }
}
