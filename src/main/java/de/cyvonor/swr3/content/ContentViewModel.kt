/*
 * Injects five repositories from the init block, then offers fetchAll plus three loaders that pass
 * their ids and callbacks unchanged to ContentReloadRepository.
 */
package de.cyvonor.swr3.content

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.content.newsplaylist.NewsPlaylistApiResponse
import de.cyvonor.swr3.content.newswidget.NewsWidgetRepository
import de.cyvonor.swr3.content.pojo.ContentBlockApiResponse
import de.cyvonor.swr3.content.pojo.ContentCollectionApiResponse
import de.cyvonor.swr3.content.traffic.TrafficRepository
import de.cyvonor.swr3.content.weather.WeatherRepository
import javax.inject.Inject

/**
 * Gives screens the content repositories; injected on creation, so subclasses can use them in
 * their own initialisers.
 */
open class ContentViewModel(application: Application) : AndroidViewModel(application) {

    @Inject
    lateinit var contentRepository: ContentRepository

    @Inject
    lateinit var contentReloadRepository: ContentReloadRepository

    @Inject
    lateinit var trafficRepository: TrafficRepository

    @Inject
    lateinit var weatherRepository: WeatherRepository

    @Inject
    lateinit var newsWidgetRepository: NewsWidgetRepository

    /**
     * If injection leaves a field unset, the first read of that lateinit property throws
     * UninitializedPropertyAccessException.
     */
    init {
        DaggerWrapper.inject(this)
    }

    /**
     * Refreshes every content source: radio and news pages, traffic, weather and the news widget.
     */
    fun fetchAll() {
        contentRepository.fetch()
        trafficRepository.fetch()
        weatherRepository.fetch()
        newsWidgetRepository.fetch()
    }

    /**
     * ContentReloadRepository only logs failures, so onData may never run, and the caller is given
     * no error.
     */
    fun getContentBlock(id: Long, onData: (ContentBlockApiResponse) -> Unit) =
        contentReloadRepository.getContentBlock(id, onData)

    fun getContentCollection(id: Long, onData: (ContentCollectionApiResponse) -> Unit) =
        contentReloadRepository.getContentCollection(id, onData)

    fun getNewsPlaylist(id: String, onData: (NewsPlaylistApiResponse) -> Unit) =
        contentReloadRepository.getNewsPlaylist(id, onData)
}
