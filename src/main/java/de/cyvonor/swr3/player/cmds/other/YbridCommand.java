/*
 * Wraps one YbridAction as a player command whose enabled, working and error state and request
 * handling belong to a YbridOperation built in the constructor. The action alone picks the label,
 * icon, shift amount, media-session action and notification button. The two offset-shift actions
 * get 60 seconds and the skip buttons, and skipAvailable gets the switch-song icon. Every other
 * action falls back to its enum name and the start icon. A tap reaches operation.execute through
 * executeFromUiThread with the given origin.
 */
package de.cyvonor.swr3.player.cmds.other;

import android.content.Context;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LiveData;

import de.cyvonor.android.impl.UiExecutable;
import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.ccc.errors.base.ErrorConverter;
import de.cyvonor.swr3.interfaces.basic.cmds.IsEnabledProperty;
import de.cyvonor.swr3.interfaces.basic.cmds.IsWorkingProperty;
import de.cyvonor.swr3.notification.MediaControls;
import de.cyvonor.swr3.player.cmds.CommandIcon;
import de.cyvonor.swr3.player.cmds.playback.PlayerCommand;
import de.cyvonor.swr3.player.meta.YbridOrigin;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.player.ybrid.YbridAction;
import de.cyvonor.swr3.player.ybrid.YbridOperation;

/**
 * A command that sends one ybrid action for the stream. Enabled, working and error state come
 * from its YbridOperation, which is also what runs the request.
 */
public class YbridCommand extends PlayerCommand implements UiExecutable, ErrorConverter {
    /**
     * How far the shift back and ahead commands move the stream, in seconds.
     */
    private static final int SHIFT_SECONDS = 60;

    /**
     * Final and set before the operation exists; every switch below reads it.
     */
    private final YbridAction action;
    /**
     * Owns the enabled, working and error LiveData; this command only forwards them.
     */
    private final YbridOperation operation;

    public YbridCommand(YbridAction action, StreamApi streamApi, @Nullable String stringArg, OnYbridSuccessCallback callback) {
        // The action is set first: the operation reads getNumber() while it is built.
        this.action = action;
        // Passing this lets the operation read the command's own values. stringArg carries extra
        // input such as a news id and is null for actions that need none, such as shiftLive.
        this.operation = new YbridOperation(action, this, streamApi, stringArg, callback);
    }

    public YbridAction getAction() {
        return action;
    }

    @Override
    public LiveData<Error> get() {
        return operation.get();
    }

    @Override
    public String getName() {
        return action.name();
    }

    @Override
    public String getDisplayName() {
        // Only the two offset shifts get a readable label. For example, shiftOffsetBack reads "60
        // Sekunden zurück", while shiftLive shows just "shiftLive".
        switch (action) {
            case shiftOffsetBack:
                return getNumber() + " Sekunden zurück";
            case shiftOffsetAhead:
                return getNumber() + " Sekunden vor";
            default:
                return getName();
        }
    }

    @Override
    public CommandIcon getIcon() {
        // Actions without their own icon, such as shiftLive, switchToNews or shiftToTime, show the
        // play icon.
        switch (action) {
            case shiftOffsetBack:
                return CommandIcon.SHIFT_BACK;
            case shiftOffsetAhead:
                return CommandIcon.SHIFT_AHEAD;
            case skipAvailable:
                return CommandIcon.SWITCH_SONG;
            default:
                return CommandIcon.START;
        }
    }

    @Nullable
    @Override
    public Integer getNumber() {
        // Only the offset shifts carry an amount; every other action returns null.
        return action == YbridAction.shiftOffsetBack || action == YbridAction.shiftOffsetAhead ? SHIFT_SECONDS : null;
    }

    @Override
    public LiveData<IsEnabledProperty> getIsEnabled() {
        return operation.getIsEnabled();
    }

    @Override
    public LiveData<IsWorkingProperty> getIsWorking() {
        return operation.getIsWorking();
    }

    /**
     * The media session's skip buttons shift the stream back and ahead.
     */
    @Nullable
    @Override
    public Long getPlaybackStateAction() {
        switch (action) {
            case shiftOffsetBack:
                return PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
            case shiftOffsetAhead:
                return PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public NotificationCompat.Action getNotificationAction() {
        // Stream shifts use stream-specific notification buttons, separate from the 10- and
        // 30-second ones in ShiftCommand; other actions get no button.
        switch (action) {
            case shiftOffsetBack:
                return MediaControls.Notification.getShiftBackActionStream();
            case shiftOffsetAhead:
                return MediaControls.Notification.getShiftAheadActionStream();
            default:
                return null;
        }
    }

    @Override
    public void executeFromUiThread(Context context, @Nullable YbridOrigin origin) {
        // The origin is forwarded unchanged; JumpToTimeCommand overrides this method to supply its
        // stored origin when this one is null.
        operation.execute(context, origin);
    }

    /**
     * Errors of this command's requests are passed on as they are.
     */
    @Override
    public Error onError(Error error) {
        return error;
    }
}
