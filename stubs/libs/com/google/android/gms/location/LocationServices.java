// Stand-in for Google Play services' fused location API (needs Google Play services, which Robolectric lacks): hands out the clients, which work on the platform's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(final Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(final Context context) {
        return new SettingsClient(context);
    }
}
