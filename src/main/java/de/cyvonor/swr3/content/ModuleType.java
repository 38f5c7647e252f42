/*
 * Assigns each content module type a RecyclerView layout kind and the adapter class that renders
 * it. Gson reads the type from JSON through the @SerializedName strings; constants without the
 * annotation are matched by their own name. getAdapter creates a new adapter by reflection on each
 * call, and getLayoutType gives the orientation used to lay the items out.
 */
package de.cyvonor.swr3.content;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.annotations.SerializedName;

import de.cyvonor.swr3.banner.BannerContentAdapter;
import de.cyvonor.swr3.content.mockui.ArticleContentAdapter;
import de.cyvonor.swr3.content.mockui.BreakingContentAdapter;
import de.cyvonor.swr3.content.mockui.EmptyContentAdapter;
import de.cyvonor.swr3.content.mockui.EmptyMySongsContentAdapter;
import de.cyvonor.swr3.content.mockui.EmptyOfflinePodcastAdapter;
import de.cyvonor.swr3.content.mockui.EmptyOfflineShowAdapter;
import de.cyvonor.swr3.content.mockui.EmptyPlaylistContentAdapter;
import de.cyvonor.swr3.content.mockui.EmptyPodcastContentAdapter;
import de.cyvonor.swr3.content.mockui.InfoContentAdapter;
import de.cyvonor.swr3.content.mockui.LivestreamContentAdapter;
import de.cyvonor.swr3.content.mockui.OfflinePodcastAdapter;
import de.cyvonor.swr3.content.mockui.PodcastContentAdapter;
import de.cyvonor.swr3.content.mockui.ShowContentAdapter;
import de.cyvonor.swr3.content.newsplaylist.NewsPlaylistContentAdapter;
import de.cyvonor.swr3.content.pojo.SubContent;
import de.cyvonor.swr3.content.structure.BaseAdapter;
import de.cyvonor.swr3.content.traffic.view.TrafficRoadTypesContentAdapter;
import de.cyvonor.swr3.content.weather.view.EmptyWeatherListContentAdapter;
import de.cyvonor.swr3.content.weather.view.WeatherListContentAdapter;
import de.cyvonor.swr3.playlist.OfflineSongAdapter;
import de.cyvonor.swr3.playlist.PlaylistContentAdapter;

import timber.log.Timber;

/**
 * Some constants share an adapter class: SHOWS and SHOWS_OFFLINE, EMPTY and EMPTY_NEWS, and
 * TRAFFIC and EMPTY_TRAFFIC. They differ only in name or layout.
 */
public enum ModuleType {
    @SerializedName("content.block.podcast")
    PODCAST(LayoutManagerType.SLIDER, PodcastContentAdapter.class),
    PODCAST_OFFLINE(LayoutManagerType.LIST, OfflinePodcastAdapter.class),
    @SerializedName("content.block.audio")
    SHOWS(LayoutManagerType.SLIDER, ShowContentAdapter.class),
    SHOWS_OFFLINE(LayoutManagerType.SLIDER, ShowContentAdapter.class),
    @SerializedName("content.block.article")
    NEWS(LayoutManagerType.SLIDER, ArticleContentAdapter.class),
    PLAYLIST(LayoutManagerType.GRID, PlaylistContentAdapter.class),
    @SerializedName("content.block.breaking")
    BREAKING(LayoutManagerType.TEASER, BreakingContentAdapter.class),
    SONGS_OFFLINE(LayoutManagerType.GRID, OfflineSongAdapter.class),
    WEATHER(LayoutManagerType.GRID, WeatherListContentAdapter.class),
    TRAFFIC(LayoutManagerType.LIST, TrafficRoadTypesContentAdapter.class),
    @SerializedName("content.block.livestream")
    LIVESTREAM(LayoutManagerType.SLIDER, LivestreamContentAdapter.class),
    @SerializedName("content.block.news.playlist")
    NEWS_PLAYLIST(LayoutManagerType.LIST, NewsPlaylistContentAdapter.class),
    @SerializedName("content.block.teaser.banner")
    BANNER(LayoutManagerType.LIST, BannerContentAdapter.class),
    EMPTY(LayoutManagerType.SLIDER, EmptyContentAdapter.class),
    EMPTY_NEWS(LayoutManagerType.SLIDER, EmptyContentAdapter.class),
    EMPTY_PODCAST(LayoutManagerType.SLIDER, EmptyPodcastContentAdapter.class),
    EMPTY_PLAYLIST(LayoutManagerType.GRID, EmptyPlaylistContentAdapter.class),
    EMPTY_OFFLINE_PODCAST(LayoutManagerType.LIST, EmptyOfflinePodcastAdapter.class),
    EMPTY_OFFLINE_SHOW(LayoutManagerType.SLIDER, EmptyOfflineShowAdapter.class),
    EMPTY_OFFLINE_SONGS(LayoutManagerType.LIST, EmptyMySongsContentAdapter.class),
    EMPTY_WEATHER(LayoutManagerType.GRID, EmptyWeatherListContentAdapter.class),
    EMPTY_TRAFFIC(LayoutManagerType.LIST, TrafficRoadTypesContentAdapter.class),
    INFO(LayoutManagerType.TEASER, InfoContentAdapter.class);

    private final LayoutManagerType layoutType;
    /**
     * Stored as a raw BaseAdapter class so getAdapter can return BaseAdapter<SubContent> through
     * an unchecked conversion. The constructor parameter still limits it to adapters over
     * SubContent types.
     */
    private final Class<? extends BaseAdapter> adapterClass;

    ModuleType(LayoutManagerType layoutType, Class<? extends BaseAdapter<? extends SubContent>> adapterClass) {
        this.layoutType = layoutType;
        this.adapterClass = adapterClass;
    }

    public LayoutManagerType getLayoutType() {
        return layoutType;
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor and returns a fresh adapter
     * each time. If that constructor is inaccessible or instantiation fails, the error is printed
     * and null is returned, so callers must handle null.
     */
    public BaseAdapter<SubContent> getAdapter() {
        try {
            return adapterClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Timber.e("Missing Adapter for %s", name());
        }

        return null;
    }

    public enum LayoutManagerType {
        /**
         * SLIDER alone is horizontal; the other three are vertical.
         */
        SLIDER(RecyclerView.HORIZONTAL), LIST(RecyclerView.VERTICAL), GRID(RecyclerView.VERTICAL),
        TEASER(RecyclerView.VERTICAL);

        /**
         * Only orientation is stored, so LIST, GRID and TEASER hold the same value and differ only
         * as constants.
         */
        private final int orientation;

        LayoutManagerType(int orientation) {
            this.orientation = orientation;
        }

        public int getOrientation() {
            return orientation;
        }
    }

}
