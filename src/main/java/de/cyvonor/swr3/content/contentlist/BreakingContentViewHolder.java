package de.cyvonor.swr3.content.contentlist;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The breaking news module: its cards only, without headings.
 */
public class BreakingContentViewHolder extends ContentViewHolderBase {

    /**
     * Adds nothing to the base: no title, subtitle or "more" link is bound.
     */
    public BreakingContentViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
