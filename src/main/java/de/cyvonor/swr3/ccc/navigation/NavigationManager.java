/*
 * Tracks which layer of the UI is on top (the main page, an overlay container, the maxi player, an
 * overlay above the player, or tooltips) and turns open, back and close requests into fragment
 * transactions on the activity fragment manager of the OverlayFragmentOwner. Open calls raise
 * navigationLevel and add back-stack entries, while navigateBack, closeOverlay and closeMaxiplayer
 * pop them and lower the level again. Whichever close path brings the level back down restores the
 * mini player when an open call had hidden it. The owner and the callback must be set through the
 * package-private setters before the navigation paths run, because those paths dereference both. A
 * new container blocks further openFragment calls until setOverlayReady is called.
 */
package de.cyvonor.swr3.ccc.navigation;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.ccc.utils.DeviceUtils;
import de.cyvonor.swr3.home.HomePage;
import de.cyvonor.swr3.player.MaxiPlayerFragment;
import de.cyvonor.swr3.tooltips.TooltipSource;
import de.cyvonor.swr3.tooltips.TooltipsFragment;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * One shared instance, so the activity and every OverlayContainerFragment that injects it read and
 * change the same level state.
 */
@Singleton
public class NavigationManager {

    private OverlayFragmentOwner overlayFragmentOwner;
    /**
     * Set to USER_SONGS only by showUserSongs; readers poll it and call resetNavigationEvent to
     * return it to NONE.
     */
    private NavigationEvent navigationEvent = NavigationEvent.NONE;
    /**
     * Set by whichever open call hid the mini player; the close path that returns to MAIN shows it
     * again and clears the flag, so the mini player is only restored if this class hid it.
     */
    private boolean shouldHideMiniPlayer;
    private NavigationManager.OverlayCallback callback;
    /**
     * Set in openNewOverlay and openPlayerOverlay and cleared only by setOverlayReady; while it is
     * true, both openFragment overloads return at once, so a second request made before the
     * container is ready is dropped.
     */
    private boolean isOverlayLoading = false;

    /**
     * PLAYER_OVERLAY is only reached from PLAYER; TOOLTIPS can be entered from any level through
     * openTooltips.
     */
    enum NavigationLevel {
        MAIN, OVERLAY, PLAYER, PLAYER_OVERLAY, TOOLTIPS
    }

    /**
     * onOverlayOpened comes from a container's onCreateView, and onOverlayClosed only from closing
     * the main overlay, not the player overlay.
     */
    public interface OverlayCallback {
        void onOverlayOpened();

        void onOverlayClosed();
    }

    private NavigationLevel navigationLevel = NavigationLevel.MAIN;

    @Inject
    public NavigationManager() {
    }

    public NavigationEvent getNavigationEvent() {
        return navigationEvent;
    }

    public void resetNavigationEvent() {
        navigationEvent = NavigationEvent.NONE;
    }

