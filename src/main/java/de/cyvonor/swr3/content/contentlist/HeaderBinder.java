package de.cyvonor.swr3.content.contentlist;

import android.view.View;
import android.widget.TextView;

import de.cyvonor.swr3.content.pojo.ContentBlock;

/**
 * Shows a module's title and subtitle, hiding the ones it does not have.
 */
final class HeaderBinder {

    private HeaderBinder() {
    }

    static void bind(TextView title, TextView subtitle, ContentBlock block) {
        show(title, block.getTitle());
        show(subtitle, block.getSubtitle());
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        // Null and empty both hide the view. The text is still set, so a reused view keeps no
        // stale text.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
