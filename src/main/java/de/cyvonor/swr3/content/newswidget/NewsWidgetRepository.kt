/*
 * Keeps the news widget entries as LiveData, starting from an empty list, and refreshes them from
 * NewsWidgetApi whenever fetch is called.
 */
package de.cyvonor.swr3.content.newswidget

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.cyvonor.swr3.content.newswidget.api.NewsWidgetApi
import de.cyvonor.swr3.content.newswidget.model.NewsWidgetContent

/**
 * The news widget's broadcasts; empty until the first answer.
 */
class NewsWidgetRepository(private val newsWidgetApi: NewsWidgetApi) {

    private val _newsWidgetsContentLiveData = MutableLiveData<List<NewsWidgetContent>>(emptyList())
    val newsWidgetsContentLiveData: LiveData<List<NewsWidgetContent>> = _newsWidgetsContentLiveData

    fun fetch() {
        // A body without data sets an empty list; failed or unregistered requests never call back,
        // so the last value stays.
        newsWidgetApi.requestNewsWidgets { response ->
            _newsWidgetsContentLiveData.value = response.data ?: emptyList()
        }
    }
}