    /**
     * Back is resolved from the top layer downward: tooltips first, then the maxi player, then the
     * open containers.
     */
    public void navigateBack() {
        if (navigationLevel == NavigationLevel.TOOLTIPS) {
            // If no tooltips fragment is found, nothing is popped and the level stays TOOLTIPS.
            TooltipsFragment tooltipsFragment = (TooltipsFragment) overlayFragmentOwner.getActivityFragmentManager().findFragmentByTag(TooltipsFragment.TAG);
            if (tooltipsFragment != null) {
                overlayFragmentOwner.getActivityFragmentManager().popBackStackImmediate();
                TooltipSource source = tooltipsFragment.getSource();
                // Only the RADIO source returns to MAIN; a PLAYER or null source returns to
                // PLAYER, since tooltips opened from the player sit on top of the maxi player.
                if (source != null && source == TooltipSource.RADIO) {
                    navigationLevel = NavigationLevel.MAIN;
                } else {
                    navigationLevel = NavigationLevel.PLAYER;
                }
            }
            return;
        }

        OverlayContainerFragment overlayFragment = overlayFragmentOwner.getOverlayFragment();
        OverlayContainerFragment playerOverlayFragment = overlayFragmentOwner.getPlayerOverlayFragment();

        // A missing container counts as an empty stack, so the checks below need no null tests.
        int overlayBackStackSize = overlayFragment == null ? 0 : overlayFragment.getBackStackSize();
        int playerBackStackSize = playerOverlayFragment == null ? 0 : playerOverlayFragment.getBackStackSize();

        if (navigationLevel == NavigationLevel.PLAYER) {
            // With no child entries in the main overlay the player was opened from the main page;
            // otherwise the overlay beneath becomes the top layer again.
            if (overlayBackStackSize == 0) {
                navigationLevel = NavigationLevel.MAIN;
                if (shouldHideMiniPlayer) {
                    overlayFragmentOwner.showMiniPlayer();
                    shouldHideMiniPlayer = false;
                }
            } else {
                // player was opened from a non root level OverlayFragment
                navigationLevel = NavigationLevel.OVERLAY;
            }
            // The level is already changed before this asynchronous pop of the maxi player entry
            // runs.
            overlayFragmentOwner.getActivityFragmentManager().popBackStack();
            return;
        }

        // A count of 1 means a container shows only its root child, so back closes the whole
        // container. Example: an overlay holding only a list has size 1 and is closed, while a
        // list with a detail has size 2 and only the detail is popped.
        if (playerBackStackSize == 1 || overlayBackStackSize == 1) {
            // root fragment in overlay - close instead of navigating back
            closeOverlay();
        } else {
            // navigate back in the most top OverlayContainerFragment
            if (playerOverlayFragment != null) {
                playerOverlayFragment.navigateBack();
            } else if (overlayFragment != null) {
                overlayFragment.navigateBack();
            }
        }
    }

    /**
     * Closes only the container that the level says is on top: PLAYER_OVERLAY drops back to PLAYER
     * and OVERLAY drops back to MAIN; at any other level it only logs a warning.
     */
    public void closeOverlay() {

        if (navigationLevel == NavigationLevel.PLAYER_OVERLAY) {
            if (overlayFragmentOwner.getPlayerOverlayFragment() != null) {
                // The immediate pop removes the container before the owner reference is cleared.
                overlayFragmentOwner.getActivityFragmentManager().popBackStackImmediate();
            }
            navigationLevel = NavigationLevel.PLAYER;
            overlayFragmentOwner.setPlayerOverlayFragment(null);
        } else if (navigationLevel == NavigationLevel.OVERLAY) {
            if (overlayFragmentOwner.getOverlayFragment() != null) {
                overlayFragmentOwner.getActivityFragmentManager().popBackStackImmediate();
            }
            navigationLevel = NavigationLevel.MAIN;
            if (shouldHideMiniPlayer) {
                overlayFragmentOwner.showMiniPlayer();
                shouldHideMiniPlayer = false;
            }
            overlayFragmentOwner.setOverlayFragment(null);

            callback.onOverlayClosed();

            // The owner and each fragment still in the activity manager run their resume logic by
            // hand once the overlay is gone.
            overlayFragmentOwner.onResume();

            for (Fragment fragment : overlayFragmentOwner.getActivityFragmentManager().getFragments()) {
                fragment.onResume();
            }
        } else {
            Timber.w("closeOverlay() called when not in navigationLevel OVERLAY or PLAYER_OVERLAY");
        }

    }

    void setOverlayFragmentOwner(OverlayFragmentOwner overlayFragmentOwner) {
        this.overlayFragmentOwner = overlayFragmentOwner;
    }

    void setOverlayCallback(OverlayCallback callback) {
        this.callback = callback;
    }

    NavigationLevel getNavigationLevel() {
        return navigationLevel;
    }

