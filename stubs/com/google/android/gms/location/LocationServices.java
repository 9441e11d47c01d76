/*
 * Stand-in for com.google.android.gms.location.LocationServices (play-services-location), which
 * needs the Play services app. Hands out the stand-in clients that work from Android's
 * LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

    /** Given to GoogleApiClient.Builder.addApi; the stand-in client needs nothing from it. */
    public static final GoogleApiClient.Api API = new GoogleApiClient.Api("LocationServices.API");

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
