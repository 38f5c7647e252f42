package de.cyvonor.android.impl;

import android.content.Context;

import de.cyvonor.swr3.player.meta.YbridOrigin;

/**
 * A command that runs on the UI thread; origin tells where it was triggered, null if unknown.
 */
public interface UiExecutable {
    /**
     * Implementations may touch views, so call this only on the main thread.
     */
    void executeFromUiThread(Context context, YbridOrigin origin);
}
