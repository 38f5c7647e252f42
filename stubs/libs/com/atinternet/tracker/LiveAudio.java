// Stand-in for the AT Internet analytics SDK's live audio (a remote analytics service).
package com.atinternet.tracker;

public class LiveAudio extends RichMedia {
    LiveAudio(final Tracker tracker, final String name, final String chapter1, final String chapter2, final String url) {
        super(tracker, "liveAudio", Tracker.label(name, chapter1, chapter2), url);
    }
}
