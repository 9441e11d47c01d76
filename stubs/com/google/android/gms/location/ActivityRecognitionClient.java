/*
 * Stand-in for com.google.android.gms.location.ActivityRecognitionClient (play-services-location),
 * which needs the Play services app and its motion sensors model. Here the activity is derived
 * from the speed of the fixes Android's LocationManager delivers (the fix's own speed, else the
 * distance and time from the fix before): below 0.5 m/s still, below 2.5 m/s on foot (walking),
 * below 7 m/s on a bicycle, above that in a vehicle; without a speed, unknown. The confidence
 * falls toward the edges of each band and the rest goes to the neighbouring band. At most one
 * result per detection interval is sent to each PendingIntent, with the extras
 * ActivityRecognitionResult.extractResult reads.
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

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Every client in the process shares one Recognizer per LocationManager. The Recognizer starts
 * listening for location fixes on its first request and stops, forgetting the last fix, when its
 * last request is removed. Each fix becomes a speed, then a ranked list of activities, sent as two
 * parallel int arrays to each PendingIntent whose interval has passed. Unlike the library, both
 * request calls return a Task that is already complete, and a RUNNING or TILTING result is never
 * produced.
 */
public class ActivityRecognitionClient {

    private static final float STILL_BELOW = 0.5f;
    private static final float ON_FOOT_BELOW = 2.5f;
    private static final float ON_BICYCLE_BELOW = 7f;

    /** One recognizer per LocationManager, shared by all clients of the process. */
    private static final Map<LocationManager, Recognizer> RECOGNIZERS = new WeakHashMap<>();

    private final Context context;

    public ActivityRecognitionClient(Context context) {
        this.context = context;
    }

    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        recognizer().add(detectionIntervalMillis, callbackIntent);
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityUpdates(PendingIntent callbackIntent) {
        recognizer().remove(callbackIntent);
        return Tasks.forResult(null);
    }

    private Recognizer recognizer() {
        LocationManager manager = LocationSources.manager(context);
        synchronized (RECOGNIZERS) {
            Recognizer recognizer = RECOGNIZERS.get(manager);
            if (recognizer == null) {
                Context appContext = context.getApplicationContext();
                recognizer = new Recognizer(manager, appContext != null ? appContext : context);
                RECOGNIZERS.put(manager, recognizer);
            }
            return recognizer;
        }
    }

