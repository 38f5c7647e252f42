/*
 * Serves a browsable media tree to media browser clients through MediaBrowserServiceCompat, backed
 * by the content repositories and the channel list of StreamApi. onCreate injects the
 * dependencies, preloads content and binds MediaService, whose session token is handed to the
 * browser once the connection arrives. onLoadChildren splits each requested parent id at "/" into
 * a group constant and an optional key. The root returns two fixed groups, and the other groups
 * build their lists from repository callbacks or from LiveData. The ids built by the asMediaItem
 * and asShowMediaItem helpers use the same "group/key" shape, so a browsable item selected by the
 * client comes back into onLoadChildren and reaches the matching branch.
 */
package de.cyvonor.swr3.player.media

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.media.MediaBrowserServiceCompat

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.api.cover.CoverSizes
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.channels.ChannelApp
import de.cyvonor.swr3.content.ContentReloadRepository
import de.cyvonor.swr3.content.ContentRepository
import de.cyvonor.swr3.content.ModuleType
import de.cyvonor.swr3.content.newsplaylist.NewsAudioContent
import de.cyvonor.swr3.content.newsplaylist.NewsPlaylistSubContent
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.player.meta.stream.StreamApi
import de.cyvonor.swr3.player.ui.scrubbar.control.BitmapUtils
import de.cyvonor.swr3.register.ImageFormat
import de.cyvonor.swr3.register.ImageLoader
import de.cyvonor.swr3.tracking.TrackingAnalytics

import javax.inject.Inject

class MediaBrowserService : MediaBrowserServiceCompat() {
    companion object {
        /**
         * Id returned by onGetRoot, so the first onLoadChildren call of a client arrives with this
         * value.
         */
        private const val MEDIA_ROOT = "_root"
        /**
         * Joins a group constant and its key inside a media id; "_group_show/42" splits into
         * ["_group_show", "42"].
         */
        private const val ID_SEPERATOR = "/"

        private const val MEDIA_GROUP_CHANNEL = "_group_channel"
        /**
         * The highlights group is addressed by the string "_group_audio"; createAudioGroupItem
         * publishes it and onLoadChildren matches it.
         */
        private const val MEDIA_GROUP_HIGHLIGHTS = "_group_audio"
        private const val MEDIA_GROUP_SHOW = "_group_show"
        private const val MEDIA_GROUP_NEWSCAST = "_group_newscast"
        private const val MEDIA_GROUP_COLLECTION = "_group_collection"
        private const val MEDIA_GROUP_NEWS_PLAYLIST = "_group_news_playlist"
        private const val GROUP_TITLE_AUDIO = "Podcast-Highlights"
        private const val GROUP_TITLE_CHANNEL = "Live Radio"

        // Grids and list support for media browsing hints
        private const val CONTENT_STYLE_SUPPORTED = "android.media.browse.CONTENT_STYLE_SUPPORTED"
        /**
         * Keys and values of the content style extras sent in the root bundle; 1 requests a list
         * and 2 requests a grid.
         */
        private const val CONTENT_STYLE_PLAYABLE_HINT =
            "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT"
        private const val CONTENT_STYLE_LIST = 1
        private const val CONTENT_STYLE_GRID = 2
        private const val CONTENT_STYLE_CATEGORY_GRID_ITEM_HINT_VALUE = 4
    }

