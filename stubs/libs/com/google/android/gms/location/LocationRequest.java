// Stand-in for Google Play services' location request (needs Google Play services): how often locations are wanted; the platform provider knows only the interval.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 3600000L;

    public LocationRequest setInterval(final long interval) {
        this.interval = interval;
        return this;
    }

    long getInterval() {
        return interval;
    }

    /**
     * Ignored, as is priority; the library keeps both.
     */
    public LocationRequest setFastestInterval(final long fastestInterval) {
        return this;
    }

    public LocationRequest setPriority(final int priority) {
        return this;
    }
}
