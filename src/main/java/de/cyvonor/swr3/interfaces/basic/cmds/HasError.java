package de.cyvonor.swr3.interfaces.basic.cmds;

import androidx.lifecycle.LiveData;

import de.cyvonor.swr3.ccc.errors.base.Error;

/**
 * Something that reports the last error of its work.
 */
public interface HasError {
    LiveData<Error> get();
}
