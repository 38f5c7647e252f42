/*
 * Placeholder row used by the empty adapters, which build it through item with a layout and a text
 * resource. Layouts may lack the text or the action view, so bind fills only the views it finds.
 * Every placeholder matches any entry, so an adapter shows one placeholder row per entry it is
 * given.
 */
package de.cyvonor.swr3.content.mockui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.LifecycleOwner;

import de.cyvonor.android.impl.HandlerDelegate;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.content.pojo.SubContent;
import de.cyvonor.swr3.content.structure.BaseViewHolder;
import de.cyvonor.swr3.home.NavigationDelegate;

/**
 * A placeholder row. In the "my" modules it says that nothing is saved yet and its button asks to
 * go and find some (onOfflineRequest).
 */
public class EmptyItemViewHolder extends BaseViewHolder<SubContent> {

    private final TextView text;
    private final View action;
    @StringRes
    private final int textRes;

    public EmptyItemViewHolder(@NonNull View itemView, @StringRes int textRes) {
        super(itemView);
        this.textRes = textRes;
        text = itemView.findViewById(R.id.content_empty_text);
        action = itemView.findViewById(R.id.content_empty_action);
    }

    @Override
    public void bind(SubContent item, NavigationDelegate navigationDelegate, LifecycleOwner lifecycleOwner, HandlerDelegate handlerDelegate, ContentBlock contentBlock) {
        // findViewById gives null when the layout has no such view, so each view is bound only
        // when present.
        if (text != null) {
            text.setText(textRes);
        }
        if (action != null) {
            // The button passes the module type of the block being bound to onOfflineRequest, and
            // the listener is replaced on each bind.
            action.setOnClickListener(v -> navigationDelegate.onOfflineRequest(contentBlock.getType()));
        }
    }

    /**
     * The placeholder row kind; it takes any entry.
     */
    static ContentItem<SubContent> item(int layoutRes, @StringRes int textRes) {
        // Matching SubContent.class makes every entry, whatever its class, use this row.
        return new ContentItem<>(SubContent.class, layoutRes, view -> new EmptyItemViewHolder(view, textRes));
    }
}