    /**
     * These lateinit fields are set only by DaggerWrapper.inject in onCreate; reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var contentReloadRepository: ContentReloadRepository
    @Inject
    lateinit var contentRepository: ContentRepository
    @Inject
    lateinit var streamApi: StreamApi

    override fun onCreate() {
        super.onCreate()
        // Injection must run before the contentRepository.fetch call below, which needs the
        // injected field.
        DaggerWrapper.inject(this)
        // BIND_AUTO_CREATE starts MediaService if needed; the session token is set later,
        // asynchronously, in serviceConnection.
        bindService(
            Intent(this, MediaService::class.java),
            serviceConnection,
            BIND_AUTO_CREATE
        )
        // preload data
        contentRepository.fetch()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the binding made in onCreate with the same connection object.
        unbindService(serviceConnection)
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot {
        // The root extras tell the client that content styles are supported and that playable
        // items should be shown as a grid.
        val extras = Bundle().apply {
            // Let the client know that we support grids and lists in media browsing.
            putBoolean(CONTENT_STYLE_SUPPORTED, true)

            // Let the client know that content items will be shown as a grid by default.
            putInt(
                CONTENT_STYLE_PLAYABLE_HINT,
                CONTENT_STYLE_GRID
            )
        }
        return BrowserRoot(MEDIA_ROOT, extras)
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        // Starts empty, so every branch that ends early sends an empty list rather than nothing.
        var list: MutableList<MediaBrowserCompat.MediaItem> = mutableListOf()

        // An id without a separator gives a single element, which is why each keyed branch checks
        // size > 1 before reading splitted[1]; for example "_group_show" alone yields an empty
        // list.
        val splitted = parentId.split(ID_SEPERATOR)

        when (splitted[0]) {
            MEDIA_ROOT -> {
                // The two group items are built synchronously, so the result is sent right after
                // the detach.
                result.detach()
                list.add(createChannelGroupItem())
                list.add(createAudioGroupItem())
                result.sendResult(list)
            }
            MEDIA_GROUP_CHANNEL -> {
                // With more than one channel, each channel is listed with its own name and icon.
                // With exactly one, asMediaMainItem shows the app name and the fallback cover
                // instead.
                val channels = streamApi.channelModel.allChannels
                if (channels.size > 1) {
                    list = channels.map {
                        asMediaItem(it)
                    }.toMutableList()
                }
                if (channels.size == 1) {
                    list = channels.map {
                        asMediaMainItem(it)
                    }.toMutableList()
                }
                // without channels an empty list is sent
                result.sendResult(list)
            }
            MEDIA_GROUP_NEWSCAST -> {
                // If the id has no numeric key, an empty list is sent at once.
                if (splitted.size > 1) {
                    val contentBlockId = splitted[1].toLongOrNull()
                    if (contentBlockId != null) {
                        // Detaching lets sendResult be called later from the repository callback;
                        // the callback must send exactly once, or the client keeps waiting for
                        // children.
                        result.detach()
                        contentReloadRepository
                            .getContentBlock(contentBlockId) { contentBlockResponse ->
                                contentBlockResponse.contentBlock?.data?.let { contentEntries ->
                                    contentEntries.forEach { entry ->
                                        (entry as? NewsPlaylistSubContent)?.let {
                                            // Only NewsPlaylistSubContent entries are kept; each
                                            // becomes a browsable item whose id leads into the
                                            // MEDIA_GROUP_NEWS_PLAYLIST branch.
                                            list.add(asMediaItem(it))
                                        }
                                    }
                                }
                                result.sendResult(list)
                            }
                    } else result.sendResult(list)
                } else result.sendResult(list)
            }
            MEDIA_GROUP_SHOW -> {
                if (splitted.size > 1) {
                    val contentBlockId = splitted[1].toLongOrNull()
                    if (contentBlockId != null) {
                        result.detach()
                        contentReloadRepository
                            .getContentBlock(contentBlockId) { contentBlockResponse ->
                                contentBlockResponse.contentBlock?.data?.let { contentEntries ->
                                    contentRepository.currentAndroidAutoList = contentEntries
                                    contentEntries.forEach { entry ->
                                        (entry as? ContentEntryAudio)?.let { audio ->
                                            list.add(asMediaItem(audio))
                                        }
                                    }
                                }
                                result.sendResult(list)
                            }
                    } else result.sendResult(list)
                } else result.sendResult(list)
            }
            MEDIA_GROUP_NEWS_PLAYLIST -> {
                if (splitted.size > 1) {
                    val contentId = splitted[1]
                    // The key is used as a string here, unlike the numeric keys of the other
                    // groups; an empty key after the separator gets an empty list.
                    if (contentId.isNotEmpty()) {
                        result.detach()
                        contentReloadRepository
                            .getNewsPlaylist(contentId) { newsPlaylistResponse ->
                                newsPlaylistResponse.newsPlaylist?.data?.let { contentEntries ->
                                    contentRepository.currentAndroidAutoList = contentEntries
                                    // Entries are listed without filtering, so here the list
                                    // matches currentAndroidAutoList one to one.
                                    contentEntries.forEach { entry ->
                                        list.add(asMediaItem(entry))
                                    }
                                }
                                result.sendResult(list)
                            }
                    } else result.sendResult(list)
                } else result.sendResult(list)
            }
            MEDIA_GROUP_COLLECTION -> {
                if (splitted.size > 1) {
                    val contentCollectionId = splitted[1].toLongOrNull()
                    if (contentCollectionId != null) {
                        result.detach()
                        contentReloadRepository
                            .getContentCollection(contentCollectionId)
                                { contentCollectionResponse ->
                                contentCollectionResponse.contentCollection?.data?.also { contentRepository.currentAndroidAutoList = it }?.forEach { entry ->
                                    (entry as? ContentEntryAudio)?.let { audio ->
                                        list.add(asMediaItem(audio))
                                    }
                                }
                                result.sendResult(list)
                            }
                    } else result.sendResult(list)
                } else result.sendResult(list)
            }
            MEDIA_GROUP_HIGHLIGHTS -> {
                result.detach()
                // radioContent is read once. If the LiveData already holds a value, observeForever
                // delivers it at once; otherwise the answer waits for the fetch started in
                // onCreate.
                observeOnce(contentRepository.radioContent) { radioBlocks ->
                    radioBlocks?.let {
                        // Items follow the order of the blocks: a PODCAST block adds one browsable
                        // item per ContentCollection, and a SHOWS or NEWS_PLAYLIST block adds a
                        // single item for the block itself.
                        it.forEach { contentBlock ->
                            if (contentBlock.type == ModuleType.PODCAST) {
                                contentBlock?.data?.forEach { subContent ->
                                    (subContent as? ContentCollection)?.let { collection ->
                                        list.add(asMediaItem(collection))
                                    }
                                }
                            }
                            if (contentBlock.type == ModuleType.SHOWS ||
                                contentBlock.type == ModuleType.NEWS_PLAYLIST
                            ) {
                                list.add(asShowMediaItem(contentBlock, contentBlock.type))
                            }
                        }
                    }
                    // Sent even when radioContent delivers null, which gives the client an empty
                    // list.
                    result.sendResult(list)
                }
            }
            else -> {
                // invalid parentID
                TrackingAnalytics.trackCarError("invalid parentID ($parentId)")
                result.detach()
            }
        }
    }

    /**
     * Selecting this group makes the client call onLoadChildren with MEDIA_GROUP_CHANNEL.
     */
    private fun createChannelGroupItem(): MediaBrowserCompat.MediaItem {
        val descr = MediaDescriptionCompat.Builder().apply {
            setTitle(GROUP_TITLE_CHANNEL)
            setMediaId(MEDIA_GROUP_CHANNEL)
        }.build()
        return MediaBrowserCompat.MediaItem(
            descr,
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        )
    }

