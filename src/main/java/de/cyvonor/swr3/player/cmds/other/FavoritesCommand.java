/*
 * A favorites player command with a fixed icon and name that always reports enabled and not
 * working, has no number, and keeps its errors in an ErrorProperty it owns.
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

public class FavoritesCommand extends PlayerCommand implements UiExecutable {
    private final ErrorProperty errorProperty;
    private CommandIcon icon;

    public FavoritesCommand() {
        errorProperty = new ErrorProperty();
        icon = CommandIcon.FAVORITES;
    }

    @NonNull
    @Override
    public LiveData<Error> get() {
        // Errors come from errorProperty, created once in the constructor and never replaced.
        return errorProperty.get();
    }

    @Override
    public CommandIcon getIcon() {
        return icon;
    }

    @Override
    public String getName() {
        return "Favoriten";
    }

    @Override
    public void executeFromUiThread(Context context, YbridOrigin origin) {

    }

    @Override
    public String getDisplayName() {
        return "Favoriten";
    }

    /**
     * Each call builds a new LiveData already holding TRUE, so an observer of one instance only
     * ever sees that value.
     */
    @Override
    public LiveData<IsEnabledProperty> getIsEnabled() {
        return new MutableLiveData<>(IsEnabledProperty.TRUE);
    }

    @Override
    public LiveData<IsWorkingProperty> getIsWorking() {
        return new MutableLiveData<>(IsWorkingProperty.FALSE);
    }

    /**
     * A null number makes PlayerCommandView hide its text label for this command.
     */
    @Nullable
    @Override
    public Integer getNumber() {
        return null;
    }
}
