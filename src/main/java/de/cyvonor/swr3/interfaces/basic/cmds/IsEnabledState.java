package de.cyvonor.swr3.interfaces.basic.cmds;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Holds an enabled state; it starts disabled until enable() is called.
 */
public class IsEnabledState implements IsEnabled {
    private final MutableLiveData<IsEnabledProperty> isEnabled = new MutableLiveData<>(IsEnabledProperty.FALSE);

    public void enable() {
        isEnabled.setValue(IsEnabledProperty.TRUE);
    }

    public void disable() {
        isEnabled.setValue(IsEnabledProperty.FALSE);
    }

    @Override
    public LiveData<IsEnabledProperty> getIsEnabled() {
        return isEnabled;
    }
}
