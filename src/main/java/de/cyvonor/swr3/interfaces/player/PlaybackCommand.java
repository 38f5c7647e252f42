package de.cyvonor.swr3.interfaces.player;

import de.cyvonor.swr3.interfaces.basic.cmds.CommandClickListener;
import de.cyvonor.swr3.player.cmds.CommandIcon;
import de.cyvonor.swr3.player.meta.YbridOrigin;

/**
 * The play/pause command a player offers for its current state.
 */
public interface PlaybackCommand {

    PlaybackCommandOperation getOp();

    /**
     * True when the command can only run once the stream has a player session.
     */
    boolean requiresValidSession();

    CommandIcon getIcon();

    CommandClickListener createCommandClickListener(YbridOrigin origin);
}
