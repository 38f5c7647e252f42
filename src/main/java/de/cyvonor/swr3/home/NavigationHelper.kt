/*
 * Turns a navigation request into a screen and hands it, with a header title, to
 * NavigationManager.openFragment. handleOverlay picks the screen from an OverlayNavigationItem
 * plus the SubContent items passed to it. handleMore picks it from the type of a whole
 * ContentBlock. Both functions keep no state between calls. When input is missing or of the wrong
 * type, they return or leave the fragment null, so nothing is opened.
 */
package de.cyvonor.swr3.home

import android.content.Intent

import androidx.fragment.app.Fragment

import de.cyvonor.swr3.app_implementation.common.BuildConfig
import de.cyvonor.swr3.ccc.navigation.NavigationManager
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem
import de.cyvonor.swr3.content.ModuleType
import de.cyvonor.swr3.content.newsplaylist.NewsPlaylistSubContent
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentBlocks
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.content.pojo.ContentEntryLiveStream
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.content.traffic.view.detail.TrafficRoadDetailFragment
import de.cyvonor.swr3.content.traffic.view.overview.TrafficRoadOverviewContainerFragment
import de.cyvonor.swr3.content.weather.view.WeatherOverviewContainerFragment
import de.cyvonor.swr3.livestream.FullscreenLiveStreamActivity
import de.cyvonor.swr3.news.NewsDetailFragment
import de.cyvonor.swr3.news.NewsOverviewFragment
import de.cyvonor.swr3.newscast.NewscastFragment
import de.cyvonor.swr3.playlist.PlaylistFragment
import de.cyvonor.swr3.podcast.PodcastDetailFragment
import de.cyvonor.swr3.podcast.PodcastEpisodeDetailFragment
import de.cyvonor.swr3.podcast.PodcastOverviewFragment
import de.cyvonor.swr3.sendungen.ShowDetailFragment
import de.cyvonor.swr3.sendungen.ShowOverviewFragment

import timber.log.Timber

object NavigationHelper {
    /**
     * The required item count differs per branch. NEWS_DETAIL and WEATHER_OVERVIEW need exactly
     * one item. The traffic, show and podcast detail branches use the first item and only log
     * extras. PODCAST_EPISODE_DETAIL needs at least two. position reaches only the weather screen.
     */
    @JvmStatic
    fun handleOverlay(
        originFragment: Fragment,
        navigationManager: NavigationManager,
        navigationDelegate: NavigationDelegate,
        contentBlocks: ContentBlocks,
        navigationItem: OverlayNavigationItem,
        position: Int,
        vararg items: SubContent
    ) {
        // Defaults to the enum entry's title. The show, podcast and episode branches replace it
        // with the title of the content they open.
        var overlayHeaderTitle: String? = navigationItem.overlayHeaderTitle
        // Every branch either assigns this or returns, so a branch that sets it to null means
        // nothing is opened.
        val fragment: Fragment?

        when (navigationItem) {
            OverlayNavigationItem.NEWS_DETAIL -> {
                // Both zero items and two or more items are logged as errors and stop navigation.
                if (items.size != 1) {
                    Timber.e("Should not pass Array != 1 here")
                    return
                }
                fragment = NewsDetailFragment.newInstance(items[0])
            }
            OverlayNavigationItem.TRAFFIC_OVERVIEW -> {
                // Extra items are only logged at debug level and then ignored; only an empty array
                // stops navigation.
                if (items.size > 1) {
                    Timber.d("Should not pass Array > 1 here")
                }
                if (items.isEmpty()) {
                    return
                }
                fragment = TrafficRoadOverviewContainerFragment.newInstance(
                    items[0],
                    navigationDelegate
                )
            }
            OverlayNavigationItem.TRAFFIC_DETAIL -> {
                if (items.size > 1) {
                    Timber.d("Should not pass Array > 1 here")
                }
                if (items.isEmpty()) {
                    return
                }
                fragment = TrafficRoadDetailFragment.newInstance(items[0])
            }
            OverlayNavigationItem.WEATHER_OVERVIEW -> {
                if (items.size != 1) {
                    Timber.e("Should not pass Array != 1 here")
                    return
                }
                // The weather screen is built from the page's WEATHER block, not from the passed
                // item, which only has to be present.
                val contentByType: ContentBlock = contentBlocks.getContentByType(
                    ModuleType.WEATHER
                ) ?: run {
                    Timber.e("Weather ContentBlock null")
                    return
                }

                fragment = WeatherOverviewContainerFragment.newInstance(
                    contentByType,
                    position,
                    navigationDelegate
                )
            }
            OverlayNavigationItem.SHOW_DETAIL -> {
                if (items.size > 1) {
                    Timber.e("Should not pass Array > 1 here")
                }
                if (items.isEmpty()) {
                    return
                }
                val content = items[0]
                // Only an audio entry opens a show detail. Any other SubContent leaves fragment
                // null, and the call does nothing.
                if (content is ContentEntryAudio) {
                    overlayHeaderTitle = content.title!!
                    fragment = ShowDetailFragment.newInstance(
                        items[0],
                        navigationDelegate
                    )
                } else {
                    fragment = null;
                }
            }
            OverlayNavigationItem.PODCAST_DETAIL -> {
                if (items.size > 1) {
                    Timber.e("Should not pass Array > 1 here")
                }
                if (items.isEmpty()) {
                    return
                }
                val content = items[0]
                // A podcast detail needs a ContentCollection, and its title becomes the header.
                if (content is ContentCollection) {
                    overlayHeaderTitle = content.title
                    fragment = PodcastDetailFragment.newInstance(
                        items[0],
                        navigationDelegate
                    )
                } else {
                    fragment = null;
                }
            }
            OverlayNavigationItem.PODCAST_EPISODE_DETAIL -> {
                // items[0] is the first argument to the episode screen, and items[1] must be the
                // audio entry. For example, [collection, episode] gives
                // PodcastEpisodeDetailFragment(collection, episode) titled with the episode's
                // title. With one item, nothing opens.
                if (items.size < 2) {
                    return
                }
                val content = items[1]
                if (content is ContentEntryAudio) {
                    overlayHeaderTitle = content.title
                    fragment = PodcastEpisodeDetailFragment.newInstance(
                        items[0],
                        items[1],
                        navigationDelegate
                    )
                } else {
                    fragment = null;
                }
            }
            // This branch bypasses navigationManager and starts FullscreenLiveStreamActivity with
            // the stream URL as VIDEO_URL_EXTRA. It returns in every case, so openFragment below
            // is never reached. An item that is not a live stream does nothing.
            OverlayNavigationItem.LIVESTREAM -> {
                if (items.isEmpty()) {
                    return
                }
                val content = items[0]
                if (content is ContentEntryLiveStream) {
                    val intent = Intent(originFragment.context, FullscreenLiveStreamActivity::class.java)
                    intent.putExtra(FullscreenLiveStreamActivity.VIDEO_URL_EXTRA, content.sourcePlaybackUrl)
                    originFragment.startActivity(intent)
                }
                return
            }
            OverlayNavigationItem.NEWSCAST -> {
                if (items.isEmpty()) {
                    return
                }
                // Only a NewsPlaylistSubContent opens the newscast; other types leave fragment
                // null.
                fragment = if (items[0] is NewsPlaylistSubContent) {
                    NewscastFragment.newInstance(items[0], navigationDelegate)
                } else {
                    null;
                }
            }
            else -> {
                // An unhandled entry is logged. In builds with STRICT_CHECKS the call throws;
                // otherwise it quietly opens nothing.
                Timber.e("Missed Case %s", navigationItem.name)
                if (BuildConfig.STRICT_CHECKS) {
                    throw RuntimeException("Missed case " + navigationItem.name)
                }
                fragment = null
            }
        }
        // This is the shared exit for every branch that built a fragment; a null result is dropped
        // here.
        if (fragment != null) {
            navigationManager.openFragment(
                fragment,
                overlayHeaderTitle
            )
        }
    }

