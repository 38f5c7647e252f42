package de.cyvonor.swr3.settings.interfaces;

import de.cyvonor.swr3.settings.SettingTypeLink;
import de.cyvonor.swr3.settings.SettingTypeSwitch;

/**
 * Told when a setting entry is tapped or switched.
 */
public interface SettingActionListener {
    /**
     * Gets the tapped entry's type each time it is tapped.
     */
    void onLinkClicked(SettingTypeLink type);

    void onSwitchToggled(SettingTypeSwitch type, boolean checked);
}
