package de.cyvonor.swr3.home;

import de.cyvonor.swr3.channels.ChannelApp;
import de.cyvonor.swr3.content.pojo.ContentEntryAudio;

/**
 * Plays what is tapped on the home screen: a channel or an audio item.
 */
public interface ItemClickDelegate {
    void onChannelClicked(ChannelApp channel);

    void onPlayIconClicked(ContentEntryAudio item);
}
