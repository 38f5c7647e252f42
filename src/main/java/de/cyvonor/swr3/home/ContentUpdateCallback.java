package de.cyvonor.swr3.home;

/**
 * Told after a content list has taken new content.
 */
public interface ContentUpdateCallback {
    void onContentUpdated();
}
