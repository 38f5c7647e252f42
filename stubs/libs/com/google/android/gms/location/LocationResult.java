// Stand-in for Google Play services' location result (needs Google Play services): the location delivered.
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {

    private final Location location;

    LocationResult(final Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
