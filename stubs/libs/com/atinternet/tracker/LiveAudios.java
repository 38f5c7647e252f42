// Stand-in for the AT Internet analytics SDK's live audio list of a player (a remote analytics service).
package com.atinternet.tracker;

public class LiveAudios {

    private final Tracker tracker;

    LiveAudios(final Tracker tracker) {
        this.tracker = tracker;
    }

    public LiveAudio add(final String name, final String chapter1, final String chapter2, final String url) {
        return new LiveAudio(tracker, name, chapter1, chapter2, url);
    }
}
