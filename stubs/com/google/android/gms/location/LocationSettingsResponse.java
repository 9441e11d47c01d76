/*
 * Stand-in for com.google.android.gms.location.LocationSettingsResponse (play-services-location),
 * which needs the Play services app. The result of a successful settings check of the stand-in
 * SettingsClient.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {

    public LocationSettingsResponse() {
    }
}
