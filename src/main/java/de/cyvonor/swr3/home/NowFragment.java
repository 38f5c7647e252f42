/*
 * Shows news content blocks in a RecyclerView together with a news simulcast widget. The news view
 * model's content LiveData is observed on the fragment's own lifecycle; each emission stores the
 * latest blocks and pushes them to the adapter. Every onResume triggers a news fetch and a
 * track-list fetch. Overlay and "more" requests go through NavigationHelper with the stored
 * blocks, and web links open in an in-app web fragment. The getters hand the injected
 * collaborators to the adapter, which receives this fragment as its callbacks.
 */
package de.cyvonor.swr3.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import de.cyvonor.android.impl.data.SharedPrefsManager;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper;
import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem;
import de.cyvonor.swr3.content.ContentItemDecoration;
import de.cyvonor.swr3.content.ModuleType;
import de.cyvonor.swr3.content.NewsContentViewModel;
import de.cyvonor.swr3.content.contentlist.ContentRecyclerAdapter;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.content.pojo.ContentBlocks;
import de.cyvonor.swr3.content.pojo.ContentEntryAudio;
import de.cyvonor.swr3.content.pojo.ContentEntryBreaking;
import de.cyvonor.swr3.content.pojo.SubContent;
import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.download.LikeHandler;
import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.player.data.TrackListViewModel;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.tooltips.TooltipManager;
import de.cyvonor.swr3.webviews.InAppWebFragment;
import de.cyvonor.swr3.widget.news.NewsWidgetView;

import javax.inject.Inject;

import timber.log.Timber;

public class NowFragment extends ContentFragment {

    /**
     * Latest blocks from the view model, kept so overlay requests can navigate within the whole
     * content set; null until the first emission.
     */
    private ContentBlocks contentBlocks;
    private TrackListViewModel trackListViewModel;
    private NewsContentViewModel newsContentViewModel;

    private ContentRecyclerAdapter contentAdapter;

    @Inject
    LikeHandler likeHandler;
    @Inject
    NavigationManager navigationManager;
    @Inject
    StreamApi streamApi;
    @Inject
    PlayerHandler playerHandler;
    @Inject
    DownloadHandler downloadHandler;
    @Inject
    TooltipManager tooltipManager;

    public static NowFragment newInstance() {
        return new NowFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must precede the use of playerHandler, navigationManager and the other
        // injected fields here and in onCreateView.
        DaggerWrapper.inject(this);

        newsContentViewModel = new ViewModelProvider(this).get(NewsContentViewModel.class);
        // Registered once per fragment instance on the fragment lifecycle, not the view's, and
        // writes into contentAdapter, which exists only between onCreateView and onDestroyView.
        newsContentViewModel.getContent().observe(this, contentBlocks -> {
            this.contentBlocks = contentBlocks;
            contentAdapter.update(contentBlocks);
        });

        trackListViewModel = new ViewModelProvider(this).get(TrackListViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_now, container, false);

        // A new adapter per view; this fragment fills both callback arguments and the last
        // argument is null.
        contentAdapter = new ContentRecyclerAdapter(this, getViewLifecycleOwner(), this, null);

        NewsWidgetView simulcastWidget = view.findViewById(R.id.news_simulcast_widget_view);
        simulcastWidget.bind(getViewLifecycleOwner(), newsContentViewModel.newsWidgetRepository.getNewsWidgetsContentLiveData(), playerHandler);

        RecyclerView recycler = view.findViewById(R.id.view_content_listRecyclerView);
        recycler.addItemDecoration(new ContentItemDecoration());
        recycler.setAdapter(contentAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContent();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released so the adapter is not held past the view's lifetime; onCreateView builds a
        // fresh one.
        contentAdapter = null;
    }

    @Override
    void loadContent() {
        // Guards a call made before onCreate has created the view model: logs and does nothing.
        if (newsContentViewModel == null) {
            Timber.e("Fragment ViewModel == null");
            return;
        }
        newsContentViewModel.fetch();
        trackListViewModel.fetchTrackListFromMeta();
    }

    @Override
    public void onShowOverlayRequest(OverlayNavigationItem navigationItem, SubContent... items) {
        // Overlay requests without a position start at index 0.
        onShowOverlayRequest(navigationItem, 0, items);
    }

    @Override
    public void onShowOverlayRequest(OverlayNavigationItem navigationItem, int position, SubContent... items) {
        NavigationHelper.handleOverlay(this, navigationManager, this, contentBlocks, navigationItem, position, items);
    }

    @Override
    public void onShowMoreRequest(ContentBlock block) {
        NavigationHelper.handleMore(navigationManager, this, block);
    }

    @Override
    public void onShowWebView(String url, String title) {
        navigationManager.openFragment(InAppWebFragment.newInstance(url), title);
    }

    @Override
    public LikeHandler getLikeHandler() {
        return likeHandler;
    }

    @Override
    public void onOfflineRequest(@Nullable ModuleType module) {
    }

    @Override
    public void onPlayIconClicked(ContentEntryAudio item) {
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
    public void onDismissItem(ContentEntryBreaking item) {
        // Records the breaking item's id as read, then refetches so the list is rebuilt from the
        // view model.
        SharedPrefsManager.markAsRead(item.getId());
        newsContentViewModel.fetch();
    }
}
