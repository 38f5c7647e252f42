/*
 * Builds the radio screen from a channel list, a content-block list, an optional banner and a
 * live-show simulcast widget. All views and observers are set up in onCreateView, and only when
 * the host activity is a NavigationActivity; the observers use the view lifecycle. Content reaches
 * onContentChange and updateBannerContent through RadioContentViewModel LiveData, channels arrive
 * through the stream API's active-channel LiveData, and each onResume asks both view models and
 * the stream API to refresh. Navigation callbacks delegate to NavigationHelper and
 * NavigationManager, and play clicks are forwarded to the host activity.
 */
package de.cyvonor.swr3.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import de.cyvonor.android.impl.data.SharedPrefsManager;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper;
import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.ccc.navigation.NavigationActivity;
import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem;
import de.cyvonor.swr3.channels.ChannelApp;
import de.cyvonor.swr3.channels.ChannelListAdapter;
import de.cyvonor.swr3.content.ContentItemDecoration;
import de.cyvonor.swr3.content.ModuleType;
import de.cyvonor.swr3.content.RadioContentViewModel;
import de.cyvonor.swr3.content.api.ContentApi;
import de.cyvonor.swr3.content.contentlist.ContentRecyclerAdapter;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.content.pojo.ContentBlocks;
import de.cyvonor.swr3.content.pojo.ContentEntryAudio;
import de.cyvonor.swr3.content.pojo.ContentEntryBanner;
import de.cyvonor.swr3.content.pojo.ContentEntryBreaking;
import de.cyvonor.swr3.content.pojo.SubContent;
import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.download.LikeHandler;
import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.player.StreamingPlayer;
import de.cyvonor.swr3.player.data.LiveShowViewModel;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.push.DeepLink;
import de.cyvonor.swr3.push.DeepLinkParser;
import de.cyvonor.swr3.push.WebDeepLink;
import de.cyvonor.swr3.register.ImageLoader;
import de.cyvonor.swr3.register.impl.RegisterDataService;
import de.cyvonor.swr3.tooltips.TooltipManager;
import de.cyvonor.swr3.tooltips.TooltipSource;
import de.cyvonor.swr3.webviews.InAppWebFragment;
import de.cyvonor.swr3.widget.radio.RadioSimulcastWidgetView;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class RadioFragment extends ContentFragment {

    /**
     * One instance for the fragment's lifetime, filled in place by onContentChange, so the
     * reference handed to NavigationHelper reflects the latest accepted content.
     */
    private final ContentBlocks contentBlocks;
    private ContentRecyclerAdapter contentAdapter;
    private RadioContentViewModel radioContentViewModel;
    private LiveShowViewModel liveShowViewModel;

    @Inject
    NavigationManager navigationManager;
    @Inject
    LikeHandler likeHandler;
    @Inject
    PlayerHandler playerHandler;
    @Inject
    StreamingPlayer streamingPlayer;
    @Inject
    DownloadHandler downloadHandler;
    @Inject
    DialogHandler dialogHandler;
    @Inject
    RegisterDataService registerDataService;
    @Inject
    ContentApi contentApi;
    @Inject
    StreamApi streamApi;
    @Inject
    TooltipManager tooltipManager;

    public RadioFragment() {
        contentBlocks = new ContentBlocks();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerWrapper.inject(this);

        // Created in onCreate because onCreateView reads requestCurrentShow from it to bind the
        // simulcast widget.
        liveShowViewModel = new ViewModelProvider(this).get(LiveShowViewModel.class);
    }

    public static RadioFragment newInstance() {
        return new RadioFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_radio, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.view_home_channel_recycler);

        TextView channelsTitle = view.findViewById(R.id.channels_title);
        TextView channelsSubTitle = view.findViewById(R.id.channels_sub_title);

        FragmentActivity frgActivity = getActivity();
        // With any other host, no list, observer or content view model is set up, and loadContent
        // later returns early because radioContentViewModel stays null.
        if (frgActivity instanceof NavigationActivity) {
            NavigationActivity mainActivity = (NavigationActivity) frgActivity;

            ChannelListAdapter adapter = new ChannelListAdapter(mainActivity);

            recyclerView.setAdapter(adapter);
            // The channel observer below stores this flag in shared preferences on every emission,
            // so it reflects the last result seen before this view existed.
            boolean itemWasStored = SharedPrefsManager.didLastChannelQueryRetrieveItems();

            // if the last query didn't retrieve channels, hide the titles until some are received
            if (!itemWasStored) {
                channelsTitle.setVisibility(View.GONE);
                channelsSubTitle.setVisibility(View.GONE);
            }

            // Each active-channel emission re-reads the full list from the channel model instead
            // of using the emitted value.
            streamApi.getChannelModel().getActiveChannel().observe(getViewLifecycleOwner(), activeChannel -> {
                List<ChannelApp> channels = streamApi.getChannelModel().getAllChannels();

                // A single channel counts as none: the module and its titles show only with two or
                // more channels, so a list of size 1 hides them all.
                boolean hasChannels = channels.size() > 1;

                channelsTitle.setVisibility(hasChannels ? View.VISIBLE : View.GONE);
                channelsSubTitle.setVisibility(hasChannels ? View.VISIBLE : View.GONE);
                SharedPrefsManager.setChannelQueryContainedItems(hasChannels);

                LinearLayout channelLayout = view.findViewById(R.id.radio_channel_module);

                if (hasChannels) {
                    channelLayout.setVisibility(View.VISIBLE);
                    adapter.setData(channels);
                } else {
                    channelLayout.setVisibility(View.GONE);
                }
            });

            // Wired before the content observers below, so onContentChange finds an adapter.
            contentAdapter = new ContentRecyclerAdapter(this, getViewLifecycleOwner(), this, null);

            RecyclerView recycler = view.findViewById(R.id.view_content_listRecyclerView);
            recycler.setAdapter(contentAdapter);
            recycler.addItemDecoration(new ContentItemDecoration());

            // Scoped to the fragment, so it outlives view recreation while its observers are
            // re-added for each new view lifecycle.
            radioContentViewModel = new ViewModelProvider(this).get(RadioContentViewModel.class);

            RadioSimulcastWidgetView simulcastWidget = view.findViewById(R.id.radio_simulcast_widget_view);

            radioContentViewModel.getRadioContentLiveData().observe(getViewLifecycleOwner(), this::onContentChange);
            radioContentViewModel.getBannerContentLiveData().observe(getViewLifecycleOwner(), this::updateBannerContent);

            // Binds the LiveData returned by requestCurrentShow, with the host activity as the
            // third argument.
            simulcastWidget.bind(getViewLifecycleOwner(), liveShowViewModel.requestCurrentShow(), mainActivity);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContent();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, tagged with the RADIO source.
        tooltipManager.checkAppUsageLimitReached(TooltipSource.RADIO);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onShowOverlayRequest(OverlayNavigationItem navigationItem, int position, SubContent... items) {
        NavigationHelper.handleOverlay(this, navigationManager, this, contentBlocks, navigationItem, position, items);
    }

    @Override
    public void onShowOverlayRequest(OverlayNavigationItem navigationItem, SubContent... items) {
        // Overlay requests without a position start at index 0.
        onShowOverlayRequest(navigationItem, 0, items);
    }

    @Override
    public void onShowMoreRequest(ContentBlock block) {
        NavigationHelper.handleMore(navigationManager, this, block);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentAdapter = null;
    }

    @Override
    public void onPlayIconClicked(ContentEntryAudio item) {
        // Handled only when the host is a NavigationActivity; otherwise the click is ignored.
        if (getActivity() instanceof NavigationActivity) {
            ((NavigationActivity)getActivity()).onPlayIconClicked(item);
        }
    }

    /**
     * Applied only while isActive is set. Emissions outside that are dropped, leaving the stored
     * blocks and the adapter on their previous content until a later emission.
     */
    private void onContentChange(ContentBlocks changedContent) {
        Timber.d(false, "onContentChange blocks %s", changedContent.size());
        if (isActive) {
            // Clearing before addAll replaces the content rather than appending to it, so the
            // shared instance matches the latest set.
            contentBlocks.clear();
            contentBlocks.addAll(changedContent);
            contentAdapter.update(changedContent);
        }
    }

    private void updateBannerContent(ContentBlock bannerContent) {
        // Banner updates that arrive without a view are ignored.
        View view = getView();
        if (view != null) {
            ConstraintLayout bannerContainer = view.findViewById(R.id.radio_banner_module);
            // A null block or null data hides the container. Otherwise the first data element is
            // cast to ContentEntryBanner, so the block's data must start with a banner entry.
            if (bannerContent != null && bannerContent.getData() != null) {
                bannerContainer.setVisibility(View.VISIBLE);
                ContentEntryBanner entry = (ContentEntryBanner) bannerContent.getData().toArray()[0];

                ImageView imageView = view.findViewById(R.id.view_content_banner_image);
                ImageLoader.loadImageByURLInto(imageView, entry.getBannerURL());

                TextView bannerTitle = view.findViewById(R.id.view_content_banner_title);
                bannerTitle.setText(entry.getSubtitle());

                // Replaced on each update so it captures the current entry. Only deep links parsed
                // as WebDeepLink open, in an in-app web fragment titled from the link; other link
                // types do nothing.
                bannerContainer.setOnClickListener(v -> {
                    DeepLink link = DeepLinkParser.Companion.parse(entry.getDeeplink());
                    if (link instanceof WebDeepLink) {
                        navigationManager.openFragment(InAppWebFragment.newInstance(((WebDeepLink) link).getUrl().toString()), ((WebDeepLink) link).getTitle());
                    }
                    });
            } else {
                bannerContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    void loadContent() {
        // Null until onCreateView has run with a NavigationActivity host, so earlier calls, or
        // calls under another host, do nothing.
        if (radioContentViewModel == null) {
            return;
        }
        radioContentViewModel.fetch();
        // Called for its effect; the returned value is discarded here.
        liveShowViewModel.requestCurrentShow();
        streamApi.queryMetaForChannelList();
    }

    @Override
    public LikeHandler getLikeHandler() {
        return likeHandler;
    }

    @Override
    public void onOfflineRequest(@Nullable ModuleType module) {
    }

    @Override
    public void onDismissItem(ContentEntryBreaking item) {
        // This function is ignored.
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
    public void onShowWebView(String url, String title) {
    }
}
