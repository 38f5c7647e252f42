/*
 * A cast command whose icon switches between a plain and a connected cast icon through
 * toggleCastEnabled; like the other fixed commands it reports enabled, not working and no number.
 * Executing it only shows a debug toast with the class name, and in YbridCommandsContainerView its
 * button click is redirected to the MediaRouteButton.
 */
package de.cyvonor.swr3.player.cmds.other;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.cyvonor.android.impl.UiExecutable;
import de.cyvonor.android.impl.crashes.ToastUtils;
import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.interfaces.basic.cmds.ErrorProperty;
import de.cyvonor.swr3.interfaces.basic.cmds.IsEnabledProperty;
import de.cyvonor.swr3.interfaces.basic.cmds.IsWorkingProperty;
import de.cyvonor.swr3.player.cmds.CommandIcon;
import de.cyvonor.swr3.player.cmds.playback.PlayerCommand;
import de.cyvonor.swr3.player.meta.YbridOrigin;

public class GoogleCastCommand extends PlayerCommand implements UiExecutable {
    private final ErrorProperty errorProperty;
    /**
     * Left non-final so toggleCastEnabled can swap it; getIcon returns whichever value was set
     * last.
     */
    private CommandIcon currentCastIcon;

    public GoogleCastCommand() {
        errorProperty = new ErrorProperty();
        currentCastIcon = CommandIcon.GOOGLECAST;
    }

    @NonNull
    @Override
    public LiveData<Error> get() {
        return errorProperty.get();
    }

    @Override
    public CommandIcon getIcon() {
        return currentCastIcon;
    }

    @Override
    public void executeFromUiThread(Context context, YbridOrigin origin) {
        ToastUtils.notifyDebug(context, this.getClass().getName());
    }

    @Override
    public String getName() {
        return "Chromecast";
    }

    @Override
    public String getDisplayName() {
        return "Chromecast";
    }

    @Override
    public LiveData<IsEnabledProperty> getIsEnabled() {
        return new MutableLiveData<>(IsEnabledProperty.TRUE);
    }

    @Override
    public LiveData<IsWorkingProperty> getIsWorking() {
        return new MutableLiveData<>(IsWorkingProperty.FALSE);
    }

    public void toggleCastEnabled(boolean isCastConnected) {
        // Only this field changes and no LiveData is updated, so views show the new icon only when
        // they call getIcon again, e.g. on the next bind.
        currentCastIcon = isCastConnected ? CommandIcon.GOOGLECAST_CONNECTED : CommandIcon.GOOGLECAST;
    }

    @Nullable
    @Override
    public Integer getNumber() {
        return null;
    }
}
