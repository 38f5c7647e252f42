/*
 * Shows the user's personal page: a vertical list of content blocks fed by a view model, and a
 * weather widget bound to the view model's weather data. Once the view exists, the observed user
 * data is pushed into the adapter. After each adapter update, the fragment checks the navigation
 * manager for a pending event aimed at this page and consumes it. Taps from the list, the widget
 * and the opened detail screens become fragments opened through the navigation manager, and the
 * injected handlers are handed to list items through the getters.
 */
package de.cyvonor.swr3.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper;
import de.cyvonor.swr3.ccc.navigation.NavigationActivity;
import de.cyvonor.swr3.ccc.navigation.NavigationEvent;
import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem;
import de.cyvonor.swr3.content.ContentItemDecoration;
import de.cyvonor.swr3.content.ModuleType;
import de.cyvonor.swr3.content.contentlist.ContentRecyclerAdapter;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.content.pojo.ContentCollection;
import de.cyvonor.swr3.content.pojo.ContentEntryAudio;
import de.cyvonor.swr3.content.pojo.ContentEntryBreaking;
import de.cyvonor.swr3.content.pojo.SubContent;
import de.cyvonor.swr3.content.weather.model.weather.GeoWrappedForecast;
import de.cyvonor.swr3.content.weather.view.WeatherOverviewContainerFragment;
import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.download.LikeHandler;
import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.playlist.OfflineTracksOverviewContainerFragment;
import de.cyvonor.swr3.podcast.PodcastEpisodeDetailFragment;
import de.cyvonor.swr3.podcast.UserPodcastOverviewFragment;
import de.cyvonor.swr3.sendungen.ShowDetailFragment;
import de.cyvonor.swr3.sendungen.ShowOverviewFragment;
import de.cyvonor.swr3.tooltips.TooltipManager;
import de.cyvonor.swr3.user.UserViewModel;
import de.cyvonor.swr3.webviews.InAppWebFragment;
import de.cyvonor.swr3.widget.weather.WeatherSimulcastWidgetClickListener;
import de.cyvonor.swr3.widget.weather.WeatherWidget;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The fragment passes itself as the click listener and the update callback to both the adapter and
 * the weather widget, so every item action and every content refresh arrives in the overrides
 * below.
 */
public class UserFragment extends ContentFragment implements WeatherSimulcastWidgetClickListener, ContentUpdateCallback {

    private UserViewModel userViewModel;

    private WeatherWidget weatherWidget;

    private NestedScrollView nestedScrollView;
    private RecyclerView contentRecyclerView;
    /**
     * Created in onViewCreated and cleared in onDestroyView, so it is null whenever the fragment
     * has no view.
     */
    private ContentRecyclerAdapter contentAdapter;

    /**
     * All injected fields are filled by DaggerWrapper.inject in onAttach, so they are null before
     * the fragment is attached.
     */
    @Inject
    NavigationManager navigationManager;

    @Inject
    LikeHandler likeHandler;

    @Inject
    PlayerHandler playerHandler;

    @Inject
    DownloadHandler downloadHandler;

    @Inject
    TooltipManager tooltipManager;


    public static UserFragment newInstance() {
        return new UserFragment();
    }
    // region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_navigation_user, container, false);
        // The widget is only looked up here; it is bound in onViewCreated, after the view model
        // exists.
        this.weatherWidget = view.findViewById(R.id.weather_simulcast_widget_view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same fragment serves as the adapter's host, listener and update callback, and the
        // view lifecycle owner scopes whatever the adapter observes to this view.
        this.contentAdapter = new ContentRecyclerAdapter(this, getViewLifecycleOwner(), this, this);

        nestedScrollView = view.findViewById(R.id.view_content_list_rootNestedScrollView);
        contentRecyclerView = view.findViewById(R.id.view_content_listRecyclerView);
        contentRecyclerView.setAdapter(contentAdapter);
        contentRecyclerView.addItemDecoration(new ContentItemDecoration());
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        contentRecyclerView.setLayoutManager(layoutManager);

        // The view model is scoped to the fragment, so it outlives a recreated view. The observer
        // is scoped to the view, so each new view subscribes again and the lambda reads the
        // current adapter field.
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        userViewModel.getUserData().observe(getViewLifecycleOwner(), contentBlocks -> contentAdapter.update(contentBlocks));


        weatherWidget.bind(this, userViewModel.getUserWeatherLiveData(), this);
    }

    /**
     * Only events for HomePage.USER are handled and reset; an event for another page stays pending
     * for that page.
     */
    private void checkForNavigationEvent() {
        NavigationEvent event = navigationManager.getNavigationEvent();
        if (event.getPage() == HomePage.USER) {
            handleNavigationEvent(event);
            navigationManager.resetNavigationEvent();
        }
    }

