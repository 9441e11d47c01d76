/*
 * Stand-in for com.google.android.gms.location.GeofencingClient (play-services-location), which
 * needs the Play services app. Geofences are watched with Android's LocationManager: every fix of
 * the GPS and network providers is compared with each circle, and a crossing of a boundary sends
 * the geofence's PendingIntent with the extras GeofencingEvent.fromIntent reads. Turning location
 * off drops all geofences and sends GEOFENCE_NOT_AVAILABLE, as the Play services app does.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Every Task returned here is already complete when the call returns, whether it succeeded or
 * failed. With the library, the Task completes later, once the Play services app answers.
 */
public class GeofencingClient {

    /** One watcher per LocationManager, shared by all clients of the process. */
    private static final Map<LocationManager, Watcher> WATCHERS = new WeakHashMap<>();

    private final Context context;

    public GeofencingClient(Context context) {
        this.context = context;
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        LocationManager manager = LocationSources.manager(context);
        if (!LocationSources.isLocationEnabled(manager)) {
            return Tasks.forException(new ApiException(new Status(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE)));
        }
        // No count is checked here. The library refuses more than 100 active geofences per app
        // with GEOFENCE_TOO_MANY_GEOFENCES, and more than five different PendingIntents with
        // GEOFENCE_TOO_MANY_PENDING_INTENTS.
        watcher(manager).add(request, pendingIntent);
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        watcher(LocationSources.manager(context)).removeByPendingIntent(pendingIntent);
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        watcher(LocationSources.manager(context)).removeByIds(requestIds);
        return Tasks.forResult(null);
    }

    private Watcher watcher(LocationManager manager) {
        synchronized (WATCHERS) {
            Watcher watcher = WATCHERS.get(manager);
            if (watcher == null) {
                Context appContext = context.getApplicationContext();
                watcher = new Watcher(manager, appContext != null ? appContext : context);
                WATCHERS.put(manager, watcher);
            }
            return watcher;
        }
    }

    /** A registered geofence and what is known of the device's side of its boundary. */
    private static final class Entry {

        final CircularGeofence geofence;
        final PendingIntent pendingIntent;
        final int initialTrigger;
        final long expiresAtElapsed;
        /** Null until the first fix after adding. */
        Boolean inside;

