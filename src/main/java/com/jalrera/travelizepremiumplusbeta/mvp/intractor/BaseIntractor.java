/*
 * Declares check-in, check-out, and starting and stopping a periodic data sync. Check-in and
 * check-out take latitude, longitude and time as strings plus an isWorkOnline flag. They answer
 * with a response string, or with a failure whose flag is named isInternetConnected. The two sync
 * calls answer only with success or failure and carry no data.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

public interface BaseIntractor {

    /**
     * Here the listener is the first argument, ahead of Context, unlike most interactors in this
     * package.
     */
    void reqToPerformCheckInFromServer(CheckInLisner listener, Context context, String strLat, String strLong, String strTime, Boolean isWorkOnline);

    void reqToPerformCheckOutFromServer(CheckOutLisner listener, Context context, String strLat, String strLong, String strTime, Boolean isWorkOnline);

    /**
     * Setting and stopping the sync are separate calls with separate listeners, and neither
     * returns a payload.
     */
    void reqToSetThePeriodicDataSync(OnPeriodicSyncDataSetLisner listener, Context context);

    void reqToStopThePeriodicDataSync(OnPeriodicDataSyncStopLisner listener, Context context);

    void OnMvpStop();


    public interface CheckInLisner {

        void OnCheckInSuccesLisner(String response);

        void OnCheckInFailLisner(String title, String message, boolean isInternetConnected);
    }

    public interface CheckOutLisner {
        void OnCheckOutSuccessLisner(String response);

        void OnCheckOutFailLisner(String title, String message, boolean isInternetConnected);
    }

    public interface OnPeriodicSyncDataSetLisner {
        public void OnPeriodicSyncDataSetSuccess();

        public void OnPeriodicSyncDataSetFailed();
    }

    public interface OnPeriodicDataSyncStopLisner {
        public void OnPeriodicSyncDataStopSuccess();

        public void OnPeriodicSyncDataStopFail();
    }


}
