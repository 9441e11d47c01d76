/*
 * Declares six downloads from the server: scheduled meetings, direct visits, check-ins,
 * check-outs, complaints and km readings. Each download is paired with its own listener interface.
 * Every listener has one success callback taking a message and one failure callback taking title,
 * body and a boolean. Here the title comes first, unlike the message-first failure callbacks in
 * the other interfaces.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

public interface SyncActivityInteractor
{
    public void reqToPerformScheduleMeetingFromServer(SyncScheduleMeeting lisener, Context context);
    public void reqToPerformDirectVisitFromServer(SyncDirectVisitReport lisener, Context context);
    public void reqToPerformCheckInFromServer(SyncCheckinReports lisener, Context context);
    public void reqToPerformCheckOutFromServer(SyncCheckOutReports lisener, Context context);
    public void reqToComplaintsList(SyncComplaintsList lisener, Context context);
    public void reqToKmReadingFromServer(SyncKmReading lisener, Context context);
    /**
     * Its failure callback has the same name and parameter types as the one in
     * SyncScheduleMeeting. A class implementing both listeners therefore has a single method
     * serving both failures.
     */
    public interface SyncKmReading
    {
        public void OnKmReadingSuccessLisener(String message);
        public void OnScheduleMeetingFailListerner(String title, String body, boolean canExit);
    }
    public interface SyncComplaintsList
    {
        public void OnComplaintsSuccessLisener(String message);
        public void OnComplaintsFailListerner(String title, String body, boolean restartButton);
    }
    public interface SyncDirectVisitReport
    {
        public void OnDirectVisitSuccessListner(String message);
        public void OnDirectVisitFailListerner(String title, String body, boolean restartButton);
    }
    public interface SyncScheduleMeeting
    {
        public void OnScheduleMeetingSuccessLisener(String message);
        public void OnScheduleMeetingFailListerner(String title, String body, boolean restartButton);
    }
    public interface SyncCheckOutReports
    {
        public void OnCheckOutSuccesListner(String message);
        public void OnCheckOutFailListner(String title, String body, boolean reload);
    }
    public interface SyncCheckinReports
    {
        public void OnCheckInSuccesListner(String message);
        public void OnCheckInFailListner(String title, String body, boolean reload);
    }
}
