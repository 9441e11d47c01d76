/*
 * Stand-in for com.google.android.gms.location.LocationSettingsStatusCodes (play-services-location),
 * which is not served to this build. The values are the library's.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    /** The settings can't be changed to meet the request; no dialog can fix it. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
