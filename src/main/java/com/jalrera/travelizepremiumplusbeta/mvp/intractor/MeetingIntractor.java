/*
 * Declares meeting operations: listing meetings from a date, tagging a client and cancelling a
 * meeting. Each has its own listener, and onStopMvpIntractor is the lifecycle hook.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;

import java.util.ArrayList;

public interface MeetingIntractor {

    void reqToServerToGetTheListOfMeetings(Context context,String strFromDate,MeetingListDownlodeLisner lisner);

    /**
     * Tagging takes a client id with a name, a password and an alternative password. Success
     * returns a response string.
     */
    void reqToTag(Context context,String strClientId,String strName,String strPassword,String strAlternativePassword,OnTagLisner lisner);

    void reqToCancelTheMeetingFromTheServer(MeetingModel currentMeeting, Context context, OnCancelTheMeetingLisner lisner,boolean isonline);

    public interface OnTagLisner{
        public void OnTagSuccess(String response);

        public void OnTagFail(String title, String message, boolean showButton);
    }

    public interface MeetingListDownlodeLisner{
        public void OnMeetingListDownlodeSuccess(ArrayList<MeetingModel> meetingList);

        public void OnMeetingListDownlodeFail(String title, String message, boolean showButton);
    }

    public interface OnCancelTheMeetingLisner{
        /**
         * Success hands back the meeting id, the isonline flag and the MeetingModel, so the
         * listener can act on the cancelled meeting without keeping its own reference.
         */
        public void OnMeetingCancelSuccessLisner(String strMeetingId,boolean isonline,MeetingModel currentMeeting);

        public void OnMeetingCancelFailLisner(String title, String message, boolean showButton);
    }

    void onStopMvpIntractor();
}
