/*
 * Hosts a stack of child fragments under one header with close, back and share buttons, and keeps
 * one header title per stack entry. NavigationManager creates it with a root title and stores the
 * first child through setChildFragment. onCreateView commits that child, openChildFragment adds
 * later children and navigateBack removes them, keeping the title list and the child back stack in
 * step. The back arrow, title style, title color and share button are recomputed from hasBackNav,
 * showHeaderCentered and the current child. As a NavigationFragmentCallback it lets weather and
 * traffic children set the background, the shadow and the mini player.
 */
package de.cyvonor.swr3.ccc.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import de.cyvonor.swr3.accessibilty.AccessibilityAction;
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper;
import de.cyvonor.swr3.content.ContentUtils;
import de.cyvonor.swr3.content.ShareableContent;
import de.cyvonor.swr3.content.pojo.ContentEntry;
import de.cyvonor.swr3.content.traffic.view.overview.TrafficRoadOverviewContainerFragment;
import de.cyvonor.swr3.content.weather.view.WeatherOverviewContainerFragment;
import de.cyvonor.swr3.news.NewsDetailFragment;
import de.cyvonor.swr3.register.ImageLoader;
import de.cyvonor.swr3.tracking.TrackingAnalytics;
import de.cyvonor.swr3.webviews.InAppWebFragment;
import de.cyvonor.utils.UiUtils;

import java.util.ArrayList;

import javax.inject.Inject;

import timber.log.Timber;

public class OverlayContainerFragment extends Fragment implements NavigationFragmentCallback{
    /**
     * NavigationManager uses TAG for the main overlay and TAG_PLAYER for the one above the maxi
     * player.
     */
    static final String TAG = "overlay_container_fragment_tag";
    static final String TAG_PLAYER = "player_overlay_container_fragment_tag";
    private static final String CHILD_FRAGMENT_KEY = "child_fragment_key";
    private static final String HEADER_TITLE_LIST_KEY = "header_title_list_key";
    private static final String HAS_BACK_NAV_KEY = "has_back_nav_key";

    private View backButton;
    private ImageView closeImageView;
    private View shareButton;
    private TextView title;
    private Fragment childFragment;
    /**
     * The last element is the shown title; pops remove one, and adding a child with a back-stack
     * entry adds one.
     */
    private ArrayList<String> headerTitleList = null;
    private boolean hasBackNav = false;
    private boolean showHeaderCentered = false;
    private NavigationManager.OverlayCallback callback;
    private ImageView backgroundImageView;
    private View headerShadow;

    @Inject
    NavigationManager navigationManager;

