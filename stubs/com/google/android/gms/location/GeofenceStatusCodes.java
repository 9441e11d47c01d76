/*
 * Stand-in for com.google.android.gms.location.GeofenceStatusCodes (play-services-location), which
 * is not served to this build. The values are the library's.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GeofenceStatusCodes extends CommonStatusCodes {

    /** Geofencing is unavailable, typically because location is turned off. */
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
    public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;
    public static final int GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002;

    private GeofenceStatusCodes() {
    }
}
