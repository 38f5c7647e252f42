package de.cyvonor.swr3.player.meta.channel;

/**
 * Told when the stream has switched to the requested channel.
 */
public interface ChannelSwitchCallback {
    /**
     * Carries no channel id; the implementer must remember which channel it asked for.
     */
    void onChannelSwitched();
}
