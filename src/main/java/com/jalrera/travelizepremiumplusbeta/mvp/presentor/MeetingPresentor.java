/*
 * Declares presenter operations to list a user's meetings, cancel one, tag a client to a meeting
 * with remarks, and stop the work.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;

public interface MeetingPresentor {
    void reqToGetTheListOfMeetingsFromPresentor(Context context, String userId, AppCompatActivity activity, View attachView);
    /**
     * updateUI is a flag passed with the cancel request, and marking it final in an interface does
     * not bind implementations.
     */
    void reqToCancelTheMeeting(MeetingModel meeting, Context context,final boolean updateUI, AppCompatActivity activity, View attachView);
    void onStopMvpPresentor();
    void reqToTagTheClient(Context context,String meetingId, String clientId, String remarks, String userId,
                           AppCompatActivity activity, View attachView);
}
