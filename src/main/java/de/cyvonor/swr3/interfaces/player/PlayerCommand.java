package de.cyvonor.swr3.interfaces.player;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LiveData;

import de.cyvonor.swr3.interfaces.basic.cmds.CommandClickListener;
import de.cyvonor.swr3.interfaces.basic.cmds.IsEnabledProperty;
import de.cyvonor.swr3.interfaces.basic.cmds.IsWorkingProperty;
import de.cyvonor.swr3.player.cmds.CommandIcon;
import de.cyvonor.swr3.player.meta.YbridOrigin;

/**
 * A further command of the player, shown in the command row, the notification and the media
 * session.
 */
public interface PlayerCommand {

    String getDisplayName();

    CommandIcon getIcon();

    /**
     * A number shown with the icon, such as the seconds of a shift; null for none.
     */
    Integer getNumber();

    LiveData<IsEnabledProperty> getIsEnabled();

    LiveData<IsWorkingProperty> getIsWorking();

    CommandClickListener createCommandClickListener(YbridOrigin origin);

    /**
     * The PlaybackStateCompat action this command offers to the media session; null for none.
     */
    default Long getPlaybackStateAction() {
        return null;
    }

    /**
     * The notification button of this command; null for none.
     */
    default NotificationCompat.Action getNotificationAction() {
        return null;
    }
}
