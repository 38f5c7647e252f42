package de.cyvonor.swr3.interfaces.basic.cmds;

import androidx.lifecycle.LiveData;

/**
 * Something that tells whether it is busy with a request.
 */
public interface IsWorking {
    LiveData<IsWorkingProperty> getIsWorking();
}
