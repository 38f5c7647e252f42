/*
 * Pauses the given player through its execute(); the false flag lets it run without a valid stream
 * session.
 */
package de.cyvonor.swr3.player.cmds.playback;

import de.cyvonor.swr3.interfaces.player.PlaybackCommandOperation;
import de.cyvonor.swr3.player.AbstractPlayer;
import de.cyvonor.swr3.player.cmds.CommandIcon;

/**
 * Pauses the player; offered while it plays.
 */
public class PausePlayback extends PlaybackCommand {
    public PausePlayback(AbstractPlayer player) {
        super(player, PlaybackCommandOperation.Pause, CommandIcon.PAUSE, false);
    }
}
