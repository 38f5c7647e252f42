package de.cyvonor.swr3.content.newswidget.model

import com.google.gson.annotations.SerializedName
import de.cyvonor.swr3.content.pojo.ThumbData

/**
 * The latest news broadcast of one kind (main or regional): what it is, when it was on air and
 * where to play it.
 */
class NewsWidgetContent(
    @SerializedName("type")
    val type: NewsWidgetType,
    @JvmField
    @SerializedName("title")
    val title: String?,
    @JvmField
    @SerializedName("subtitle")
    val subtitle: String?,
    @JvmField
    @SerializedName("thumb")
    val thumb: ThumbData?,
    @SerializedName("playedAt")
    val playedAt: Long,
    @SerializedName("sourcePlaybackUrl")
    val sourcePlaybackUrl: String?,
    @SerializedName("duration")
    val duration: Long
)
