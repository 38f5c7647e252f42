package de.cyvonor.swr3.channels;

import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.ccc.errors.impl.GeoBlockingError;
import de.cyvonor.swr3.ccc.errors.impl.ybrid.ChannelSwitchError;
import de.cyvonor.swr3.player.cmds.other.OnYbridSuccessCallback;
import de.cyvonor.swr3.player.cmds.other.YbridCommand;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.player.ybrid.YbridAction;

/**
 * Switches the running stream session to another channel. A failed switch is reported as a
 * ChannelSwitchError naming the channel; geo-blocking keeps its own error.
 */
public class ChannelCommand extends YbridCommand {
    private final ChannelApp channel;

    public ChannelCommand(StreamApi streamApi, ChannelApp channel, OnYbridSuccessCallback callback) {
        // The channel id is the switch target handed to the stream API.
        super(YbridAction.switchToChannel, streamApi, channel.getId(), callback);
        this.channel = channel;
    }

    @Override
    public Error onError(Error error) {
        // Any failure other than geo-blocking is replaced. The original error's details are not
        // passed on.
        return error instanceof GeoBlockingError ? error : new ChannelSwitchError(channel);
    }
}
