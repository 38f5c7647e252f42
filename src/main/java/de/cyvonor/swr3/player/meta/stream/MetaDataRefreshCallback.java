/*
 * Declares the requests that player metadata events, player errors and channel selection use to
 * ask for fresh stream metadata; StreamApi implements them.
 */
package de.cyvonor.swr3.player.meta.stream;

import de.cyvonor.swr3.channels.ChannelApp;
import de.cyvonor.swr3.player.exo.ExoEvent_Error;
import de.cyvonor.swr3.player.exo.ExoEvent_Meta;
import de.cyvonor.swr3.player.meta.channel.ChannelStartCallback;

public interface MetaDataRefreshCallback {

    void requestRefreshDueTo(ExoEvent_Meta exoEventMeta);

    void requestRefreshDueTo(ExoEvent_Error exoEventError, ChannelStartCallback cb);

    void requestMetaFor(ChannelApp channel);
}
