/*
 * Stand-in for com.google.android.gms.location.ActivityRecognitionResult (play-services-location),
 * which needs the Play services app. Reads the extras that the stand-in ActivityRecognitionClient
 * puts into the PendingIntent it sends.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecognitionResult {

    static final String EXTRA_TYPES = "com.google.android.gms.location.activityrecognition.TYPES";
    static final String EXTRA_CONFIDENCES = "com.google.android.gms.location.activityrecognition.CONFIDENCES";

    private final ArrayList<DetectedActivity> probableActivities;

    private ActivityRecognitionResult(ArrayList<DetectedActivity> probableActivities) {
        this.probableActivities = probableActivities;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_TYPES);
    }

    /** The result the intent carries, or null when it carries none. */
    public static ActivityRecognitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        int[] types = intent.getIntArrayExtra(EXTRA_TYPES);
        int[] confidences = intent.getIntArrayExtra(EXTRA_CONFIDENCES);
        ArrayList<DetectedActivity> activities = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            activities.add(new DetectedActivity(types[i], confidences[i]));
        }
        return new ActivityRecognitionResult(activities);
    }

    /** Most probable first. */
    public List<DetectedActivity> getProbableActivities() {
        return probableActivities;
    }
}
