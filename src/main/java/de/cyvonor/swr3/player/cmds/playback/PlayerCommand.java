package de.cyvonor.swr3.player.cmds.playback;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import de.cyvonor.android.impl.UiExecutable;
import de.cyvonor.swr3.interfaces.basic.cmds.CommandClickListener;
import de.cyvonor.swr3.interfaces.basic.cmds.HasError;
import de.cyvonor.swr3.player.cmds.CommandIcon;
import de.cyvonor.swr3.player.meta.YbridOrigin;

/**
 * Base of the commands shown in the player's command row. A click runs executeFromUiThread with
 * the origin the listener was made for.
 */
public abstract class PlayerCommand implements de.cyvonor.swr3.interfaces.player.PlayerCommand, HasError, UiExecutable {

    public abstract String getName();

    @Override
    public String getDisplayName() {
        // Subclasses override this where the name is not fit for display, as the shift commands
        // do.
        return getName();
    }

    @Override
    public abstract CommandIcon getIcon();

    /**
     * A number shown with the icon, e.g. the seconds of a shift; null shows none.
     */
    @Nullable
    @Override
    public abstract Integer getNumber();

    /**
     * The PlaybackStateCompat action the media session offers for this command, or null.
     */
    @Nullable
    @Override
    public Long getPlaybackStateAction() {
        return null;
    }

    /**
     * The notification button of this command, or null.
     */
    @Nullable
    @Override
    public NotificationCompat.Action getNotificationAction() {
        return null;
    }

    @Override
    public abstract void executeFromUiThread(Context context, @Nullable YbridOrigin origin);

    @Override
    public CommandClickListener createCommandClickListener(@Nullable YbridOrigin origin) {
        // The context comes from the tapped view; the origin is the one given when the listener
        // was made.
        return view -> executeFromUiThread(view.getContext(), origin);
    }

    @Override
    public String toString() {
        // For example, ShiftCommand{Forwards_30}.
        return getClass().getSimpleName() + "{" + getName() + "}";
    }
}