    /**
     * Opens the overview screen behind a block's "more" action, chosen by block.type. NEWS,
     * WEATHER and TRAFFIC take their header from the matching OverlayNavigationItem, while SHOWS,
     * PLAYLIST and PODCAST use block.title. Other types are logged and the call returns without
     * navigating.
     */
    @JvmStatic
    fun handleMore(
        navigationManager: NavigationManager,
        navigationDelegate: NavigationDelegate,
        block: ContentBlock
    ) {
        // Each branch of the when that does not return assigns this, so it is set before
        // openFragment.
        var overlayHeaderTitle: String?
        val fragment: Fragment = when (block.type) {
            ModuleType.NEWS -> {
                overlayHeaderTitle = OverlayNavigationItem.NEWS_OVERVIEW.overlayHeaderTitle;
                NewsOverviewFragment.newInstance(
                    block,
                    navigationDelegate
                )
            }
            ModuleType.WEATHER -> {
                overlayHeaderTitle = OverlayNavigationItem.WEATHER_OVERVIEW.overlayHeaderTitle;
                // Here the weather overview always starts at position 0, while handleOverlay
                // passes a caller's position.
                WeatherOverviewContainerFragment.newInstance(
                    block,
                    0,
                    navigationDelegate
                )
            }
            ModuleType.TRAFFIC -> {
                overlayHeaderTitle = OverlayNavigationItem.TRAFFIC_OVERVIEW.overlayHeaderTitle;
                TrafficRoadOverviewContainerFragment.newInstance(
                    block,
                    navigationDelegate
                )
            }
            ModuleType.SHOWS -> {
                overlayHeaderTitle = block.title;
                ShowOverviewFragment.newInstance(
                    block,
                    navigationDelegate,
                    ShowOverviewFragment.FragmentType.RADIO
                )
            }
            ModuleType.PLAYLIST -> {
                overlayHeaderTitle = block.title;
                // The playlist screen gets neither the block nor the delegate; only the block's
                // title is used.
                PlaylistFragment.newInstance()
            }
            ModuleType.PODCAST -> {
                overlayHeaderTitle = block.title;
                PodcastOverviewFragment.newInstance(
                    block,
                    navigationDelegate
                )
            }
            else -> {
                Timber.e("Missing MORE for Type: %s", block.type)
                return
            }
        }

        navigationManager.openFragment(
            fragment,
            overlayHeaderTitle
        )
    }
}
