/*
 * Moves file and track playback by a fixed number of seconds, set by its ShiftType. The sign of
 * that value decides everything that depends on direction: the icon, the display text, the
 * media-session skip action and the notification button. getNumber() reports the amount without
 * its sign. Running the command converts the seconds to milliseconds and passes them to the shared
 * AppPlayer's shiftTo.
 */
package de.cyvonor.swr3.player.cmds.other;

import android.content.Context;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.cyvonor.android.impl.UiExecutable;
import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.interfaces.basic.cmds.ErrorProperty;
import de.cyvonor.swr3.interfaces.basic.cmds.IsEnabledProperty;
import de.cyvonor.swr3.interfaces.basic.cmds.IsWorkingProperty;
import de.cyvonor.swr3.interfaces.player.variants.AppPlayer;
import de.cyvonor.swr3.notification.MediaControls;
import de.cyvonor.swr3.player.cmds.CommandIcon;
import de.cyvonor.swr3.player.cmds.playback.PlayerCommand;
import de.cyvonor.swr3.player.meta.YbridOrigin;

/**
 * Jumps a file or track player a fixed number of seconds ahead or back from where it plays.
 */
public class ShiftCommand extends PlayerCommand implements UiExecutable {

    /**
     * Positive seconds move ahead and negative ones move back; the magnitude is the amount shown
     * to the user.
     */
    public enum ShiftType {
        Forwards_30(30),
        Backwards_30(-30),
        Forwards_10(10),
        Backwards_10(-10);

        final int seconds;

        ShiftType(int seconds) {
            this.seconds = seconds;
        }
    }

    private final ErrorProperty errorProperty = new ErrorProperty();
    private final ShiftType shiftType;
    private final AppPlayer appPlayer;

    public ShiftCommand(ShiftType shiftType, AppPlayer appPlayer) {
        this.shiftType = shiftType;
        this.appPlayer = appPlayer;
    }

    public ShiftType getShiftType() {
        return shiftType;
    }

    private boolean isForwards() {
        // A value of zero would count as backwards, but no constant has zero.
        return shiftType.seconds > 0;
    }

    @Override
    public LiveData<Error> get() {
        return errorProperty.get();
    }

    @Override
    public String getName() {
        return shiftType.name();
    }

    @Override
    public String getDisplayName() {
        // Example: Backwards_10 gives "10 Sekunden zurück", because getNumber() drops the sign.
        return getNumber() + (isForwards() ? " Sekunden vor" : " Sekunden zurück");
    }

    @Override
    public CommandIcon getIcon() {
        return isForwards() ? CommandIcon.SHIFT_AHEAD : CommandIcon.SHIFT_BACK;
    }

    @Override
    public Integer getNumber() {
        // Backwards_30 yields 30; the direction comes from isForwards(), not from this number.
        return Math.abs(shiftType.seconds);
    }

    @Override
    public LiveData<IsEnabledProperty> getIsEnabled() {
        // Each call returns a new LiveData that is always TRUE, so this command never reports
        // itself disabled.
        return new MutableLiveData<>(IsEnabledProperty.TRUE);
    }

    @Override
    public LiveData<IsWorkingProperty> getIsWorking() {
        return new MutableLiveData<>(IsWorkingProperty.FALSE);
    }

    @Nullable
    @Override
    public Long getPlaybackStateAction() {
        // The media session's next and previous skip buttons are reused for shifting ahead and
        // back.
        return isForwards() ? PlaybackStateCompat.ACTION_SKIP_TO_NEXT : PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
    }

    @Nullable
    @Override
    public NotificationCompat.Action getNotificationAction() {
        switch (shiftType) {
            case Forwards_30:
                return MediaControls.Notification.getShiftAhead30Action();
            case Backwards_30:
                return MediaControls.Notification.getShiftBack30Action();
            case Forwards_10:
                return MediaControls.Notification.getShiftAhead10Action();
            // Backwards_10 is the only constant left for this branch.
            default:
                return MediaControls.Notification.getShiftBack10Action();
        }
    }

    @Override
    public void executeFromUiThread(Context context, @Nullable YbridOrigin origin) {
        // Example: Backwards_30 sends -30 × 1000 = -30000; the long literal keeps the product in
        // long arithmetic.
        appPlayer.shiftTo(shiftType.seconds * 1000L);
    }
}
