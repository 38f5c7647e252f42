/*
 * A song-switch command built on YbridCommand with the skipAvailable action; it provides a
 * notification action and a custom playback-state action, and marks the switch-song tooltip as
 * done when run from the UI.
 */
package de.cyvonor.swr3.player.cmds.other;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import de.cyvonor.android.impl.UiExecutable;
import de.cyvonor.swr3.notification.MediaControls;
import de.cyvonor.swr3.player.meta.YbridOrigin;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.player.ybrid.YbridAction;
import de.cyvonor.swr3.tooltips.TooltipManager;

public class SwitchSongCommand extends YbridCommand implements UiExecutable {

    final TooltipManager tooltipManager;

    public SwitchSongCommand(StreamApi streamApi, OnYbridSuccessCallback callback, TooltipManager tooltipManager) {
        super(YbridAction.skipAvailable, streamApi, null, callback);
        this.tooltipManager = tooltipManager;
    }

    @Override
    public NotificationCompat.Action getNotificationAction() {
        return MediaControls.Notification.getSwitchSongAction();
    }

    @Override
    public Long getPlaybackStateAction() {
        return MediaControls.PlaybackState.PLAYBACK_CUSTOM_ACTION;
    }

    @Override
    public String getDisplayName() {
        return "Song tauschen";
    }

    @Override
    public void executeFromUiThread(Context context, YbridOrigin origin) {
        // The base command runs first and the tooltip is marked done after it returns, whatever
        // the success callback later reports.
        super.executeFromUiThread(context, origin);
        tooltipManager.setTooltipDone(TooltipManager.Tooltip.SWITCH_SONG);
    }
}
