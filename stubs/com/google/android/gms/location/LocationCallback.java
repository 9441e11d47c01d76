/*
 * Stand-in for com.google.android.gms.location.LocationCallback (play-services-location), which
 * needs the Play services app. FusedLocationProviderClient of this build calls it with the fixes
 * Android's LocationManager delivers.
 */
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
