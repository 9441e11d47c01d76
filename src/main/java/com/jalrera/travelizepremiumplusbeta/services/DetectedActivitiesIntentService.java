/*
 * Maps one activity-recognition result to a broadcast telling listeners whether location requests
 * should run and which activity label applies. onHandleIntent reads each probable activity's
 * confidence into per-type counters. It then picks one of three outcomes in a fixed order of
 * checks and passes it to isStartLocReq, which sends the broadcast.
 */
package com.jalrera.travelizepremiumplusbeta.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

public class DetectedActivitiesIntentService extends IntentService {


    /**
     * Sends one broadcast carrying the start flag and the activity label under fixed keys, so only
     * receivers registered for this action string get it.
     */
    private void isStartLocReq(String detectedActivityName,boolean isStartLoc) {
        Intent intent = new Intent("ACTIVITY_DETECTION_BROADCAST_RECIVER_ACTION_NAME");
        intent.putExtra("ACTIVITY_DETECTION_BROADCAST_IS_START_LOC_REQ_BOOLEAN_KEY",isStartLoc);
        intent.putExtra("ACTIVITY_DETECTION_BROADCAST_DETECTED_USER_ACTIVITY_KEY",detectedActivityName);
        sendBroadcast(intent);
    }

    /**
     * IntentService uses this name for its worker thread, and onHandleIntent runs on that thread
     * one intent at a time.
     */
    public DetectedActivitiesIntentService() {
        super("DetectedActivitiesIS");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ActivityRecognitionResult recognitionResult = ActivityRecognitionResult.extractResult(intent);
        ArrayList<DetectedActivity> detectedActivities = (ArrayList) recognitionResult.getProbableActivities();
        // The counters start at zero, so an activity missing from the probable list counts as zero
        // confidence in the checks below.
        int onFoot = 0;
        int onBicycle = 0;
        int walking = 0;
        int running = 0;
        int inVehicle = 0;
        int inUnknown = 0;

        for (int i = 0; i < detectedActivities.size(); i++) {
            switch (detectedActivities.get(i).getType()) {
                case DetectedActivity.IN_VEHICLE: {
                    inVehicle = detectedActivities.get(i).getConfidence();
                    break;
                }
                case DetectedActivity.ON_BICYCLE: {
                    onBicycle = detectedActivities.get(i).getConfidence();
                    break;
                }
                case DetectedActivity.ON_FOOT: {
                    onFoot = detectedActivities.get(i).getConfidence();
                    break;
                }
                case DetectedActivity.STILL:
                case DetectedActivity.TILTING: {
                    detectedActivities.get(i).getConfidence();
                    break;
                }
                case DetectedActivity.WALKING: {
                    walking = detectedActivities.get(i).getConfidence();
                    break;
                }
                case DetectedActivity.RUNNING: {
                    running = detectedActivities.get(i).getConfidence();
                    break;
                }
                case DetectedActivity.UNKNOWN: {
                    inUnknown = detectedActivities.get(i).getConfidence();
                    break;
                }

                default:{
                    break;
                }
            }
        }


        // Vehicle and unknown confidences are added together. For example, vehicle 20 plus unknown
        // 15 gives 35, which passes, and the label is "Vehicle" because 15 is not above 30; with
        // unknown 40 the label becomes "Unknown".
        if ((inVehicle + inUnknown) >= 30) {
            isStartLocReq((inUnknown > 30) ? "Unknown" : "Vehicle",true);
        }// In vehicle events
        else if (onBicycle>= 75 || walking >= 75 || running >=75 || onFoot >= 75) {

            // Reached only when the vehicle-plus-unknown sum is under 30 and any one of the four
            // on-foot types is at least 75. For example, walking 80 with vehicle 10 and unknown 10
            // gives "Walking".
            isStartLocReq("Walking",true);

        } else {
            // Every other case, including a weak mix such as walking 60 and bicycle 60, stops
            // location requests.
            isStartLocReq("Still",false);
        }








    }
}
