/*
 * Hosts the main screen: a pager of home pages with a synced tab bar and subtitle, a header with a
 * settings icon, a mini player, and overlay fragments opened through the injected
 * NavigationManager. Page changes update the subtitle and tab bar, and content scrolling reaches
 * onScrollBlur through ContentScrollListener, which retargets three animators from their current
 * values. NavigationManager stores overlay fragments here through the owner accessors and reports
 * opening and closing, which toggles the shadow and either the tab bar or the mini player
 * position. On each resume a pending deeplink extra is consumed once, and autoplay is checked once
 * the first streaming session arrives.
 */
package de.cyvonor.swr3.ccc.navigation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.github.mmin18.widget.RealtimeBlurView;

import de.cyvonor.android.impl.DayTimeUtils;
import de.cyvonor.android.impl.HomeShadowFrameLayout;
import de.cyvonor.android.impl.TboApplication;
import de.cyvonor.swr3.accessibilty.AccessibilityAction;
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper;
import de.cyvonor.swr3.ccc.errors.impl.restart.AppIdError;
import de.cyvonor.swr3.ccc.utils.DeviceUtils;
import de.cyvonor.swr3.ccc.utils.DeviceWidth;
import de.cyvonor.swr3.ccc.utils.ImageUtils;
import de.cyvonor.swr3.channels.ChannelApp;
import de.cyvonor.swr3.content.ContentViewModel;
import de.cyvonor.swr3.content.pojo.ContentEntryAudio;
import de.cyvonor.swr3.entry.EntryActivity;
import de.cyvonor.swr3.home.ContentFragment;
import de.cyvonor.swr3.home.ContentScrollListener;
import de.cyvonor.swr3.home.HeaderAnimationImageView;
import de.cyvonor.swr3.home.HomePage;
import de.cyvonor.swr3.home.HomePagerAdapter;
import de.cyvonor.swr3.home.ItemClickDelegate;
import de.cyvonor.swr3.location.PermissionHandler;
import de.cyvonor.swr3.player.MiniPlayerView;
import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.player.meta.stream.SessionDataForPlayer;
import de.cyvonor.swr3.push.DeepLink;
import de.cyvonor.swr3.push.DeepLinkParser;
import de.cyvonor.swr3.push.PageDeepLink;
import de.cyvonor.swr3.push.WebDeepLink;
import de.cyvonor.swr3.register.AppRegisterStorage;
import de.cyvonor.swr3.register.impl.RegisterDataService;
import de.cyvonor.swr3.settings.ui.SettingsFragment;
import de.cyvonor.swr3.tabbar.HomeTabBarView;
import de.cyvonor.swr3.tooltips.TooltipManager;
import de.cyvonor.swr3.webviews.InAppWebFragment;
import de.cyvonor.swr3.widget.radio.RadioSimulcastWidgetClickListener;
import de.cyvonor.swr3.widget.studiomail.StudioMailFragment;
import de.cyvonor.utils.UiUtils;

import javax.inject.Inject;

import timber.log.Timber;

