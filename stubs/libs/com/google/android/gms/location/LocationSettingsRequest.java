// Stand-in for Google Play services' location settings request (needs Google Play services): the requests whose settings are checked; all use the one platform provider.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {
        /**
         * The request is dropped, unlike the library.
         */
        public Builder addLocationRequest(final LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
