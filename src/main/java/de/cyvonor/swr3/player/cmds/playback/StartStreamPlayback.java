package de.cyvonor.swr3.player.cmds.playback;

import de.cyvonor.swr3.interfaces.player.PlaybackCommandOperation;
import de.cyvonor.swr3.player.AbstractPlayer;
import de.cyvonor.swr3.player.cmds.CommandIcon;

/**
 * Starts the stream; it needs a stream session with a URL, which the player fetches first if
 * there is none.
 */
public class StartStreamPlayback extends PlaybackCommand {
    /**
     * Binds this command to the Start operation and the START icon; the final flag is interpreted
     * by PlaybackCommand.
     */
    public StartStreamPlayback(AbstractPlayer player) {
        super(player, PlaybackCommandOperation.Start, CommandIcon.START, true);
    }
}
