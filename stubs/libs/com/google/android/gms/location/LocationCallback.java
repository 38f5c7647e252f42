// Stand-in for Google Play services' location callback (needs Google Play services): told each new location.
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(final LocationResult result) {
    }
}
