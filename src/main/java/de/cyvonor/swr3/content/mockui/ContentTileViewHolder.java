/*
 * Tile holder that adapters build with their own overlay target and image format, as the
 * livestream and show adapters do. bind fills title and image from the entry, sends a tile tap to
 * the overlay given at construction and shows the play icon only for audio entries.
 */
package de.cyvonor.swr3.content.mockui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import de.cyvonor.android.impl.HandlerDelegate;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem;
import de.cyvonor.swr3.content.ContentImageView;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.content.pojo.ContentEntry;
import de.cyvonor.swr3.content.pojo.ContentEntryAudio;
import de.cyvonor.swr3.content.pojo.SubContent;
import de.cyvonor.swr3.content.structure.BaseViewHolder;
import de.cyvonor.swr3.home.NavigationDelegate;
import de.cyvonor.swr3.register.ImageFormat;

/**
 * An image tile with a title; a tap opens the entry's overlay, and an audio entry's play icon
 * plays it.
 */
public class ContentTileViewHolder extends BaseViewHolder<SubContent> {

    private final ContentImageView image;
    private final TextView title;
    private final View play;
    /**
     * Overlay opened on tap, fixed per adapter: LIVESTREAM for livestreams, SHOW_DETAIL for shows.
     */
    private final OverlayNavigationItem overlay;
    private final ImageFormat imageFormat;

    public ContentTileViewHolder(@NonNull View itemView, OverlayNavigationItem overlay, ImageFormat imageFormat) {
        super(itemView);
        this.overlay = overlay;
        this.imageFormat = imageFormat;
        image = itemView.findViewById(R.id.content_item_image);
        title = itemView.findViewById(R.id.content_item_title);
        play = itemView.findViewById(R.id.content_item_play);
    }

    @Override
    public void bind(SubContent item, NavigationDelegate navigationDelegate, LifecycleOwner lifecycleOwner, HandlerDelegate handlerDelegate, ContentBlock contentBlock) {
        // Items must be ContentEntry instances; any other SubContent throws ClassCastException
        // here.
        ContentEntry entry = (ContentEntry) item;
        title.setText(entry.getTitle());
        image.setContent(entry.getThumbRef(), imageFormat);
        // The listener is replaced on every bind, so a recycled tile always opens the item bound
        // last.
        itemView.setOnClickListener(v -> navigationDelegate.onShowOverlayRequest(overlay, item));
        if (item instanceof ContentEntryAudio) {
            play.setVisibility(View.VISIBLE);
            // The instanceof check above guarantees this cast when the icon is tapped.
            play.setOnClickListener(v -> navigationDelegate.onPlayIconClicked((ContentEntryAudio) item));
        } else {
            // A recycled tile that held an audio entry before hides the icon again here.
            play.setVisibility(View.GONE);
        }
    }
}