    private fun createAudioGroupItem(): MediaBrowserCompat.MediaItem {
        val descr = MediaDescriptionCompat.Builder().apply {
            setTitle(GROUP_TITLE_AUDIO)
            setMediaId(MEDIA_GROUP_HIGHLIGHTS)
        }.build()
        return MediaBrowserCompat.MediaItem(
            descr,
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        )
    }

    private fun asMediaItem(contentCollection: ContentCollection): MediaBrowserCompat.MediaItem {
        // A collection with id 7 gets "_group_collection/7", which the collection branch parses
        // back with toLongOrNull.
        val collectionID = MEDIA_GROUP_COLLECTION + ID_SEPERATOR + contentCollection.id
        val descr = MediaDescriptionCompat.Builder()
            .apply {
                setTitle(contentCollection.title)
                // The thumbnail reference is turned into a square 512 image URL through
                // ImageLoader.
                setIconUri(Uri.parse(
                    ImageLoader.getImageUrl(
                        contentCollection.thumbRef,
                        ImageFormat.SQUARE,
                        CoverSizes.P512
                    )
                ))
                setMediaId(collectionID)
            }.build()

        return MediaBrowserCompat.MediaItem(
            descr,
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        )
    }

    private fun asMediaItem(newsPlaylist: NewsPlaylistSubContent): MediaBrowserCompat.MediaItem {
        // idString is used as it stands; the news playlist branch takes the key as a string and
        // does not parse it.
        val newsPlaylistId = MEDIA_GROUP_NEWS_PLAYLIST + ID_SEPERATOR + newsPlaylist.idString

        val descr = MediaDescriptionCompat.Builder()
            .apply {
                setTitle(newsPlaylist.title)
                setIconUri(Uri.parse(newsPlaylist.thumbUrl))
                setMediaId(newsPlaylistId)
            }.build()

        return MediaBrowserCompat.MediaItem(
            descr,
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        )
    }

