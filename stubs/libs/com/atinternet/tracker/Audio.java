// Stand-in for the AT Internet analytics SDK's on-demand audio (a remote analytics service).
package com.atinternet.tracker;

public class Audio extends RichMedia {

    private final int duration;

    Audio(final Tracker tracker, final String name, final String chapter1, final String chapter2, final String url, final int duration) {
        super(tracker, "audio", Tracker.label(name, chapter1, chapter2), url);
        this.duration = duration;
    }

    @Override
    String extraQuery() {
        return "&m1=" + duration;
    }
}
