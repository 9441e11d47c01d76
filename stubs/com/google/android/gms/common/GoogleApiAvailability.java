/*
 * Stand-in for play-services-base's GoogleApiAvailability (the build leaves play-services-base out).
 * Google Play services' location and maps parts are stand-ins in this build that run in the app's
 * own process (see the other files under stubs/), so they are always available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