    private void handleNavigationEvent(@NonNull NavigationEvent event) {
        if (event == NavigationEvent.USER_SONGS) {
           if (contentRecyclerView != null) {
               // Adapter position 1 is taken as the liked songs block. If that holder is not laid
               // out yet, nothing scrolls, but the caller still resets the event, so the scroll is
               // not retried.
               RecyclerView.ViewHolder likedSongHolder = contentRecyclerView.findViewHolderForAdapterPosition(1);
               if (likedSongHolder != null) {
                   // The outer NestedScrollView does the scrolling, not the RecyclerView, using
                   // the holder's top offset inside the list.
                   nestedScrollView.smoothScrollTo(0, likedSongHolder.itemView.getTop());
               }
           }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Injection runs on attach, before the view is created, so the handlers are ready when the
        // adapter and widget call the getters.
        DaggerWrapper.inject(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the adapter releases the old view's adapter; the next onViewCreated builds a
        // fresh one.
        this.contentAdapter = null;
    }

    @Override
    void loadContent() {
        // The view model is null until the first onViewCreated, so a load requested earlier is
        // skipped.
        if (userViewModel != null) {
            userViewModel.fetch();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onForecastClicked(GeoWrappedForecast forecast) {
        // The overview is always created with null and 0, whichever forecast was tapped; the
        // header title comes from the overlay item.
        Fragment weatherOverview = WeatherOverviewContainerFragment.newInstance(null, 0, this);
        navigationManager.openFragment(weatherOverview, OverlayNavigationItem.WEATHER_OVERVIEW.getOverlayHeaderTitle());
    }

    /**
     * The position argument is ignored and both overloads open the same fragments.
     */
    @Override
    public void onShowOverlayRequest(OverlayNavigationItem navigationItem, int position, SubContent... data) {
        onShowOverlayRequest(navigationItem, data);
    }

    @Override
    public void onShowOverlayRequest(OverlayNavigationItem navigationItem, SubContent... data) {
        Fragment fragment;
        String title;
        switch (navigationItem) {
            case SHOW_DETAIL:
                // Only data[0] is used; longer arrays are logged and their extra entries ignored.
                if (data.length > 1) {
                    Timber.e("Should not pass Array > 1 here");
                }
                // A first item that is not audio opens nothing.
                if (!(data[0] instanceof ContentEntryAudio)) return;
                ContentEntryAudio show = (ContentEntryAudio) data[0];
                title = show.getTitle();
                fragment = ShowDetailFragment.newInstance(show, this);
                break;
            case PODCAST_EPISODE_DETAIL:
                // Opening needs at least one item that is a ContentCollection holding exactly one
                // entry. For example, a collection with two entries returns without opening
                // anything.
                if (data.length < 1) return;
                if (!(data[0] instanceof ContentCollection)) return;
                ContentCollection episode = (ContentCollection) data[0];
                if (episode.getData() == null || episode.getData().size() != 1) return;
                title = episode.getTitle();
                // The collection's single entry is passed as the episode, together with the
                // collection itself.
                fragment = PodcastEpisodeDetailFragment.newInstance(episode, episode.getData().get(0), this);
                break;
            default:
                return;
        }
        // Only reached from the two handled cases, and both assign fragment and title.
        navigationManager.openFragment(fragment, title);

    }

    @Override
    public void onShowMoreRequest(ContentBlock block) {
        // The null starting values never reach openFragment, because unknown types return in the
        // default branch.
        OverlayNavigationItem navigationItem = null;
        Fragment fragment = null;
        switch (block.getType()) {
            case PODCAST_OFFLINE: {
                navigationItem = OverlayNavigationItem.PODCAST_OFFLINE_OVERVIEW;
                // The podcast overview takes the view model's stored podcast block rather than the
                // block passed in, while the shows overview uses the passed block.
                fragment = UserPodcastOverviewFragment.newInstance(userViewModel.getUserPodcastsBlock(), this);
                break;
            }
            case SONGS_OFFLINE:
                navigationItem = OverlayNavigationItem.SONGS_OFFLINE_OVERVIEW;
                fragment = OfflineTracksOverviewContainerFragment.newInstance();
                break;
            case SHOWS_OFFLINE:
                navigationItem = OverlayNavigationItem.SHOW_OVERVIEW;
                fragment = ShowOverviewFragment.newInstance(block, this, ShowOverviewFragment.FragmentType.USER);
                break;
            default:

                // Block types without a "more" screen are logged and nothing opens.
                Timber.e("Missing MORE for Type: %s", block.getType());
                return;
        }
        navigationManager.openFragment(fragment, navigationItem.getOverlayHeaderTitle());
    }

    @Override
    public void onDismissItem(ContentEntryBreaking entryBreaking) {

    }

    @Override
    public void onPlayIconClicked(ContentEntryAudio audioItem) {
        playerHandler.playAudioItem(audioItem);
    }

    @Override
    public void onOfflineRequest(ModuleType moduleType) {
        // getActivity is null when the fragment is detached; instanceof is then false and nothing
        // happens.
        final FragmentActivity activity = getActivity();
        if (activity instanceof NavigationActivity) {
            ((NavigationActivity) activity).showRadioContent();
        }
    }

    @Override
    public void onShowWebView(String link, String headerTitle) {
        navigationManager.openFragment(InAppWebFragment.newInstance(link), headerTitle);
    }

    @Override
    public LikeHandler getLikeHandler() {
        return likeHandler;
    }

    @Override
    public PlayerHandler getPlayerHandler() {
        return playerHandler;
    }

    @Override
    public DownloadHandler getDownloadHandler() {
        return downloadHandler;
    }

    @Override
    public TooltipManager getTooltipManager() {
        return tooltipManager;
    }

    @Override
    public void onContentUpdated() {
        // Running after each adapter update gives the list a chance to lay out the holder that
        // handleNavigationEvent scrolls to.
        checkForNavigationEvent();
    }
}
