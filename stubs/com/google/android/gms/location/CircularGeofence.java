/*
 * Part of the stand-ins for play-services-location (see Geofence): the value Geofence.Builder
 * builds. Not a class of the library.
 */
package com.google.android.gms.location;

/**
 * An immutable circular geofence; outside the package, only its request id and text form are
 * readable.
 */
final class CircularGeofence implements Geofence {

    final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    final long expirationDuration;
    final int transitionTypes;

    CircularGeofence(String requestId, double latitude, double longitude, float radius, long expirationDuration, int transitionTypes) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.transitionTypes = transitionTypes;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        return "Geofence[" + requestId + " " + latitude + "," + longitude + " r=" + radius + "m]";
    }
}
