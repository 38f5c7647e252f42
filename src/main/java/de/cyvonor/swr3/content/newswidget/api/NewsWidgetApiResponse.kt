/*
 * Top-level body of the news widget response; data is null when the member is missing, which the
 * repository turns into an empty list.
 */
package de.cyvonor.swr3.content.newswidget.api

import com.google.gson.annotations.SerializedName
import de.cyvonor.swr3.content.newswidget.model.NewsWidgetContent

class NewsWidgetApiResponse(
    @SerializedName("data")
    val data: List<NewsWidgetContent>?
)