    /**
     * Adds the tooltips on their own container and back-stack entry, which navigateBack pops by
     * tag; a second call while TOOLTIPS is on top is ignored.
     */
    public void openTooltips(TooltipSource source) {
        if (navigationLevel == NavigationLevel.TOOLTIPS) {
            // Tooltips are already open
            return;
        }

        // Open Tooltips in the activity
        FragmentTransaction transaction = overlayFragmentOwner.getActivityFragmentManager().beginTransaction();
        transaction.add(R.id.activity_navigation_tooltip_container, TooltipsFragment.Companion.newInstance(source), TooltipsFragment.TAG);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(TooltipsFragment.TAG);
        transaction.commit();

        navigationLevel = NavigationLevel.TOOLTIPS;

        // Hide miniplayer when the tooltips are opened from the player
        if (source == TooltipSource.PLAYER) {
            // Only tooltips opened from the player hide the mini player; the flag lets the later
            // return to MAIN show it again.
            shouldHideMiniPlayer = true;
            overlayFragmentOwner.hideMiniPlayer();
        }
    }

    /**
     * Dropped while an overlay is still loading. In MAIN with a retained overlay, the container is
     * only shown again, at the OVERLAY level, and the passed fragment is ignored. At the TOOLTIPS
     * or PLAYER_OVERLAY level the call does nothing.
     */
    public void openFragment(Fragment fragment, String headerTitle) {
        if (isOverlayLoading) {
            return;
        }

        switch (navigationLevel) {
            case MAIN:
                if (overlayFragmentOwner.getOverlayFragment() == null) {
                    openNewOverlay(fragment, headerTitle);
                } else {
                    reopenOverlay();
                }
                // The level changes right after the commit is queued, before the container is
                // actually shown.
                navigationLevel = NavigationLevel.OVERLAY;
                break;
            case OVERLAY:
                // Inside an open overlay the fragment becomes a new child on the container's own
                // back stack, so back pops it instead of closing the container.
                openFragmentInOverlay(fragment, headerTitle);
                break;
            case PLAYER:
                // From the player, a separate container on the player-overlay frame is used, so
                // the maxi player stays underneath.
                openPlayerOverlay(fragment, headerTitle);
                navigationLevel = NavigationLevel.PLAYER_OVERLAY;
                break;
            default:
                break;
        }
    }

    public void openFragment(Fragment fragment, String headerTitle, boolean noMiniPlayer) {
        if (isOverlayLoading) {
            return;
        }

        // The mini player is hidden and flagged before delegating, so the close path that returns
        // to MAIN shows it again.
        if (noMiniPlayer) {
            shouldHideMiniPlayer = true;
            overlayFragmentOwner.hideMiniPlayer();
        }
        openFragment(fragment, headerTitle);
    }

    public OverlayFragmentOwner getOverlayFragmentOwner() {
        return overlayFragmentOwner;
    }

    /**
     * Only a call made while the player is already open is ignored; the entry is added under a
     * fixed tag on the activity back stack, which navigateBack and closeMaxiplayer pop.
     */
    void openMaxiPlayer() {
        if (navigationLevel == NavigationLevel.PLAYER) {
            // Maxiplayer is already open
            return;
        }

        navigationLevel = NavigationLevel.PLAYER;

        // Hide miniPlayer only on smartphones
        if (DeviceUtils.isPhone()) {
            shouldHideMiniPlayer = true;
            overlayFragmentOwner.hideMiniPlayer();
        }

        // Open Maxiplayer in the activity
        FragmentTransaction transaction = overlayFragmentOwner.getActivityFragmentManager().beginTransaction();
        transaction.add(R.id.activity_navigation_maxiplayer_containerFrameLayout, MaxiPlayerFragment.newInstance(), "maxi_player_fragment_tag");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack("maxi_player_fragment_tag");
        transaction.commit();
        Log.v("navigationLevel", "PLAYER");
    }

    private void openNewOverlay(Fragment childFragment, String headerTitle) {
        // The owner receives the container before the commit, and the child is stored after it;
        // this works because the commit runs later, and the container's onCreateView then opens
        // the stored child.
        isOverlayLoading = true;
        OverlayContainerFragment fragment = OverlayContainerFragment.newInstance(headerTitle, false);
        overlayFragmentOwner.setOverlayFragment(fragment);
        openOverlay(fragment, true);
        fragment.setChildFragment(childFragment);
    }

    private void openPlayerOverlay(Fragment childFragment, String headerTitle) {
        isOverlayLoading = true;
        OverlayContainerFragment fragment = OverlayContainerFragment.newInstance(headerTitle, false);
        overlayFragmentOwner.setPlayerOverlayFragment(fragment);
        openPlayerOverlay(fragment);
        fragment.setChildFragment(childFragment);
    }

