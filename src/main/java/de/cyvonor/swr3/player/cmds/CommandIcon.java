/*
 * Ties each command icon constant to a drawable resource, fixed per constant; commands such as
 * ShiftCommand and YbridCommand return one of these from getIcon().
 */
package de.cyvonor.swr3.player.cmds;

import androidx.annotation.DrawableRes;

import de.cyvonor.swr3.app_implementation.common.R;

/**
 * The icon a command shows in the player; iconResId is the drawable to display.
 */
public enum CommandIcon {
    START(R.drawable.ic_play),
    PAUSE(R.drawable.ic_pause),
    SWITCH_SONG(R.drawable.ic_switch_song),
    SHIFT_BACK(R.drawable.ic_shift_back),
    SHIFT_AHEAD(R.drawable.ic_shift_ahead),
    /**
     * Cast and AirPlay each come in a plain form and a connected form, and each form has its own
     * drawable.
     */
    GOOGLECAST(R.drawable.ic_googlecast),
    GOOGLECAST_CONNECTED(R.drawable.ic_googlecast_connected),
    AIRPLAY(R.drawable.ic_airplay),
    AIRPLAY_CONNECTED(R.drawable.ic_airplay_connected),
    FAVORITES(R.drawable.ic_favorites),
    SHARING(R.drawable.ic_share),
    SLEEP_TIMER(R.drawable.ic_sleeptimer);

    @DrawableRes
    public final int iconResId;

    CommandIcon(@DrawableRes int iconResId) {
        this.iconResId = iconResId;
    }
}
