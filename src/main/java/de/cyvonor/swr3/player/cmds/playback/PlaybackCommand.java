package de.cyvonor.swr3.player.cmds.playback;

import androidx.annotation.Nullable;

import de.cyvonor.swr3.interfaces.basic.cmds.CommandClickListener;
import de.cyvonor.swr3.interfaces.player.PlaybackCommandOperation;
import de.cyvonor.swr3.player.AbstractPlayer;
import de.cyvonor.swr3.player.cmds.CommandIcon;
import de.cyvonor.swr3.player.meta.YbridOrigin;

/**
 * A play/pause step for one player; a click hands it to that player's execute().
 */
public abstract class PlaybackCommand implements de.cyvonor.swr3.interfaces.player.PlaybackCommand {
    protected final AbstractPlayer player;
    private final PlaybackCommandOperation op;
    private final CommandIcon icon;
    /**
     * Fixed at construction; PausePlayback passes false.
     */
    private final boolean requiresValidSession;

    protected PlaybackCommand(AbstractPlayer player, PlaybackCommandOperation op, CommandIcon icon, boolean requiresValidSession) {
        this.player = player;
        this.op = op;
        this.icon = icon;
        this.requiresValidSession = requiresValidSession;
    }

    @Override
    public PlaybackCommandOperation getOp() {
        return op;
    }

    @Override
    public CommandIcon getIcon() {
        return icon;
    }

    /**
     * True when the player needs a stream session with a URL before it can run this command.
     */
    @Override
    public boolean requiresValidSession() {
        return requiresValidSession;
    }

    @Override
    public CommandClickListener createCommandClickListener(@Nullable YbridOrigin origin) {
        // The origin is ignored; the owning player decides how to run this command.
        return view -> player.execute(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + op + "}";
    }
}
