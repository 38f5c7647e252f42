/*
 * A sleep timer player command with a fixed icon and name that always reports enabled and not
 * working, has no number, and keeps its errors in its own ErrorProperty.
 */
package de.cyvonor.swr3.player.cmds.other;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.cyvonor.android.impl.UiExecutable;
import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.interfaces.basic.cmds.ErrorProperty;
import de.cyvonor.swr3.interfaces.basic.cmds.IsEnabledProperty;
import de.cyvonor.swr3.interfaces.basic.cmds.IsWorkingProperty;
import de.cyvonor.swr3.player.cmds.CommandIcon;
import de.cyvonor.swr3.player.cmds.playback.PlayerCommand;
import de.cyvonor.swr3.player.meta.YbridOrigin;

public class SleeptimerCommand extends PlayerCommand implements UiExecutable {
    private final ErrorProperty errorProperty;
    private CommandIcon icon;

    public SleeptimerCommand() {
        errorProperty = new ErrorProperty();
        icon = CommandIcon.SLEEP_TIMER;
    }

    @NonNull
    @Override
    public LiveData<Error> get() {
        // Errors are read from errorProperty, created once in the constructor and never replaced.
        return errorProperty.get();
    }

    @Override
    public CommandIcon getIcon() {
        return icon;
    }

    @Override
    public String getName() {
        return "Sleeptimer";
    }

    @Override
    public String getDisplayName() {
        return "Sleeptimer";
    }

    @Override
    public LiveData<IsEnabledProperty> getIsEnabled() {
        // A fresh LiveData holding TRUE is built on each call, so observers of one instance see
        // only that value.
        return new MutableLiveData<>(IsEnabledProperty.TRUE);
    }

    @Override
    public LiveData<IsWorkingProperty> getIsWorking() {
        return new MutableLiveData<>(IsWorkingProperty.FALSE);
    }

    @Nullable
    @Override
    public Integer getNumber() {
        // Returning null makes PlayerCommandView hide the number text for this command.
        return null;
    }

    @Override
    public void executeFromUiThread(Context context, YbridOrigin origin) {

    }
}
