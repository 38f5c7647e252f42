package de.cyvonor.swr3.ccc.navigation;

/**
 * Lets an overlay child (weather, traffic) drive the background and the header shadow of its
 * OverlayContainerFragment.
 */
public interface NavigationFragmentCallback {
    /**
     * sunrise and sunset are boxed, so callers may pass null for either.
     */
    void onWeatherDataChanged(int currentTimeRef, Long sunrise, Long sunset);

    void disableBackground();

    void disableShadow();
}
