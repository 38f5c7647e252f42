package de.cyvonor.swr3.home;

import androidx.annotation.Nullable;

import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem;
import de.cyvonor.swr3.content.ModuleType;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.content.pojo.ContentEntryAudio;
import de.cyvonor.swr3.content.pojo.ContentEntryBreaking;
import de.cyvonor.swr3.content.pojo.SubContent;

/**
 * Receives the navigation requests of content items and blocks: overlays, "more" overviews, web
 * pages and playback.
 */
public interface NavigationDelegate {
    void onShowOverlayRequest(OverlayNavigationItem navigationItem, SubContent... items);

    void onShowOverlayRequest(OverlayNavigationItem navigationItem, int position, SubContent... items);

    void onShowMoreRequest(ContentBlock block);

    void onShowWebView(String url, String title);

    void onOfflineRequest(@Nullable ModuleType type);

    void onDismissItem(ContentEntryBreaking item);

    void onPlayIconClicked(ContentEntryAudio item);
}
