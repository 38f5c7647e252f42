// Stand-in for the AT Internet analytics SDK's rich-media hits (a remote analytics service): play, pause, resume and stop of one medium.
package com.atinternet.tracker;

abstract class RichMedia {

    private final Tracker tracker;
    private final String type;
    private final String label;
    private final String url;
    private int mediaLevel2 = -1;

    RichMedia(final Tracker tracker, final String type, final String label, final String url) {
        this.tracker = tracker;
        this.type = type;
        this.label = label;
        this.url = url;
    }

    public void setMediaLevel2(final int mediaLevel2) {
        this.mediaLevel2 = mediaLevel2;
    }

    public void sendPlay() {
        send("play");
    }

    public void sendPause() {
        send("pause");
    }

    public void sendResume() {
        send("resume");
    }

    public void sendStop() {
        send("stop");
    }

    private void send(final String action) {
        tracker.send("type=" + type + "&a=" + action + "&p=" + label + "&s2=" + mediaLevel2 + "&m9=" + url + extraQuery());
    }

    String extraQuery() {
        return "";
    }
}
