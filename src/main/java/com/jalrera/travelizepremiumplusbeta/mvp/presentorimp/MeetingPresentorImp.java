/*
 * Runs the meeting list, cancel and client-tag requests for a screen and sends each result back to
 * it. A request runs only when the connectivity check passes: it opens the view's progress dialog,
 * then calls the interactor with this presenter as the listener. Each callback closes that dialog
 * before forwarding its result, so every request that starts ends in exactly one dismiss. Both
 * fields are set once in the constructor and shared by all requests.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.MeetingIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.MeetingIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.MeetingPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.MeetingView;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Presenter for the scheduled meetings list. It registers itself as the listener of the meeting
 * interactor and forwards the results to meetingView.
 *
 * The presenter interface names its arguments (userId; meetingId, clientId, remarks, userId), but
 * they go to the interactor impl in its own order: the meeting status to list, and the location,
 * latitude, longitude and client id of the client to tag.
 */
public class MeetingPresentorImp implements MeetingIntractor.MeetingListDownlodeLisner, MeetingIntractor.OnCancelTheMeetingLisner,
        MeetingIntractor.OnTagLisner, MeetingPresentor {

    /**
     * Every request and callback uses this view without a null check, so the constructor must
     * receive a non-null view.
     */
    private MeetingView meetingView = null;
    private MeetingIntractor meetingIntractor = null;

    public MeetingPresentorImp(MeetingView meetingView) {
        this.meetingView = meetingView;
        // Each presenter creates and owns its interactor, and onStopMvpPresentor stops only this
        // instance.
        meetingIntractor = new MeetingIntractorImp();
    }

    @Override
    public void reqToGetTheListOfMeetingsFromPresentor(Context context, String status, AppCompatActivity activity, View attachView) {
        // When the check fails, no dialog is opened and no request is sent, so no callback arrives
        // and nothing needs dismissing.
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            meetingView.showProgressDialog();
            // Passing this routes the outcome to OnMeetingListDownlodeSuccess or
            // OnMeetingListDownlodeFail below.
            meetingIntractor.reqToServerToGetTheListOfMeetings(context, status, this);
        }
    }

    @Override
    public void reqToCancelTheMeeting(MeetingModel meeting, Context context, boolean isReschedule, AppCompatActivity activity, View attachView) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            meetingView.showProgressDialog();
            // The interactor takes isReschedule last, unlike this method, and hands it back in
            // OnMeetingCancelSuccessLisner so the view can tell a plain cancel from a reschedule.
            meetingIntractor.reqToCancelTheMeetingFromTheServer(meeting, context, this, isReschedule);
        }
    }

    @Override
    public void reqToTagTheClient(Context context, String location, String latitude, String longitude, String clientId,
                                  AppCompatActivity activity, View attachView) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            meetingView.showProgressDialog();
            // The location, latitude and longitude keep this order here; swapping them would tag
            // the client with wrong coordinates.
            meetingIntractor.reqToTag(context, location, latitude, longitude, clientId, this);
        }
    }

    @Override
    public void onStopMvpPresentor() {
        // Called when the screen stops; what the interactor does with a request still running is
        // up to it.
        meetingIntractor.onStopMvpIntractor();
    }

    @Override
    public void OnMeetingListDownlodeSuccess(ArrayList<MeetingModel> meetingList) {
        meetingView.dismissProgressDialog();
        meetingView.afterMeetingListDownlodeSuccess(meetingList);
    }

    @Override
    public void OnMeetingListDownlodeFail(String message, String title, boolean isInternetError) {
        // Closes the dialog before forwarding. The values are passed through unchanged.
        meetingView.dismissProgressDialog();
        meetingView.afterMeetingListDownlodeFail(message, title, isInternetError);
    }

    @Override
    public void OnMeetingCancelSuccessLisner(String message, boolean isReschedule, MeetingModel currentMeeting) {
        meetingView.dismissProgressDialog();
        meetingView.afterMeetingCancelSuccess(message, isReschedule, currentMeeting);
    }

    @Override
    public void OnMeetingCancelFailLisner(String message, String title, boolean isInternetError) {
        meetingView.dismissProgressDialog();
        meetingView.afterMeetingCancelFail(message, title, isInternetError);
    }

    @Override
    public void OnTagSuccess(String response) {
        meetingView.dismissProgressDialog();
        // The raw response string reaches the view as its message.
        meetingView.afterClientTagSuccess(response);
    }

    @Override
    public void OnTagFail(String message, String title, boolean isInternetError) {
        meetingView.dismissProgressDialog();
        meetingView.afterClientTagFail(message, title, isInternetError);
    }
}
