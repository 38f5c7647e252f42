package de.cyvonor.swr3.interfaces.basic.cmds;

import androidx.lifecycle.LiveData;

/**
 * Something that can currently be used or not.
 */
public interface IsEnabled {
    LiveData<IsEnabledProperty> getIsEnabled();
}
