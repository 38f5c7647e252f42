package de.cyvonor.swr3.settings

/**
 * The setting entries that switch something on or off.
 */
enum class SettingTypeSwitch {
    AUTOPLAY,
    DOWNLOAD_MOBILE,
    TRACKING,
    /**
     * SettingsFragment handles only AUTOPLAY, DOWNLOAD_MOBILE and TRACKING; it ignores the rest.
     */
    CURRENT_LOCATION_FIRST,
    CURRENT_LOCATION_SECOND,
    PUSH_BREAKING,
    PUSH_HIGHLIGHTS,
    PUSH_SPORT,
    ALARM_RADIO
}
