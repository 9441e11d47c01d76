/*
 * Declares the requests a meeting status screen can make and the callbacks that carry their
 * results. One request sends a meeting id with status, remarks, coordinates, address, next meeting
 * date and photo JSON. The other sends a whole ScheduleMeetingModel. Each request takes its own
 * listener, and each listener has a success callback and a failure callback taking message, title
 * and a boolean flag.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.dbModels.ScheduleMeetingModel;

public interface MeetingStatusFragmentIntractor
{

    public void onStopMvpIntractor();

    /**
     * The meeting id goes in as an int, but both success callbacks return it as a String. Latitude
     * and longitude travel as strings, and nextMeetingDate has no declared format.
     */
    public void reqToUplodeTheMeetingStatusToTheServer(Context context, int meetingId,
                                                       String status, String remarks,
                                                       OnMeetingStatusUplodeLisner lisner,
                                                       String latitudeString, String longitudeString,
                                                       String address, String nextMeetingDate, String photoJson);


    public void reqTomeetingStatusToServer(ScheduleMeetingModel meetingModel,
                                           Context context,
                                           OnMeetingStatusSaveLisner lisner
                                           );


    public interface OnMeetingStatusSaveLisner
    {
        public void OnMeetingStatusSuccess(Context context,String MeetingID);
        public void OnMeetingStatusSaveFail(String msg, String title, boolean exitApp);

    }



    public interface OnMeetingStatusUplodeLisner
    {
        public void onMeetingStatusUplodeSuccess(String MeetingID);

        public void onMeetingStatusUplodeFail(String msg, String title, boolean exitApp);

    }

}