    /**
     * Playable entries get their bare id with no group prefix, so they never match a group branch
     * in onLoadChildren.
     */
    private fun asMediaItem(contentEntryAudio: ContentEntryAudio): MediaBrowserCompat.MediaItem {
        val descr = MediaDescriptionCompat.Builder()
            .apply {
                setTitle(contentEntryAudio.title)
                setIconUri(Uri.parse(
                    ImageLoader.getImageUrl(
                        contentEntryAudio.thumbRef,
                        ImageFormat.SQUARE,
                        CoverSizes.P512
                    )
                ))
                setMediaId(contentEntryAudio.id.toString())
            }.build()

        return MediaBrowserCompat.MediaItem(
            descr,
            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
        )
    }

    /**
     * Unlike the audio entries, the icon comes from a ready thumbUrl rather than from ImageLoader.
     */
    private fun asMediaItem(newsAudioContent: NewsAudioContent): MediaBrowserCompat.MediaItem {
        val descr = MediaDescriptionCompat.Builder()
            .apply {
                setTitle(newsAudioContent.title)
                setIconUri(Uri.parse(
                    newsAudioContent.thumbUrl
                ))
                setMediaId(newsAudioContent.idString)
            }.build()

        return MediaBrowserCompat.MediaItem(
            descr, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
        )
    }

    private fun asShowMediaItem(
        contentBlock: ContentBlock,
        contentBlockType: ModuleType
    ): MediaBrowserCompat.MediaItem {
        // A SHOWS block with id 12 gets "_group_show/12", and a NEWS_PLAYLIST block gets
        // "_group_newscast/12". The highlights branch passes only these two types, so the empty id
        // is not reached from this class.
        val mediaId = when (contentBlockType) {
            ModuleType.SHOWS -> MEDIA_GROUP_SHOW + ID_SEPERATOR + contentBlock.id
            ModuleType.NEWS_PLAYLIST -> MEDIA_GROUP_NEWSCAST + ID_SEPERATOR + contentBlock.id
            else -> ""
        }

        val descr = MediaDescriptionCompat.Builder()
            .apply {
                setTitle(contentBlock.title)
                setMediaId(mediaId)
            }.build()
        return MediaBrowserCompat.MediaItem(
            descr,
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        )
    }

    /**
     * Each live channel is a playable item whose media id is the channel id; its icon URL is built
     * by ImageLoader.buildImagesUrl.
     */
    private fun asMediaItem(channelApp: ChannelApp): MediaBrowserCompat.MediaItem {
        val description = MediaDescriptionCompat.Builder()
            .setTitle(channelApp.name)
            .setMediaId(channelApp.id)
            .setIconUri(
                Uri.parse(
                    ImageLoader.buildImagesUrl(channelApp.iconRef, CoverSizes.P512)
                )
            )
            .build()
        return MediaBrowserCompat.MediaItem(
            description,
            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
        )
    }

    /**
     * Used when exactly one channel exists. If getDrawable returns null, the item simply has no
     * icon.
     */
    private fun asMediaMainItem(channelApp: ChannelApp): MediaBrowserCompat.MediaItem {
        val description = MediaDescriptionCompat.Builder()
            .apply {
                setTitle(applicationContext.getString(R.string.app_name))
                setMediaId(channelApp.id)
                applicationContext.getDrawable(R.drawable.ic_fallback_cover)?.let {
                    setIconBitmap(BitmapUtils.drawableToBitmap(it))
                }
            }.build()
        return MediaBrowserCompat.MediaItem(
            description,
            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
        )
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            // Passing the MediaService session token lets browser clients control that session.
            // MediaBrowserServiceCompat accepts a token only once, so this relies on the
            // connection being made a single time.
            setSessionToken((service as MediaService.MediaServiceBinder).service.sessionToken)
        }

        // Nothing is cleared here, so the token already set stays in place after a disconnect.
        override fun onServiceDisconnected(componentName: ComponentName) {
        }
    }

    /**
     * Passes the next value of [liveData] to [observer] and stops observing afterwards.
     */
    fun <T> observeOnce(liveData: LiveData<T>, observer: Observer<T>) {
        // observeForever is not tied to a lifecycle, so the wrapper removes itself after the first
        // value. Otherwise later changes would call the observer again, which for onLoadChildren
        // would mean a second sendResult on the same result.
        val wrapper = object : Observer<T> {
            override fun onChanged(value: T) {
                observer.onChanged(value)
                liveData.removeObserver(this)
            }
        }
        liveData.observeForever(wrapper)
    }
}
