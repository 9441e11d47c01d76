/*
 * Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location),
 * which needs the Play services app. Location updates come from Android's LocationManager: each
 * request listens on the GPS and network providers and hands every fix to the LocationCallback.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    /**
     * Registrations of the process, by callback, as the Play services app keeps them: a callback
     * removed through any client stops, and requesting again with the same callback replaces the
     * earlier request.
     */
    private static final Map<LocationCallback, Registration> REGISTRATIONS = new HashMap<>();

    private final Context context;

    public FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        synchronized (REGISTRATIONS) {
            unregister(callback);
            Registration registration = new Registration(LocationSources.manager(context), callback);
            LocationSources.register(registration.manager, registration, request.getFastestInterval(),
                    request.getSmallestDisplacement(), looper);
            REGISTRATIONS.put(callback, registration);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        synchronized (REGISTRATIONS) {
            unregister(callback);
        }
        return Tasks.forResult(null);
    }

    private static void unregister(LocationCallback callback) {
        Registration old = REGISTRATIONS.remove(callback);
        if (old != null) {
            old.manager.removeUpdates(old);
        }
    }

    /** Forwards the fixes of the providers to one callback. */
    private static final class Registration implements LocationListener {

        final LocationManager manager;
        final LocationCallback callback;

        Registration(LocationManager manager, LocationCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
