// Stand-in for the AT Internet analytics SDK's tracker (a remote analytics service): builds the screen and rich-media hits and keeps them in the order sent; nothing leaves the device.
package com.atinternet.tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tracker {

    /** Told when a configuration has been applied. */
    public interface ConfigCallback {
        void onConfigSet();
    }

    /** Settings that every following hit carries. */
    public class ContextSettings {
        public void setLevel2(final int level2) {
            Tracker.this.level2 = level2;
        }
    }

    public class ScreenList {
        public Screen add(final String name, final String chapter1, final String chapter2, final String chapter3) {
            return new Screen(Tracker.this, name, chapter1, chapter2, chapter3);
        }
    }

    public class PlayerList {
        public MediaPlayer add() {
            return new MediaPlayer();
        }
    }

    /** One player, for live and on-demand audio. */
    public class MediaPlayer {
        public LiveAudios LiveAudios() {
            return new LiveAudios(Tracker.this);
        }

        public Audios Audios() {
            return new Audios(Tracker.this);
        }
    }

    private final HashMap<String, Object> configuration = new HashMap<>();
    private final List<String> sentHits = new ArrayList<>();
    private int level2;

    Tracker() {
    }

    public synchronized void setConfig(final HashMap<String, Object> configuration, final ConfigCallback callback) {
        this.configuration.putAll(configuration);
        callback.onConfigSet();
    }

    public synchronized HashMap<String, Object> getConfiguration() {
        return new HashMap<>(configuration);
    }

    public ContextSettings Context() {
        return new ContextSettings();
    }

    public ScreenList Screens() {
        return new ScreenList();
    }

    public PlayerList Players() {
        return new PlayerList();
    }

    synchronized int getLevel2() {
        return level2;
    }

    /**
     * The hit is only kept in memory and returned by getSentHits; the SDK sends it to its
     * collection server.
     */
    synchronized void send(final String hit) {
        sentHits.add("site=" + configuration.get("site") + "&" + hit);
    }

    public synchronized List<String> getSentHits() {
        return new ArrayList<>(sentHits);
    }

    /** The label of a screen or medium: the non-empty chapters and the name, joined by "::". */
    static String label(final String name, final String... chapters) {
        final StringBuilder label = new StringBuilder();
        for (final String chapter : chapters) {
            if (chapter != null && !chapter.isEmpty()) {
                label.append(chapter).append("::");
            }
        }
        return label.append(name == null ? "" : name).toString();
    }
}