    /**
     * The title list and the back-nav flag go into the arguments so they survive recreation;
     * onSaveInstanceState writes the current values back there.
     */
    public static OverlayContainerFragment newInstance(String headerTitle, boolean hasBackNav) {
        OverlayContainerFragment fragment = new OverlayContainerFragment();
        Bundle args = new Bundle();
        ArrayList<String> headerTitleList = new ArrayList<>();
        headerTitleList.add(headerTitle);
        args.putStringArrayList(HEADER_TITLE_LIST_KEY, headerTitleList);
        args.putBoolean(HAS_BACK_NAV_KEY, hasBackNav);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injected here so navigationManager exists before onCreateView sets the click listeners.
        DaggerWrapper.inject(this);
        if (getArguments() != null) {
            headerTitleList = getArguments().getStringArrayList(HEADER_TITLE_LIST_KEY);
            hasBackNav = getArguments().getBoolean(HAS_BACK_NAV_KEY);
        }

        if (savedInstanceState != null) {
            // The child manager restores the child itself; this only points the field at it again.
            childFragment = getChildFragmentManager().getFragment(savedInstanceState, CHILD_FRAGMENT_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (getArguments() != null) {
            // The arguments bundle is kept across recreation, so the grown title list and the
            // current back-nav flag are stored in it rather than in outState.
            getArguments().putStringArrayList(HEADER_TITLE_LIST_KEY, headerTitleList);
            getArguments().putBoolean(HAS_BACK_NAV_KEY, hasBackNav);
        }

        // Only a child still attached can be saved; putFragment rejects a fragment that is not in
        // this manager.
        if (childFragment != null && childFragment.isAdded()) {
            getChildFragmentManager().putFragment(outState, CHILD_FRAGMENT_KEY, childFragment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_overlay_container, container, false);

        backgroundImageView = view.findViewById(R.id.weather_background_image_view);
        headerShadow = view.findViewById(R.id.overlay_container_shadow);
        View closeButton = view.findViewById(R.id.overlay_container_header_close_icon_wrapper);
        // Closing goes through the manager so the level, the owner and the mini player are updated
        // too.
        closeButton.setOnClickListener((View v) -> navigationManager.closeOverlay());

        shareButton = view.findViewById(R.id.overlay_container_header_share_icon_wrapper);
        shareButton.setOnClickListener((View v) -> {
            Context context = getContext();
            if (context == null) {
                return;
            }
            // ShareableContent children share their own entry; other children share a URL from
            // their arguments, with the current header title.
            if (childFragment instanceof ShareableContent) {
                ContentEntry contentItem = ((ShareableContent) childFragment).getContentItem();
                if (contentItem != null) {
                    ContentUtils.shareContentEntry(context, contentItem);
                }
                return;
            }
            Bundle args = childFragment.getArguments();
            if (args == null) {
                return;
            }
            String url = null;
            if (childFragment instanceof InAppWebFragment) {
                url = args.getString(InAppWebFragment.URL_KEY);
            }
            if (childFragment instanceof NewsDetailFragment) {
                url = args.getString("content_article_share_url");
            }

            if (url != null) {
                ContentUtils.shareWebUrl(context, headerTitleList.get(headerTitleList.size() - 1), url);
            }
        });

        closeImageView = view.findViewById(R.id.overlay_container_header_close_icon);
        title = view.findViewById(R.id.overlay_container_header_title);
        updateHeaderTitle();
        backButton = view.findViewById(R.id.overlay_container_header_back_nav_icon_wrapper);
        backButton.setOnClickListener((View v) -> navigationManager.navigateBack());
        updateHeaderBackNav(hasBackNav);

        if (childFragment != null) { // child fragment was just injected
            // On a fresh create the stored child gets a back-stack entry and repeats the root
            // title: newInstance("A") gives ["A"], this gives ["A","A"] with one entry, and a
            // later detail "B" gives ["A","A","B"] with two. After recreation the restored stack
            // is kept and no entry is added.
            openChildFragment(childFragment, headerTitleList.get(headerTitleList.size() - 1), savedInstanceState == null);
        }

        // NavigationManager sets the callback in openOverlay. A container the system recreated
        // on its own has none, so nobody is told.
        if (callback != null) {
            callback.onOverlayOpened();
        }

        return view;
    }

    void setOverlayCallback(NavigationManager.OverlayCallback callback) {
        this.callback = callback;
    }

    /**
     * The immediate pop makes the entry count and the top name current before the new top child is
     * looked up by its tag.
     */
    void navigateBack() {
        getChildFragmentManager().popBackStackImmediate();
        final int i = getChildFragmentManager().getBackStackEntryCount() - 1;
        if (i >= 0) {
            final String tag = getChildFragmentManager().getBackStackEntryAt(i).getName();
            childFragment = getChildFragmentManager().findFragmentByTag(tag);
        }
        // One entry left means only the root child remains, so the back arrow is hidden.
        if (getBackStackSize() == 1) { // only the root child fragment is left
            updateHeaderBackNav(false);
        }

        // Matches the title added in openChildFragment for the popped entry.
        headerTitleList.remove(headerTitleList.size() - 1);
        updateHeaderTitle();
    }

    void openChildFragment(Fragment fragment, String headerTitle, boolean shouldAddToBackstack) {
        try {
            // Weather and traffic children get this fragment as their callback to drive the
            // background; other children reset the background to transparent and show the shadow
            // again.
            if (fragment instanceof WeatherOverviewContainerFragment) {
                ((WeatherOverviewContainerFragment) fragment).setCallback(this);
            } else if (fragment instanceof TrafficRoadOverviewContainerFragment) {
                ((TrafficRoadOverviewContainerFragment) fragment).setCallback(this);
            } else {
                if (backgroundImageView != null){
                    backgroundImageView.setBackgroundColor(ContextCompat.getColor(backgroundImageView.getContext(), android.R.color.transparent));
                }
                if (headerShadow != null) {
                    headerShadow.setVisibility(View.VISIBLE);
                }
            }

            // The simple class name is both the tag and the back-stack name, which navigateBack
            // uses to find the new top child.
            String fragmentTag = fragment.getClass().getSimpleName();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Slide animations are used only once an entry exists, so the root child appears
            // without a side slide.
            if (getBackStackSize() > 0) {
                transaction.setCustomAnimations(
                        R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right
                );
            }
            transaction.replace(R.id.overlay_container_frame, fragment, fragmentTag);
            if (shouldAddToBackstack) {
                transaction.addToBackStack(fragmentTag);
                // A title is added only together with a back-stack entry, so each pop can remove
                // exactly one.
                headerTitleList.add(headerTitle);
            }
            transaction.commit();
            childFragment = fragment;

            updateHeaderTitle();
        } catch (IllegalStateException e) {
            Timber.e(e);
            TrackingAnalytics.logError(e);
        }
    }

    void setChildFragment(Fragment fragment) {
        childFragment = fragment;
    }

    void updateHeaderBackNav(boolean hasBackNav) {
        this.hasBackNav = hasBackNav;
        applyDynamicHeaderSettings();
    }

    /**
     * Only stores the flag; it takes effect on the next applyDynamicHeaderSettings.
     */
    void updateHeaderCentered(boolean showHeaderCentered) {
        this.showHeaderCentered = showHeaderCentered;
    }
    
    /**
     * Needs the views from onCreateView, since backButton and title are set there.
     */
    private void applyDynamicHeaderSettings() {
        backButton.setVisibility(hasBackNav ? View.VISIBLE : View.GONE);
        // INVISIBLE instead of GONE keeps the arrow's space in the layout.
        if (showHeaderCentered && !hasBackNav) {
            backButton.setVisibility(View.INVISIBLE);
        }

        // Back nav or a centered header gives caps, LabelLarge, centered text and no start margin;
        // otherwise Title1Font, start-aligned, with a start margin.
        title.setAllCaps(hasBackNav || showHeaderCentered);
        title.setTextAppearance(hasBackNav || showHeaderCentered ? R.style.LabelLarge : R.style.Title1Font);
        title.setTextAlignment(hasBackNav || showHeaderCentered ? View.TEXT_ALIGNMENT_CENTER : View.TEXT_ALIGNMENT_TEXT_START);
        ConstraintLayout.LayoutParams titleLayoutParams = (ConstraintLayout.LayoutParams) title.getLayoutParams();
        titleLayoutParams.setMarginStart(hasBackNav || showHeaderCentered ? 0 : UiUtils.getDimensPx(R.dimen.overlay_title_margin_start));
        title.setLayoutParams(titleLayoutParams);

        backButton.setContentDescription(hasBackNav ? ContentDescriptionUtils.getActionDescription(AccessibilityAction.BACK) : null);
    }

    private void updateHeaderTitle() {
        title.setText(headerTitleList.get(headerTitleList.size() - 1));
        // Only the exact title "Wetter" gets white text and a white close icon; any other title is
        // dark.
        title.setTextColor(ContextCompat.getColor(title.getContext(), title.getText().equals("Wetter") ? R.color.white_500 : R.color.black_500));

        Drawable closeIconDrawable = ContextCompat.getDrawable(title.getContext(), R.drawable.ic_close);
        if (closeIconDrawable != null) {
            DrawableCompat.setTint(
                    closeIconDrawable,
                    ContextCompat.getColor(title.getContext(), title.getText().equals("Wetter") ? R.color.white_500 : R.color.black_200)
            );
            closeImageView.setImageDrawable(closeIconDrawable);
        }
        closeImageView.setContentDescription(String.format(ContentDescriptionUtils.DOUBLE_CLICK_TO_CLOSE, headerTitleList.get(headerTitleList.size() - 1)));

        // Shown only for the three child types that the share listener can handle.
        shareButton.setVisibility(childFragment instanceof ShareableContent
                || childFragment instanceof InAppWebFragment
                || childFragment instanceof NewsDetailFragment
                ? View.VISIBLE
                : View.GONE);
    }

    public Fragment getChildFragment() {
        return childFragment;
    }

    /**
     * Child entries only; NavigationManager compares this with 0 and 1 to choose between back and
     * close.
     */
    int getBackStackSize() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    @Override
    public void onWeatherDataChanged(int currentTimeRef, Long sunrise, Long sunset) {
        Timber.d("onWeatherDataChanged() | %d", currentTimeRef);
        // The background follows the time ref, sunrise, sunset and the current time.
        ImageLoader.loadWeatherBackgroundByRefInto(backgroundImageView, currentTimeRef, sunrise, sunset, System.currentTimeMillis());

        //restore the miniplayer which may have been hidden
        navigationManager.getOverlayFragmentOwner().showMiniPlayer();
    }

    @Override
    public void disableBackground() {
        // Resource 0 clears the background image.
        backgroundImageView.setImageResource(0);

        //hide the miniplayer
        navigationManager.getOverlayFragmentOwner().hideMiniPlayer();
    }

    @Override
    public void disableShadow() {
        headerShadow.setVisibility(View.GONE);
    }
}
