package de.cyvonor.swr3.ccc.navigation

/**
 * The screens that open in an overlay, with the header title each shows. A caller may replace the
 * title before it asks for the screen.
 */
enum class OverlayNavigationItem(var overlayHeaderTitle: String?) {
    /**
     * The titles are vars on enum constants and are shared by the whole process. A replaced title
     * stays until someone sets it again.
     */
    NEWS_DETAIL("Nachrichten"),
    NEWS_OVERVIEW("Nachrichten"),
    TRAFFIC_OVERVIEW("Verkehr"),
    TRAFFIC_DETAIL("Verkehr"),
    WEATHER_OVERVIEW("Wetter"),
    SHOW_DETAIL("Sendungen"),
    SHOW_OVERVIEW("Sendungen"),
    PODCAST_DETAIL("Podcasts"),
    PODCAST_EPISODE_DETAIL("Podcasts"),
    PODCAST_OFFLINE_OVERVIEW("Meine Podcasts"),
    SONGS_OFFLINE_OVERVIEW("Meine Songs"),
    LIVESTREAM("Livestream"),
    NEWSCAST("Nachrichten")
}
