/*
 * Stand-in for com.google.android.gms.location.SettingsClient (play-services-location), which
 * needs the Play services app. The check reads Android's LocationManager: it passes when the GPS
 * or the network provider is enabled; otherwise it fails with a resolvable status whose
 * resolution opens the system's location source settings.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context context;

    public SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = LocationSources.manager(context);
        if (LocationSources.isLocationEnabled(manager)) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        if (!manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)
                && !manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            // No provider to switch on: no dialog can satisfy the request.
            return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent resolution = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), flags);
        return Tasks.forException(new ResolvableApiException(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                "Location is turned off", resolution)));
    }
}
