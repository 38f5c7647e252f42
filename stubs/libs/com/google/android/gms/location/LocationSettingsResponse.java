// Stand-in for Google Play services' location settings response (needs Google Play services): the settings allow the requests.
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