    /** The activities a speed in m/s suggests, most probable first. */
    static List<DetectedActivity> classify(float speed) {
        List<DetectedActivity> activities = new ArrayList<>();
        if (speed < STILL_BELOW) {
            int confidence = 50 + Math.round(50f * (STILL_BELOW - speed) / STILL_BELOW);
            activities.add(new DetectedActivity(DetectedActivity.STILL, confidence));
            activities.add(new DetectedActivity(DetectedActivity.ON_FOOT, 100 - confidence));
        } else if (speed < ON_FOOT_BELOW) {
            int confidence = bandConfidence(speed, STILL_BELOW, ON_FOOT_BELOW);
            activities.add(new DetectedActivity(DetectedActivity.ON_FOOT, confidence));
            activities.add(new DetectedActivity(DetectedActivity.WALKING, confidence));
            boolean lowerHalf = speed < (STILL_BELOW + ON_FOOT_BELOW) / 2;
            activities.add(new DetectedActivity(lowerHalf ? DetectedActivity.STILL : DetectedActivity.ON_BICYCLE, 100 - confidence));
        } else if (speed < ON_BICYCLE_BELOW) {
            int confidence = bandConfidence(speed, ON_FOOT_BELOW, ON_BICYCLE_BELOW);
            activities.add(new DetectedActivity(DetectedActivity.ON_BICYCLE, confidence));
            boolean lowerHalf = speed < (ON_FOOT_BELOW + ON_BICYCLE_BELOW) / 2;
            activities.add(new DetectedActivity(lowerHalf ? DetectedActivity.ON_FOOT : DetectedActivity.IN_VEHICLE, 100 - confidence));
        } else {
            int confidence = 50 + Math.round(50f * Math.min(1f, (speed - ON_BICYCLE_BELOW) / ON_BICYCLE_BELOW));
            activities.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, confidence));
            activities.add(new DetectedActivity(DetectedActivity.ON_BICYCLE, 100 - confidence));
        }
        Iterator<DetectedActivity> it = activities.iterator();
        while (it.hasNext()) {
            if (it.next().getConfidence() <= 0) {
                it.remove();
            }
        }
        Collections.sort(activities, new Comparator<DetectedActivity>() {
            @Override
            public int compare(DetectedActivity a, DetectedActivity b) {
                return b.getConfidence() - a.getConfidence();
            }
        });
        return activities;
    }

    /** 100 in the middle of the band, 50 at its edges. */
    private static int bandConfidence(float speed, float low, float high) {
        float halfWidth = (high - low) / 2;
        float fromEdge = Math.min(speed - low, high - speed);
        return 50 + Math.round(50f * fromEdge / halfWidth);
    }

    /** The speed in m/s of a fix, from the fix itself or from the one before; negative if unknown. */
    static float speedOf(Location location, Location previous) {
        if (location.hasSpeed()) {
            return location.getSpeed();
        }
        if (previous == null) {
            return -1f;
        }
        long nanos = location.getElapsedRealtimeNanos() - previous.getElapsedRealtimeNanos();
        double seconds = nanos > 0 ? nanos / 1e9 : (location.getTime() - previous.getTime()) / 1000.0;
        if (seconds <= 0) {
            return -1f;
        }
        return (float) (location.distanceTo(previous) / seconds);
    }

    private static final class Request {

        final PendingIntent pendingIntent;
        final long intervalMillis;
        long lastSentElapsed = Long.MIN_VALUE;

        Request(PendingIntent pendingIntent, long intervalMillis) {
            this.pendingIntent = pendingIntent;
            this.intervalMillis = intervalMillis;
        }
    }

    private static final class Recognizer implements LocationListener {

        private final LocationManager manager;
        private final Context context;
        private final List<Request> requests = new ArrayList<>();
        private Location previous;
        private boolean listening = false;

        Recognizer(LocationManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        synchronized void add(long intervalMillis, PendingIntent pendingIntent) {
            // The same PendingIntent replaces its earlier request.
            removeRequest(pendingIntent);
            requests.add(new Request(pendingIntent, intervalMillis));
            if (!listening) {
                // Listening asks for every fix (0 ms, 0 m) whatever the requested detection
                // interval, so the interval only limits how often each PendingIntent is sent.
                LocationSources.register(manager, this, 0L, 0f, Looper.getMainLooper());
                listening = true;
            }
        }

        synchronized void remove(PendingIntent pendingIntent) {
            removeRequest(pendingIntent);
            if (listening && requests.isEmpty()) {
                manager.removeUpdates(this);
                listening = false;
                previous = null;
            }
        }

        private void removeRequest(PendingIntent pendingIntent) {
            Iterator<Request> it = requests.iterator();
            while (it.hasNext()) {
                if (it.next().pendingIntent.equals(pendingIntent)) {
                    it.remove();
                }
            }
        }

        @Override
        public synchronized void onLocationChanged(Location location) {
            float speed = speedOf(location, previous);
            previous = location;
            List<DetectedActivity> activities = speed < 0
                    ? Collections.singletonList(new DetectedActivity(DetectedActivity.UNKNOWN, 100))
                    : classify(speed);
            int[] types = new int[activities.size()];
            int[] confidences = new int[activities.size()];
            for (int i = 0; i < activities.size(); i++) {
                types[i] = activities.get(i).getType();
                confidences[i] = activities.get(i).getConfidence();
            }
            long now = SystemClock.elapsedRealtime();
            for (Request request : new ArrayList<>(requests)) {
                if (request.lastSentElapsed != Long.MIN_VALUE && now - request.lastSentElapsed < request.intervalMillis) {
                    continue;
                }
                request.lastSentElapsed = now;
                Intent intent = new Intent();
                intent.putExtra(ActivityRecognitionResult.EXTRA_TYPES, types);
                intent.putExtra(ActivityRecognitionResult.EXTRA_CONFIDENCES, confidences);
                try {
                    request.pendingIntent.send(context, 0, intent);
                } catch (PendingIntent.CanceledException e) {
                    remove(request.pendingIntent);
                }
            }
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