public class NavigationActivity extends PermissionActivity implements OverlayFragmentOwner, ItemClickDelegate,
        NavigationManager.OverlayCallback, RadioSimulcastWidgetClickListener,
        RegisterDataService.NoAppIdCallback {

    /**
     * Duration in milliseconds for the blur and header fades; the station fade uses the shorter
     * 500 ms below.
     */
    private static final int ANIM_DURATION = 1000;
    private static final int STATION_ANIM_DURATION = 500;
    private static final float FADE_MIN = 0F;
    private static final float FADE_MAX = 1F;
    /**
     * The header dims only to 0.1 instead of 0, so it stays faintly visible while content is
     * blurred.
     */
    private static final float HEADER_FADE_MIN = 0.1F;
    /**
     * Bundle key under which the overlay fragment is stored in onSaveInstanceState and restored in
     * onCreate.
     */
    private static final String OVERLAY_CONTAINER_FRAGMENT_KEY = "overlay_container_fragment_key";

    @Inject
    NavigationManager navigationManager;
    @Inject
    PlayerHandler playerHandler;
    @Inject
    AppRegisterStorage registerStorage;
    @Inject
    TooltipManager tooltipManager;
    private MiniPlayerView miniPlayer;
    private boolean isInPortraitLayout;
    private ValueAnimator blurTransition;
    /**
     * These three values hold the last animated value, so a reversed animation starts where the
     * previous one stopped rather than jumping to an end value.
     */
    private float currentBlurValue = FADE_MIN;
    private float currentStationAlpha = FADE_MAX;
    private float currentHeaderAlpha = FADE_MAX;
    private ValueAnimator stationFadeTransition;
    /**
     * Direction of the last station fade, set before the animator starts so its listener knows
     * whether to show or hide the settings icon.
     */
    private boolean stationFadeTransitionFadingOut = false;
    private ValueAnimator headerFadeTransition;
    /**
     * The general overlay and the player overlay are tracked separately; onOverlayClosed waits
     * until both are null.
     */
    private OverlayContainerFragment overlayContainerFragment;
    private OverlayContainerFragment playerOverlayContainerFragment;
    private boolean isPlayerShown = false;
    private HomePagerAdapter homePagerAdapter;
    private ConstraintLayout rootLayout;
    private HomeShadowFrameLayout shadowFrameLayout;
    private ContentScrollListener scrollListener;
    private ContentViewModel contentViewModel;
    private TextView subtitleTextView;
    private ImageView settingImageView;
    private HomeTabBarView tabBar;
    private RealtimeBlurView contentScrollBlurView;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Timber.w("app in foreground - %s", TboApplication.instance.isActivityVisible());
        final View footer;
        final HeaderAnimationImageView headerImageView;
        // Injection must run before the next lines, which use the injected navigationManager and
        // registerStorage.
        DaggerWrapper.inject(this);

        // Lets NavigationManager read and set the overlay fragments held here and call back when
        // overlays open or close.
        navigationManager.setOverlayFragmentOwner(this);
        navigationManager.setOverlayCallback(this);
        registerStorage.setAppIdCallback(this);

        setContentView(R.layout.activity_navigation);
        rootLayout = findViewById(R.id.activity_navigation_root);
        shadowFrameLayout = findViewById(R.id.activity_navigation_shadow_frame_layout);
        headerImageView = findViewById(R.id.activity_navigation_headerImageView);
        settingImageView = findViewById(R.id.activity_navigation_settingsImageView);
        contentScrollBlurView = findViewById(R.id.activity_navigation_fragmentBlurView);
        final ImageView stationImageView = findViewById(R.id.activity_navigation_header_stationImageView);
        subtitleTextView = findViewById(R.id.activity_navigation_header_subtitleTextView);
        tabBar = findViewById(R.id.navigation_tabLayout);
        viewPager = findViewById(R.id.activity_navigation_mainViewPager);

        headerImageView.setImageResource(ImageUtils.getHeaderBackgroundDrawable(this));
        settingImageView.setOnClickListener(v -> {
            navigationManager.openFragment(SettingsFragment.newInstance(),
                    getString(R.string.settings_title), true);
        });
        setupSettingIconColor();

        // the footer only exists in the landscape layout
        footer = findViewById(R.id.footer);
        // Only the landscape layout has a footer, so a null lookup means the portrait layout.
        isInPortraitLayout = footer == null;
        // The blur view may be absent from a layout, and blurTransition is only created when it
        // exists.
        if (contentScrollBlurView != null) {
            // The 0 to 20 blur radius range is only the initial setting; onScrollBlur replaces the
            // values before every start.
            blurTransition = ValueAnimator.ofFloat(FADE_MIN, 20F);
            blurTransition.setDuration(ANIM_DURATION);
            blurTransition.addUpdateListener(animation -> {
                currentBlurValue = (float) animation.getAnimatedValue();
                contentScrollBlurView.setBlurRadius(currentBlurValue);
            });
        }

        homePagerAdapter = new HomePagerAdapter(tabBar, getSupportFragmentManager());
        viewPager.setAdapter(homePagerAdapter);
        headerImageView.setScreenCount(homePagerAdapter.getCount());

        // Page 0 is shown first, and onPageSelected does not run for the initial page, so its
        // subtitle is set here.
        subtitleTextView.setText(homePagerAdapter.getPageSubtitle(0));

        // The scroll listener decides when content should blur and reports it through
        // onScrollBlur.
        scrollListener = new ContentScrollListener(homePagerAdapter, headerImageView, this::onScrollBlur);
        viewPager.addOnPageChangeListener(scrollListener);
        // A second listener keeps the subtitle and the tab bar in step with the selected page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                subtitleTextView.setText(homePagerAdapter.getPageSubtitle(position));
                tabBar.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
        tabBar.setupWith(viewPager, homePagerAdapter);

        // Fades subtitle, station image and settings icon together from 1 to 0; onScrollBlur may
        // reverse the direction.
        stationFadeTransition = ValueAnimator.ofFloat(FADE_MAX, FADE_MIN);
        stationFadeTransition.setDuration(STATION_ANIM_DURATION);
        stationFadeTransition.addUpdateListener(animation -> {
            currentStationAlpha = (float) animation.getAnimatedValue();
            subtitleTextView.setAlpha(currentStationAlpha);
            stationImageView.setAlpha(currentStationAlpha);
            settingImageView.setAlpha(currentStationAlpha);
        });
        stationFadeTransition.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                // When fading in, the icon is made visible first so the rising alpha can be seen.
                if (!stationFadeTransitionFadingOut) {
                    settingImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // After a fade-out the icon is set GONE, so the transparent icon no longer
                // receives clicks.
                if (stationFadeTransitionFadingOut) {
                    settingImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });

        // Header fade runs from 1 down to 0.1 over the full animation duration.
        headerFadeTransition = ValueAnimator.ofFloat(FADE_MAX, HEADER_FADE_MIN);
        headerFadeTransition.setDuration(ANIM_DURATION);
        headerFadeTransition.addUpdateListener(animation -> {
            currentHeaderAlpha = (float) animation.getAnimatedValue();
            headerImageView.setAlpha(currentHeaderAlpha);
        });

        miniPlayer = findViewById(R.id.activity_navigation_miniPlayerView);
        // Clicking the mini player also marks its tooltip as done before the maxi player opens.
        miniPlayer.setOnClickListener(v -> {
            tooltipManager.setTooltipDone(TooltipManager.Tooltip.MINIPLAYER);
            navigationManager.openMaxiPlayer();
        });
        miniPlayer.onBindPlayerHandler(this, playerHandler);

        // After recreation the overlay fragment is restored from the bundle, and if one existed
        // the manager reopens the overlay.
        if (savedInstanceState != null) {
            overlayContainerFragment = (OverlayContainerFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, OVERLAY_CONTAINER_FRAGMENT_KEY);
            if (overlayContainerFragment != null) {
                navigationManager.reopenOverlay();
            }
        }
        contentViewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        final FragmentManager fm = getSupportFragmentManager();
        // The worker fragment is looked up by tag first, so recreation reuses the existing one
        // instead of adding a duplicate.
        MainWorkerFragment mainWorkerFragment
                = (MainWorkerFragment) fm.findFragmentByTag(MainWorkerFragment.FRAGMENT_TAG);
        if (null == mainWorkerFragment) {
            mainWorkerFragment = new MainWorkerFragment();
            fm.beginTransaction().add(mainWorkerFragment, MainWorkerFragment.FRAGMENT_TAG).commit();
        }
        settingImageView.setContentDescription(ContentDescriptionUtils.getActionDescription(AccessibilityAction.SETTINGS));
        // The notification permission is requested on every creation while it is not granted.
        final boolean isPermitted = PermissionHandler.isPostPermissionPermitted(this);
        if (!isPermitted) {
            PermissionHandler.requestPostNotifications(this);
        }
        TboApplication.getRatingHandler().checkAndShowDialog(this, dialogHandler, navigationManager);
    }

    /**
     * This two-argument variant only delegates; the overlay fragment is saved in the one-argument
     * override further down.
     */
    @Override
    public void onSaveInstanceState(@Nullable final Bundle outState, @Nullable final PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResumeFragments read the deeplink of the newest
        // intent.
        setIntent(intent);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        // The extra is removed once read, so a deeplink is applied only once per intent.
        if (extras != null && extras.containsKey("deeplink")) {
            final String deepLinkString = extras.getString("deeplink");
            intent.removeExtra("deeplink");
            // Null from the parser means an unrecognised deeplink, which is ignored. A page
            // deeplink selects that page's position in the pager, and a web deeplink opens its URL
            // in an in-app web fragment with its title.
            final DeepLink deepLink = DeepLinkParser.Companion.parse(deepLinkString);
            if (deepLink != null) {
                if (deepLink instanceof PageDeepLink) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(((PageDeepLink) deepLink).getPage().getPosition());
                    }
                } else if (deepLink instanceof WebDeepLink) {
                    navigationManager.openFragment(InAppWebFragment.newInstance(((WebDeepLink) deepLink).getUrl().toString()), ((WebDeepLink) deepLink).getTitle());
                }
            }
        }
        // Runs on every resume, so each resume registers a fresh one-shot observer.
        setupAutoplay();
    }

    private void setupAutoplay() {
        // The observer removes itself after the first non-null session, so one registration
        // triggers checkForAutoplay at most once.
        playerHandler.getStreamingSessionLiveData().observe(this, new Observer<SessionDataForPlayer>() {
            @Override
            public void onChanged(@Nullable SessionDataForPlayer sessionDataForPlayer) {
                if (sessionDataForPlayer != null) {
                    checkForAutoplay();
                    playerHandler.getStreamingSessionLiveData().removeObserver(this);
                }
            }
        });
    }

    /**
     * Starts the live simulcast only if autoplay is allowed and the stored last app start is more
     * than six hours old. The current time is stored in either case, so opening the app two hours
     * after a previous start skips autoplay and moves the six-hour window forward again.
     */
    private void checkForAutoplay() {
        Timber.d(false, "checkForAutoplay()");
        final long lastAppStart = TboApplication.getSettingsStorage().getLastAppStart();
        final long sixHoursAgo = System.currentTimeMillis() - DayTimeUtils.SIX_HOURS;
        Timber.d(false, "autoplay - six hours ago: %s", DayTimeUtils.formatLogDate(sixHoursAgo));
        Timber.d(false, "autoplay - last app start: %s", DayTimeUtils.formatLogDate(lastAppStart));
        if (TboApplication.getSettingsStorage().isAutoplayAllowed() && lastAppStart < sixHoursAgo) {
            Timber.d(false, "auto play allowed and will start");
            playerHandler.startSimulcast(this);
        } else {
            Timber.d(false, "auto play not allowed or six hours since last autoplay not passed yet");
        }
        TboApplication.getSettingsStorage().setLastAppStart(System.currentTimeMillis());
    }

    /**
     * Tints the settings icon with a phone colour or a tablet colour, chosen by the device width.
     */
    private void setupSettingIconColor() {
        final Drawable settingDrawable = ContextCompat.getDrawable(this, R.drawable.ic_settings);
        if (settingDrawable != null) {
            DrawableCompat.setTint(settingDrawable,
                    ContextCompat.getColor(this, DeviceUtils.getDeviceWidth() == DeviceWidth.PHONE_WIDTH
                            ? R.color.settings_icon_phone : R.color.settings_icon_tablet));
            settingImageView.setImageDrawable(settingDrawable);
        }
    }

    /**
     * Retargets blur, station alpha and header alpha animators from their current values to the
     * blur or no-blur targets and restarts all three. For example, if scrolling back up interrupts
     * a blur at radius 8, the blur animates from 8 to 0 with the full 1000 ms duration, not from
     * 20.
     */
    private void onScrollBlur(final boolean shouldBlur) {
        final float blurTo;
        final float stationAlphaTo;
        final float headerAlphaTo;
        if (shouldBlur) {
            Timber.d(false, "enable blur");
            blurTo = 20F;
            // The flag is set before the animators start, so onAnimationStart and onAnimationEnd
            // see the new direction.
            stationFadeTransitionFadingOut = true;
            stationAlphaTo = FADE_MIN;
            headerAlphaTo = HEADER_FADE_MIN;
            blurTransition.setFloatValues(currentBlurValue, blurTo);
            stationFadeTransition.setFloatValues(currentStationAlpha, stationAlphaTo);
        } else {
            Timber.d(false, "disable blur");
            blurTo = FADE_MIN;
            stationFadeTransitionFadingOut = false;
            stationAlphaTo = FADE_MAX;
            headerAlphaTo = FADE_MAX;
            blurTransition.setFloatValues(currentBlurValue, blurTo);
            stationFadeTransition.setFloatValues(currentStationAlpha, stationAlphaTo);
        }
        headerFadeTransition.setFloatValues(currentHeaderAlpha, headerAlphaTo);
        blurTransition.start();
        stationFadeTransition.start();
        headerFadeTransition.start();
    }

    /**
     * The manager is told the overlay is ready first. The visual changes follow only when the
     * general overlay exists, so a player overlay alone changes nothing here; landscape disables
     * the tab bar, and portrait moves the mini player.
     */
    @Override
    public void onOverlayOpened() {
        navigationManager.setOverlayReady();

        if (overlayContainerFragment != null) {
            shadowFrameLayout.activate();
            if (!isInPortraitLayout) {
                tabBar.disable();
            } else {
                animateMiniPlayerTransition(true);
            }
        }
    }

    /**
     * Returns early while either overlay is still set, so the shadow, tab bar and mini player are
     * restored only after the last overlay is gone.
     */
    @Override
    public void onOverlayClosed() {
        if (overlayContainerFragment != null || playerOverlayContainerFragment != null) {
            return;
        }

        shadowFrameLayout.deactivate();

        if (!isInPortraitLayout) {
            tabBar.enable();
        } else {
            animateMiniPlayerTransition(false);
        }
    }

    /**
     * beginDelayedTransition must run before the constraints change so the mini player's move is
     * animated; the overlay container's children are excluded from that transition. Cloning the
     * current layout means only the mini player's bottom constraint changes: to the root bottom
     * while an overlay is shown, otherwise to the top of the tab bar.
     */
    private void animateMiniPlayerTransition(final boolean isOverlay) {
        final AutoTransition transition = new AutoTransition();
        transition.excludeChildren(R.id.activity_navigation_overlay_containerFrameLayout, true);
        TransitionManager.beginDelayedTransition(rootLayout, transition);

        final ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);

        if (isOverlay) {
            set.connect(R.id.activity_navigation_miniPlayerView, ConstraintSet.BOTTOM, R.id.activity_navigation_root, ConstraintSet.BOTTOM,
                    UiUtils.getDimensPx(R.dimen.mini_player_bottom_margin_root));
        } else {
            set.connect(R.id.activity_navigation_miniPlayerView, ConstraintSet.BOTTOM, R.id.navigation_tabLayout, ConstraintSet.TOP,
                    UiUtils.getDimensPx(R.dimen.mini_player_bottom_margin_tab_layout));
        }

        set.applyTo(rootLayout);
    }

    /**
     * putFragment is only valid for a fragment attached to the fragment manager, hence the isAdded
     * check; onCreate reads the fragment back with the same key.
     */
    @Override
    protected void onSaveInstanceState(@Nullable final Bundle outState) {
        super.onSaveInstanceState(outState);

        if (overlayContainerFragment != null && overlayContainerFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, OVERLAY_CONTAINER_FRAGMENT_KEY,
                    overlayContainerFragment);
        }
    }

    /**
     * Below the main level the manager handles back. At the main level one back stack entry is
     * popped when more than one exists, and a home intent then sends the app to the background
     * instead of finishing this activity.
     */
    @Override
    public void onBackPressed() {
        if (NavigationManager.NavigationLevel.MAIN != navigationManager.getNavigationLevel()) {
            navigationManager.navigateBack();
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            }
            final Intent homeIntent = new Intent();
            homeIntent.setAction(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(homeIntent);
        }
    }

    /**
     * Results are used only when they are OK and the overlay's child is a StudioMailFragment. The
     * request code selects a photo preview, a video preview, or a preview of the returned data
     * URI; the last one needs a returned intent with data.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        if (resultCode == RESULT_OK) {
            final OverlayContainerFragment overlayContainerFragment = getOverlayFragment();
            if (overlayContainerFragment != null) {
                // TODO - make more generic, e.g. by callback interface implemented in StudioMailFragment
                final Fragment childFragment = overlayContainerFragment.getChildFragment();
                if (childFragment instanceof StudioMailFragment) {
                    if (requestCode == 666) {
                        ((StudioMailFragment) childFragment).showPreview(StudioMailFragment.PreviewType.PHOTO);
                    } else if (requestCode == 667) {
                        ((StudioMailFragment) childFragment).showPreview(StudioMailFragment.PreviewType.VIDEO);
                    } else if (requestCode == 668 && returnedIntent != null && returnedIntent.getData() != null) {
                        ((StudioMailFragment) childFragment).showPreview(returnedIntent.getData());
                    }
                }
            }
        }
    }

    /**
     * Content is fetched again on every resume; the mini player is set GONE here when the manager
     * asks for it to be hidden.
     */
    @Override
    public void onResume() {
        super.onResume();

        // sync data
        contentViewModel.fetchAll();

        if (navigationManager.getShouldHideMiniPlayer()) {
            miniPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the listener built in onCreate; it is null before onCreate has run.
     */
    public ContentScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Exposes the adapter's LiveData for the fragment of the currently selected page.
     */
    public LiveData<ContentFragment> getCurrentSelectedFragment() {
        return homePagerAdapter.getCurrentFragmentLiveData();
    }

    /**
     * Playback of the channel is started before the maxi player opens.
     */
    @Override
    public void onChannelClicked(final ChannelApp channel) {
        playerHandler.playChannel(channel, this);
        navigationManager.openMaxiPlayer();
    }

    @Override
    public void onPlayIconClicked(final ContentEntryAudio item) {
        playerHandler.playAudioItem(item);
    }

    /**
     * Here the maxi player opens first and the live channel starts afterwards.
     */
    @Override
    public void onRadioWidgetPlayButtonClicked() {
        navigationManager.openMaxiPlayer();
        playerHandler.playLiveChannel(this);
    }

    @Override
    public void onStudioMailButtonClicked() {
        navigationManager.openFragment(StudioMailFragment.newInstance(),
                getString(R.string.studio_mail_fragment_title), true);
    }

    /**
     * These accessors let NavigationManager store and read the overlay fragments; null means no
     * overlay of that kind is open.
     */
    @Override
    public OverlayContainerFragment getOverlayFragment() {
        return overlayContainerFragment;
    }

    @Override
    public void setOverlayFragment(final OverlayContainerFragment overlayContainerFragment) {
        this.overlayContainerFragment = overlayContainerFragment;
    }

    @Override
    public OverlayContainerFragment getPlayerOverlayFragment() {
        return playerOverlayContainerFragment;
    }

    @Override
    public void setPlayerOverlayFragment(OverlayContainerFragment overlayContainerFragment) {
        playerOverlayContainerFragment = overlayContainerFragment;
    }

    /**
     * INVISIBLE keeps the mini player's layout space, unlike the GONE used in onResume.
     */
    @Override
    public void hideMiniPlayer() {
        miniPlayer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMiniPlayer() {
        miniPlayer.setVisibility(View.VISIBLE);
    }

    /**
     * Selects page 0 with a smooth scroll.
     */
    public void showRadioContent() {
        viewPager.setCurrentItem(0, true);
    }

    @Override
    public FragmentManager getActivityFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * Shows an error dialog whose action logs the missing app id and starts the entry activity's
     * re-registration intent. The null return satisfies the callback's return type.
     */
    @Override
    public void onNoAppId() {
        dialogHandler.onError(new AppIdError(() -> {
            Timber.e(new Throwable("No App Id: Refresh"));
            startActivity(EntryActivity.getReRegisterIntent(this));
            return null;
        }));
    }

    /**
     * A null pager is skipped, so calls before onCreate do nothing.
     */
    @Override
    public void openPage(HomePage page) {
        if (viewPager != null) viewPager.setCurrentItem(page.getPosition());
    }
}
