/*
 * Builds the user tab's list of blocks from downloaded podcast episodes, downloaded shows and
 * liked songs, and exposes it as LiveData alongside the user's weather forecast. Each source is
 * observed forever from init; each emission rebuilds that source's block, and update then
 * assembles a fresh ContentBlocks, using a prepared empty block for any source with no entries.
 * The shows block appears only when showFeature is on, both in the initial value and in every
 * update. onCleared removes all three observers.
 */
package de.cyvonor.swr3.user

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentBlocks
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.content.weather.WeatherRepository
import de.cyvonor.swr3.content.weather.model.weather.GeoWrappedForecast
import de.cyvonor.swr3.download.DownloadContentItem
import de.cyvonor.swr3.download.api.LikeRepository
import de.cyvonor.swr3.download.api.LikedTrackData

import javax.inject.Inject

class UserViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: UserRepository = UserRepository(application)
    private val context = application

    /**
     * Placeholder blocks built once and reused whenever a source has no entries.
     */
    private val emptyPodcastBlock: ContentBlock = ContentBlock.Factory.createEmptyUserPodcastBlock(application);
    private val emptyShowBlock: ContentBlock = ContentBlock.Factory.createEmptyUserShowBlock(application);
    private val emptySongsBlock: ContentBlock = ContentBlock.Factory.createEmptyUserSongsBlock(application)
    /**
     * Readable from outside but written only by the podcast observer; it stays empty until that
     * observer first fires.
     */
    var userPodcastsBlock: ContentBlock = ContentBlock.Factory.createUserPodcastBlock(context, emptyList())
        private set
    private var userShowsBlock: ContentBlock = ContentBlock.Factory.createUserShowBlock(context, emptyList())
    private var userTracksBlock: ContentBlock = ContentBlock.Factory.createUserSongsBlock(context, emptyList())

    /**
     * The initial value lists placeholders in the same order update uses: podcasts, songs, then
     * shows.
     */
    private val _userData: MutableLiveData<ContentBlocks> = MutableLiveData(
        ContentBlocks()
            .apply {
                add(emptyPodcastBlock)
                add(emptySongsBlock)
                if (TboApplication.instance.showFeature) {
                    add(emptyShowBlock)
                }
            }
    )

    /**
     * Downloads without a collection are dropped; each one with a collection becomes a
     * single-entry collection of its audio, so three downloads where one lacks a collection give
     * two sub contents.
     */
    private val podcastObserver = Observer<List<DownloadContentItem>> { downloadedAudioItems ->
        val subContents = downloadedAudioItems.flatMap { downloadContentItem ->
            downloadContentItem.collection?.let {
                listOf(
                    ContentCollection.Factory.createSingleEntryCollection(
                        it,
                        downloadContentItem.contentAudio
                    )
                )
            } ?: emptyList()
        }
        userPodcastsBlock = ContentBlock.Factory.createUserPodcastBlock(context, subContents)
        synchronized(lock) {
            update()
        }
    }

    /**
     * Each downloaded show contributes its audio entry directly, with no collection check.
     */
    private val showObserver = Observer<List<DownloadContentItem>> { downloadData ->
        val subContents = downloadData.flatMap { downloadContentItem ->
            listOf(downloadContentItem.contentAudio)
        }
        userShowsBlock = ContentBlock.Factory.createUserShowBlock(context, subContents)
        synchronized(lock) {
            update()
        }
    }

    private val songObserver = Observer<List<LikedTrackData>> { likedTracks ->
        userTracksBlock = ContentBlock.Factory.createUserSongsBlockFromLikes(context, likedTracks)
        synchronized(lock) {
            update()
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so lock is set before init
     * registers the observers that synchronize on it.
     */
    private val lock = Any()

    val userData: LiveData<ContentBlocks> = _userData

    lateinit var userWeatherLiveData:  LiveData<GeoWrappedForecast>

    init {
        // Injection must come first, because the next lines read the lateinit weatherRepository
        // and likeRepository.
        DaggerWrapper.inject(this)
        userWeatherLiveData = weatherRepository.userLocationLiveData

        // observeForever is not tied to a lifecycle, so these observers stay registered until
        // onCleared removes them.
        likeRepository.getLikesLiveData().observeForever(songObserver)
        repository.getUserPodcasts().observeForever(podcastObserver)
        repository.getUserShows().observeForever(showObserver)
    }

    override fun onCleared() {
        super.onCleared()

        likeRepository.getLikesLiveData().removeObserver(songObserver)
        repository.getUserPodcasts().removeObserver(podcastObserver)
        repository.getUserShows().removeObserver(showObserver)
    }

    private fun update() {
        val contentBlocks = ContentBlocks()
        val morePodcasts = ArrayList<SubContent>()
        // A null data list counts as empty and yields the podcast placeholder; otherwise the
        // entries are copied into the "more" variant of the block.
        userPodcastsBlock.data?.let { morePodcasts.addAll(it) }
        contentBlocks.add(if (morePodcasts.size > 0) {
            ContentBlock.Factory.createUserPodcastMoreBlock(context, morePodcasts)
        } else {
            emptyPodcastBlock
        })
        // The liked songs come second; the user tab scrolls to position 1 to show them.
        contentBlocks.add(userTracksBlock.data?.takeIf { it.isNotEmpty() }?.let {
            ContentBlock.Factory.createUserSongsMoreBlock(context, ArrayList(it))
        } ?: emptySongsBlock)

        if (TboApplication.instance.showFeature) {
            // The shows block is used as it is, not rebuilt as a "more" variant, and is replaced
            // by its placeholder when its data is null or empty.
            contentBlocks.add(if ((userShowsBlock.data?.size ?: 0) > 0) {userShowsBlock} else {emptyShowBlock})
        }
        // setValue must be called on the main thread; update runs from LiveData observers, which
        // are delivered there.
        _userData.value = contentBlocks
    }

    fun fetch() {
        // Only the weather is refreshed here; the user lists change through their observers.
        weatherRepository.fetch()
    }

    @Inject
    lateinit var likeRepository: LikeRepository

    @Inject
    lateinit var weatherRepository: WeatherRepository

}
