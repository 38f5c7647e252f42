/*
 * Merges news blocks from a flow with traffic and weather blocks from LiveData sources into one
 * observable list. Each source stores its latest value in a field and calls update, which rebuilds
 * the whole list in the section order held by TboApplication and posts it. A reset signal from the
 * content repository drops all stored blocks. The collectors run in a main-thread scope that
 * onCleared cancels.
 */
package de.cyvonor.swr3.content

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentBlocks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class NewsContentViewModel(application: Application) : ContentViewModel(application) {

  private val trafficContent: LiveData<ContentBlock?> = trafficRepository.trafficContentBlock
  private var trafficBlock: ContentBlock? = null
  private val weatherContent: LiveData<ContentBlock?> = weatherRepository.weatherContentBlock
  private var weatherBlock: ContentBlock? = null
  private var newsBlocks: ContentBlocks? = null
  /**
   * Starts as an empty list, so observers get a value before any source has delivered.
   */
  private val _content = MediatorLiveData<ContentBlocks>().apply { value = ContentBlocks() }
  val content: LiveData<ContentBlocks>
    get() = _content

  /**
   * Runs the repository's collectors below until the view model is cleared.
   */
  private val scope = CoroutineScope(Dispatchers.Main)

  override fun onCleared() {
    super.onCleared()
    scope.cancel()
    trafficContent.removeObserver(trafficObserver)
    weatherContent.removeObserver(weatherObserver)
  }

  /**
   * Asks the traffic, weather and news widget repositories to load; their results arrive later
   * through the sources wired in init, not as a return value.
   */
  fun fetch() {
    contentRepository.newsContent
    trafficRepository.fetch()
    weatherRepository.fetch()
    newsWidgetRepository.fetch()
  }

  /**
   * Null emissions are ignored, so a stored block stays until a non-null value or a reset replaces
   * it; the lock is on the view model, which the other observers share.
   */
  private val newsObserver = Observer<ContentBlocks> {
    it?.let {
      newsBlocks = it
      synchronized(this) { update() }
    }
  }

  private val trafficObserver = Observer<ContentBlock?> {
    it?.let {
      trafficBlock = it
      synchronized(this) { update() }
    }
  }

  private val weatherObserver = Observer<ContentBlock?> {
    it?.let {
      weatherBlock = it
      synchronized(this) { update() }
    }
  }

  // Rebuilds the content list in the section order configured by the application.
  internal fun update() {
    // postValue lets update run off the main thread; several posts made before the main thread
    // runs keep only the last list. For example, order WEATHER, NEWS, TRAFFIC with a weather
    // block, three news blocks and no traffic block yields four entries, with weather first.
    _content.postValue(ContentBlocks().apply {
      TboApplication.instance.nowContentOrder.forEach { section ->
        when(section) {
          // A missing block leaves its section out rather than adding a placeholder.
          TboApplication.NowContent.TRAFFIC -> trafficBlock?.let { add(it) }
          TboApplication.NowContent.NEWS -> newsBlocks?.let { addAll(it) }
          TboApplication.NowContent.WEATHER -> weatherBlock?.let { add(it) }
        }
      }
    })
  }

  /**
   * Runs after all the property initializers above, so scope and the source LiveData are already
   * set; it must stay below them.
   */
  init {
    scope.launch {
      launch {
        // Drops all cached blocks when the repository requests a reset.
        contentRepository.clearContent.collect {
          if (it) {
            newsBlocks = null
            trafficBlock = null
            weatherBlock = null
            // Set directly rather than posted, because this collector runs on Dispatchers.Main.
            _content.value = ContentBlocks()
          }
        }
      }
      launch {
        contentRepository.newsContentFlow.collect {
          newsBlocks = it
          update()
        }
      }

    }
    // MediatorLiveData only observes these sources while content has an active observer; unlike
    // the Observer fields, a null here is stored and removes that block.
    _content.addSource(trafficContent) {
      trafficBlock = it
      update()
    }
    _content.addSource(weatherContent) {
      weatherBlock = it
      update()
    }
  }
}