    /**
     * Shows the retained container again without adding a back-stack entry, unlike a new overlay.
     */
    void reopenOverlay() {
        OverlayContainerFragment overlayFragment = overlayFragmentOwner.getOverlayFragment();
        if (overlayFragment != null) {
            openOverlay(overlayFragment, false);
        } else {
            Timber.e("reopenOverlay() - overlayFragment = null");
        }
    }

    /**
     * The callback is handed over before the commit so the container's onCreateView can report
     * onOverlayOpened; the four animations are enter, exit, pop enter and pop exit.
     */
    private void openOverlay(OverlayContainerFragment overlayContainerFragment, boolean shouldAddToBackstack) {
        overlayContainerFragment.setOverlayCallback(callback);

        // Open OverlayContainerFragment in the activity
        FragmentTransaction transaction = overlayFragmentOwner.getActivityFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.slide_in_from_bottom,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_out_to_bottom
        );
        transaction.replace(R.id.activity_navigation_overlay_containerFrameLayout, overlayContainerFragment, OverlayContainerFragment.TAG);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (shouldAddToBackstack) {
            transaction.addToBackStack(OverlayContainerFragment.TAG);
        }
        transaction.commit();
    }

    private void openPlayerOverlay(OverlayContainerFragment overlayContainerFragment) {
        overlayContainerFragment.setOverlayCallback(callback);
        // The centered flag is stored before the view exists and is applied when onCreateView
        // calls updateHeaderBackNav.
        overlayContainerFragment.updateHeaderCentered(true);

        // Open OverlayContainerFragment in the activity
        FragmentTransaction transaction = overlayFragmentOwner.getActivityFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.slide_in_from_bottom,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_out_to_bottom
        );
        transaction.replace(R.id.activity_navigation_player_overlay_containerFrameLayout, overlayContainerFragment, OverlayContainerFragment.TAG_PLAYER);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(OverlayContainerFragment.TAG_PLAYER);
        transaction.commit();
    }

    /**
     * After the child is added the container has at least two entries, so the back arrow is shown.
     */
    private void openFragmentInOverlay(Fragment childFragment, String headerTitle) {
        if (overlayFragmentOwner.getOverlayFragment() != null) {
            overlayFragmentOwner.getOverlayFragment().openChildFragment(childFragment, headerTitle, true);
            overlayFragmentOwner.getOverlayFragment().updateHeaderBackNav(true);
        } else {
            Timber.e("openFragmentInOverlay() - overlayFragment = null");
        }
    }

    public boolean getShouldHideMiniPlayer() {
        return shouldHideMiniPlayer;
    }

    public void setOverlayReady() {
        isOverlayLoading = false;
    }

    /**
     * Same as the PLAYER branch of navigateBack; at any other level nothing happens.
     */
    public void closeMaxiplayer() {
        if (navigationLevel == NavigationLevel.PLAYER) {
            OverlayContainerFragment overlayFragment = overlayFragmentOwner.getOverlayFragment();
            int overlayBackStackSize = overlayFragment == null ? 0 : overlayFragment.getBackStackSize();
            if (overlayBackStackSize == 0) {
                navigationLevel = NavigationLevel.MAIN;
                if (shouldHideMiniPlayer) {
                    overlayFragmentOwner.showMiniPlayer();
                    shouldHideMiniPlayer = false;
                }
            } else {
                // player was opened from a non root level OverlayFragment
                navigationLevel = NavigationLevel.OVERLAY;
            }
            overlayFragmentOwner.getActivityFragmentManager().popBackStack();
        }
    }

    /**
     * An open overlay is closed first, so the user page shows; the player is not popped here.
     */
    public void showUserSongs() {
        if (navigationLevel == NavigationLevel.OVERLAY) closeOverlay();
        navigationEvent = NavigationEvent.USER_SONGS;
        overlayFragmentOwner.openPage(HomePage.USER);
        // From PLAYER or TOOLTIPS the level also becomes MAIN.
        navigationLevel = NavigationLevel.MAIN;
    }
}