        Entry(CircularGeofence geofence, PendingIntent pendingIntent, int initialTrigger) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.initialTrigger = initialTrigger;
            this.expiresAtElapsed = geofence.expirationDuration < 0
                    ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + geofence.expirationDuration;
        }
    }

    private static final class Watcher implements LocationListener {

        private final LocationManager manager;
        private final Context context;
        private final List<Entry> entries = new ArrayList<>();
        private boolean listening = false;

        Watcher(LocationManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        synchronized void add(GeofencingRequest request, PendingIntent pendingIntent) {
            for (Geofence geofence : request.getGeofences()) {
                // A geofence with the same request id replaces the registered one.
                removeIds(Collections.singletonList(geofence.getRequestId()));
                entries.add(new Entry((CircularGeofence) geofence, pendingIntent, request.getInitialTrigger()));
            }
            if (!listening && !entries.isEmpty()) {
                LocationSources.register(manager, this, 0L, 0f, Looper.getMainLooper());
                listening = true;
            }
            // The initial trigger is judged on the position known at adding time.
            Location last = LocationSources.lastKnown(manager);
            if (last != null) {
                evaluate(last);
            }
        }

        synchronized void removeByPendingIntent(PendingIntent pendingIntent) {
            Iterator<Entry> it = entries.iterator();
            while (it.hasNext()) {
                if (it.next().pendingIntent.equals(pendingIntent)) {
                    it.remove();
                }
            }
            stopIfEmpty();
        }

        synchronized void removeByIds(List<String> requestIds) {
            removeIds(requestIds);
            stopIfEmpty();
        }

        private void removeIds(List<String> requestIds) {
            Iterator<Entry> it = entries.iterator();
            while (it.hasNext()) {
                if (requestIds.contains(it.next().geofence.requestId)) {
                    it.remove();
                }
            }
        }

        private void stopIfEmpty() {
            if (listening && entries.isEmpty()) {
                manager.removeUpdates(this);
                listening = false;
            }
        }

        private void evaluate(Location location) {
            long now = SystemClock.elapsedRealtime();
            // Alerts grouped by PendingIntent, then by transition, in the order they arise.
            Map<PendingIntent, Map<Integer, List<CircularGeofence>>> alerts = new LinkedHashMap<>();
            Iterator<Entry> it = entries.iterator();
            while (it.hasNext()) {
                Entry entry = it.next();
                if (now >= entry.expiresAtElapsed) {
                    it.remove();
                    continue;
                }
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        entry.geofence.latitude, entry.geofence.longitude, distance);
                boolean inside = distance[0] <= entry.geofence.radius;
                int transition;
                if (entry.inside == null) {
                    // Only enter and exit are ever worked out here, so INITIAL_TRIGGER_DWELL and
                    // GEOFENCE_TRANSITION_DWELL never lead to an alert. The library sends a dwell
                    // alert once the device has stayed inside for the geofence's loitering delay.
                    int initial = inside ? GeofencingRequest.INITIAL_TRIGGER_ENTER : GeofencingRequest.INITIAL_TRIGGER_EXIT;
                    transition = (entry.initialTrigger & initial) != 0
                            ? (inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT) : 0;
                } else if (entry.inside != inside) {
                    transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                } else {
                    transition = 0;
                }
                entry.inside = inside;
                if (transition != 0 && (entry.geofence.transitionTypes & transition) != 0) {
                    Map<Integer, List<CircularGeofence>> byTransition = alerts.get(entry.pendingIntent);
                    if (byTransition == null) {
                        byTransition = new LinkedHashMap<>();
                        alerts.put(entry.pendingIntent, byTransition);
                    }
                    List<CircularGeofence> triggered = byTransition.get(transition);
                    if (triggered == null) {
                        triggered = new ArrayList<>();
                        byTransition.put(transition, triggered);
                    }
                    triggered.add(entry.geofence);
                }
            }
            for (Map.Entry<PendingIntent, Map<Integer, List<CircularGeofence>>> alert : alerts.entrySet()) {
                for (Map.Entry<Integer, List<CircularGeofence>> byTransition : alert.getValue().entrySet()) {
                    send(alert.getKey(), transitionIntent(byTransition.getKey(), byTransition.getValue(), location));
                }
            }
            stopIfEmpty();
        }

        private static Intent transitionIntent(int transition, List<CircularGeofence> geofences, Location location) {
            int n = geofences.size();
            String[] ids = new String[n];
            double[] latitudes = new double[n];
            double[] longitudes = new double[n];
            float[] radii = new float[n];
            for (int i = 0; i < n; i++) {
                CircularGeofence geofence = geofences.get(i);
                ids[i] = geofence.requestId;
                latitudes[i] = geofence.latitude;
                longitudes[i] = geofence.longitude;
                radii[i] = geofence.radius;
            }
            Intent intent = new Intent();
            intent.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
            intent.putExtra(GeofencingEvent.EXTRA_IDS, ids);
            intent.putExtra(GeofencingEvent.EXTRA_LATITUDES, latitudes);
            intent.putExtra(GeofencingEvent.EXTRA_LONGITUDES, longitudes);
            intent.putExtra(GeofencingEvent.EXTRA_RADII, radii);
            intent.putExtra(GeofencingEvent.EXTRA_LOCATION, location);
            return intent;
        }

        private void send(PendingIntent pendingIntent, Intent fillIn) {
            try {
                pendingIntent.send(context, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                // A cancelled PendingIntent can no longer be reached: its geofences go.
                removeByPendingIntent(pendingIntent);
            }
        }

        @Override
        public synchronized void onLocationChanged(Location location) {
            evaluate(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public synchronized void onProviderDisabled(String provider) {
            if (LocationSources.isLocationEnabled(manager)) {
                return;
            }
            // Location is off: every geofence is dropped and each PendingIntent is told so.
            List<PendingIntent> told = new ArrayList<>();
            for (Entry entry : new ArrayList<>(entries)) {
                if (!told.contains(entry.pendingIntent)) {
                    told.add(entry.pendingIntent);
                }
            }
            entries.clear();
            stopIfEmpty();
            for (PendingIntent pendingIntent : told) {
                Intent intent = new Intent();
                intent.putExtra(GeofencingEvent.EXTRA_ERROR_CODE, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE);
                send(pendingIntent, intent);
            }
        }
    }
}
