package de.cyvonor.swr3.settings.interfaces;

/**
 * Told when the user asks to log out of the account.
 */
public interface LogoutActionListener {
    /**
     * SettingsFragment answers by opening the account details page.
     */
    void onLogoutClicked();
}
