/*
 * Maps the two JSON news widget type strings to MAIN or REGIONAL during Gson parsing.
 */
package de.cyvonor.swr3.content.newswidget.model

import com.google.gson.annotations.SerializedName

enum class NewsWidgetType {
    @SerializedName("content.widget.news.main")
    MAIN,
    @SerializedName("content.widget.news.regional")
    REGIONAL,

}
