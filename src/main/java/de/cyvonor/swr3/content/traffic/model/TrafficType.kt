/*
 * Gson maps the lowercase JSON values to these constants, and a value not listed here reads as
 * null.
 */
package de.cyvonor.swr3.content.traffic.model

import com.google.gson.annotations.SerializedName

/**
 * Kind of a traffic report.
 */
enum class TrafficType {
    @SerializedName("construction")
    CONSTRUCTION,
    @SerializedName("other")
    OTHER,
    @SerializedName("congestion")
    CONGESTION,
    @SerializedName("warning")
    WARNING
}
