/*
 * Stand-in for com.google.android.gms.location.GeofencingEvent (play-services-location), which
 * needs the Play services app. Reads the extras that the stand-in GeofencingClient puts into the
 * PendingIntent it sends when the device crosses a geofence or geofencing stops.
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {

    static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.geofencing.ERROR_CODE";
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.geofencing.TRANSITION";
    static final String EXTRA_IDS = "com.google.android.gms.location.geofencing.IDS";
    static final String EXTRA_LATITUDES = "com.google.android.gms.location.geofencing.LATITUDES";
    static final String EXTRA_LONGITUDES = "com.google.android.gms.location.geofencing.LONGITUDES";
    static final String EXTRA_RADII = "com.google.android.gms.location.geofencing.RADII";
    static final String EXTRA_LOCATION = "com.google.android.gms.location.geofencing.LOCATION";

    private final int errorCode;
    private final int geofenceTransition;
    private final List<Geofence> triggeringGeofences;
    private final Location triggeringLocation;

    private GeofencingEvent(int errorCode, int geofenceTransition, List<Geofence> triggeringGeofences, Location triggeringLocation) {
        this.errorCode = errorCode;
        this.geofenceTransition = geofenceTransition;
        this.triggeringGeofences = triggeringGeofences;
        this.triggeringLocation = triggeringLocation;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        List<Geofence> geofences = null;
        String[] ids = intent.getStringArrayExtra(EXTRA_IDS);
        if (ids != null) {
            double[] latitudes = intent.getDoubleArrayExtra(EXTRA_LATITUDES);
            double[] longitudes = intent.getDoubleArrayExtra(EXTRA_LONGITUDES);
            float[] radii = intent.getFloatArrayExtra(EXTRA_RADII);
            int transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
            geofences = new ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                // In this stub each triggering geofence is rebuilt from the intent's extras: its
                // transition types are set to this event's transition, and it never expires. The
                // library instead returns the geofences with the values they were added with.
                geofences.add(new Geofence.Builder().setRequestId(ids[i])
                        .setCircularRegion(latitudes[i], longitudes[i], radii[i])
                        .setTransitionTypes(transition)
                        .build());
            }
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, -1), intent.getIntExtra(EXTRA_TRANSITION, -1),
                geofences, (Location) intent.getParcelableExtra(EXTRA_LOCATION));
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return geofenceTransition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }

    public Location getTriggeringLocation() {
        return triggeringLocation;
    }
}
