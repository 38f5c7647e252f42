package de.cyvonor.swr3.player.cmds.other;

import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.player.ybrid.YbridAction;

/**
 * Moves the stream back to the live position.
 */
public class BackToLiveCommand extends YbridCommand {
    public BackToLiveCommand(StreamApi streamApi, OnYbridSuccessCallback callback) {
        // shiftLive needs no target, so there is no string argument.
        super(YbridAction.shiftLive, streamApi, null, callback);
    }
}
