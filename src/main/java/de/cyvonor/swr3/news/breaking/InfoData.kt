package de.cyvonor.swr3.news.breaking

/**
 * Data for a breaking news info item.
 * @param title The title of the breaking news item.
 * @param message The message of the breaking news item.
 * @param url The URL to the breaking news item.
 */

data class InfoData(
    val title: String,
    val message: String,
    val url: String,
)
