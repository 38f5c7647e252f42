package de.cyvonor.swr3.player.cmds.other;

import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.player.ybrid.YbridAction;

/**
 * Switches the stream to the news item with the given id.
 */
public class SwitchNewsCommand extends YbridCommand {
    public SwitchNewsCommand(StreamApi streamApi, String newsId, OnYbridSuccessCallback callback) {
        // The news id becomes the operation's string argument.
        super(YbridAction.switchToNews, streamApi, newsId, callback);
    }
}
