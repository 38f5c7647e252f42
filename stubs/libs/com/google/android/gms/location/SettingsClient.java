// Stand-in for Google Play services' location settings client (needs Google Play services): the settings fit while the platform's
// network location provider is on; else the task fails with a resolution that opens the system's location settings.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    /** The status code of a settings change that the user can make. */
    private static final int RESOLUTION_REQUIRED = 6;

    private final Context context;

    SettingsClient(final Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(final LocationSettingsRequest request) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is checked; the library weighs each request's priority.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        final PendingIntent settings = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(new Status(RESOLUTION_REQUIRED, "Location settings", settings)));
    }
}
