// Stand-in for ExoPlayer's Cast extension (not served): a Cast device that never has a session, so it offers no commands and plays nothing.
package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.gms.cast.framework.CastContext;

public class CastPlayer extends SimpleBasePlayer {

    public CastPlayer(CastContext castContext) {
        // castContext is ignored; the library listens to its session manager.
        super(Looper.getMainLooper());
    }

    /** No Cast session is ever available on this stand-in. */
    public boolean isCastSessionAvailable() {
        return false;
    }

    /** Without a session the listener is never called. */
    public void setSessionAvailabilityListener(@Nullable SessionAvailabilityListener listener) {
    }

    /** Idle, empty and with no available commands, so every player call is ignored. */
    @Override
    protected State getState() {
        return new State.Builder().build();
    }
}
