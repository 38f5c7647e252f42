/*
 * A player command for Airplay whose icon switches between AIRPLAY and AIRPLAY_CONNECTED through
 * toggleCastEnabled. Running it from the UI thread only shows a debug toast naming the class; it
 * always reports enabled and not working, and its errors come from its own ErrorProperty.
 */
package de.cyvonor.swr3.player.cmds.other;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.cyvonor.android.impl.UiExecutable;
import de.cyvonor.android.impl.crashes.ToastUtils;
import de.cyvonor.swr3.interfaces.basic.cmds.ErrorProperty;
import de.cyvonor.swr3.interfaces.basic.cmds.IsEnabledProperty;
import de.cyvonor.swr3.interfaces.basic.cmds.IsWorkingProperty;
import de.cyvonor.swr3.player.cmds.CommandIcon;
import de.cyvonor.swr3.player.cmds.playback.PlayerCommand;
import de.cyvonor.swr3.player.meta.YbridOrigin;

public class AirplayCommand extends PlayerCommand implements UiExecutable {
	private final ErrorProperty errorProperty = new ErrorProperty();

	/**
	 * A plain field, not LiveData, so a toggle notifies no one; getIcon returns the new icon on
	 * its next call.
	 */
	private CommandIcon currentCastIcon = CommandIcon.AIRPLAY;

	@NonNull
	@Override
	public LiveData<de.cyvonor.swr3.ccc.errors.base.Error> get() {
		return errorProperty.get();
	}

	@NonNull
	@Override
	public CommandIcon getIcon() {
		return currentCastIcon;
	}

	@Override
	public Integer getNumber() {
		// The command exposes no number.
		return null;
	}

	@NonNull
	@Override
	public String getName() {
		return "Airplay";
	}

	@Override
	public void executeFromUiThread(@NonNull final Context context, YbridOrigin origin) {
		ToastUtils.notifyDebug(context, getClass().getName());
	}

	@NonNull
	@Override
	public LiveData<IsEnabledProperty> getIsEnabled() {
		// A new LiveData with a fixed value is built on each call, so observers never see it
		// change.
		return new MutableLiveData<>(IsEnabledProperty.TRUE);
	}

	@NonNull
	@Override
	public LiveData<IsWorkingProperty> getIsWorking() {
		return new MutableLiveData<>(IsWorkingProperty.FALSE);
	}

	public void toggleCastEnabled(boolean castEnabled) {
		// true selects AIRPLAY_CONNECTED and false restores AIRPLAY.
		currentCastIcon = castEnabled ? CommandIcon.AIRPLAY_CONNECTED : CommandIcon.AIRPLAY;
	}
}
