// Stand-in for the AT Internet analytics SDK's on-demand audio list of a player (a remote analytics service).
package com.atinternet.tracker;

public class Audios {

    private final Tracker tracker;

    Audios(final Tracker tracker) {
        this.tracker = tracker;
    }

    public Audio add(final String name, final String chapter1, final String chapter2, final String url, final int duration) {
        return new Audio(tracker, name, chapter1, chapter2, url, duration);
    }
}
