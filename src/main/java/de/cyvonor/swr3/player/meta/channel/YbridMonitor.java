/*
 * Tracks which ybrid actions are enabled, using the flags in meta responses; it keeps an EnumSet
 * up to date and pushes one Change to a LiveData for each action whose state flipped.
 */
package de.cyvonor.swr3.player.meta.channel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.cyvonor.swr3.player.meta.MetaApiResponse;
import de.cyvonor.swr3.player.ybrid.YbridAction;

import java.util.EnumSet;
import java.util.Map;

/**
 * Which ybrid actions the stream offers now, taken from each meta response that names them.
 * Every change of one action is published on its own.
 */
public class YbridMonitor {

    /**
     * One action became available or unavailable.
     */
    public static class Change {
        public final YbridAction forAction;
        private final boolean enabled;

        Change(YbridAction forAction, boolean enabled) {
            this.forAction = forAction;
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @NonNull
        @Override
        public String toString() {
            return forAction + "=" + enabled;
        }
    }

    private final EnumSet<YbridAction> activeActions = EnumSet.noneOf(YbridAction.class);
    private final MutableLiveData<Change> changes = new MutableLiveData<>();

    public void onData(MetaApiResponse response) {
        // A response without data or without a ybrid map changes nothing, so every action keeps
        // its last state rather than being switched off.
        if (response.data == null || response.data.ybrid == null) {
            return;
        }
        Map<String, Boolean> flags = response.data.ybrid;
        for (YbridAction action : YbridAction.values()) {
            // A missing key, a null value and false all count as disabled; a key must match the
            // enum constant's name exactly, case included.
            boolean enabled = Boolean.TRUE.equals(flags.get(action.name()));
            // Only flips are published, so a repeated response with the same flags emits nothing.
            if (enabled != activeActions.contains(action)) {
                if (enabled) {
                    activeActions.add(action);
                } else {
                    activeActions.remove(action);
                }
                // setValue must run on the main thread, and an inactive observer sees only the
                // last of several changes from one response, because LiveData keeps just its
                // latest value.
                changes.setValue(new Change(action, enabled));
            }
        }
    }

    public boolean isActive(YbridAction action) {
        return activeActions.contains(action);
    }

    public LiveData<Change> getChanges() {
        return changes;
    }
}
