/*
 * Part of the stand-ins for play-services-location: the fused provider, geofencing and activity
 * recognition need the Play services app, so this build backs them with Android's LocationManager
 * (in Robolectric tests its shadow feeds the fixes). Not a class of the library.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

final class LocationSources {

    /** The providers a fused fix comes from. */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private LocationSources() {
    }

    /** The application's LocationManager, so that every client of the process sees the same one. */
    static LocationManager manager(Context context) {
        Context appContext = context.getApplicationContext();
        return (LocationManager) (appContext != null ? appContext : context).getSystemService(Context.LOCATION_SERVICE);
    }

    /** Listens on each of the GPS and network providers the device has. */
    static void register(LocationManager manager, LocationListener listener, long minTimeMillis, float minDistanceMeters, Looper looper) {
        List<String> present = manager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (present.contains(provider)) {
                manager.requestLocationUpdates(provider, minTimeMillis, minDistanceMeters, listener, looper);
            }
        }
    }

    /** True when location is on, that is when the GPS or the network provider is enabled. */
    static boolean isLocationEnabled(LocationManager manager) {
        List<String> present = manager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (present.contains(provider) && manager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }

    /** The newest last known fix of the enabled providers, or null. */
    static Location lastKnown(LocationManager manager) {
        Location best = null;
        List<String> present = manager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (present.contains(provider) && manager.isProviderEnabled(provider)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        return best;
    }
}
