package de.cyvonor.swr3.interfaces.basic.cmds;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Holds a working state; it is TRUE from notifyStartWork() until notifyFinishWork().
 */
public class IsWorkingState implements IsWorking {
    private final MutableLiveData<IsWorkingProperty> isWorking = new MutableLiveData<>(IsWorkingProperty.FALSE);

    public void notifyStartWork() {
        isWorking.setValue(IsWorkingProperty.TRUE);
    }

    public void notifyFinishWork() {
        isWorking.setValue(IsWorkingProperty.FALSE);
    }

    @Override
    public LiveData<IsWorkingProperty> getIsWorking() {
        return isWorking;
    }
}
