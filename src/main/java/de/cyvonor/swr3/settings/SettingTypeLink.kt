package de.cyvonor.swr3.settings

/**
 * The setting entries that open something when tapped.
 */
enum class SettingTypeLink {
    PUSH,
    ALARM,
    LOCATION,
    DEVELOPER,
    ARD_ACCOUNT_LOGIN,
    ARD_ACCOUNT_DETAIL,
    /**
     * SettingsFragment.onLinkClicked ignores the DEBUG entries.
     */
    DEBUG_CRASH,
    DEBUG_APP_ID,
    DEBUG_RATING,
    DEBUG_WEBVIEW_SOUND
}
