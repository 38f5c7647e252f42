package de.cyvonor.swr3.interfaces.basic.cmds;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.cyvonor.swr3.ccc.errors.base.Error;

/**
 * Holds the last error reported through onError; null until the first one.
 */
public class ErrorProperty implements HasError {
    private final MutableLiveData<Error> error = new MutableLiveData<>();

    public void onError(Error error) {
        this.error.setValue(error);
    }

    @Override
    public LiveData<Error> get() {
        return error;
    }
}
