package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.dbModels.ScheduleMeetingModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.MeetingStatusFragmentIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.MeetingStatusFragmentIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.MeetingStatusFragPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.MeetingStatusView;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

/**
 * Presenter for a meeting's status. It registers itself as both listeners of the interactor (the
 * upload to the server and the offline save) and forwards the results to meetingStatusView.
 *
 * The presenter interface names the upload's arguments (meetingId, newDateTime, emailIds,
 * description, purposeId, reason, userId), but they go to the interactor impl in its own order:
 * the follow-up time and date, the photo in Base64, the remarks, the app's km remarks, the in time
 * and the out time. The interactor reads the meeting id from the started-route preference.
 */
public class MeetingStatusFragPresentorImp implements MeetingStatusFragmentIntractor.OnMeetingStatusSaveLisner,
        MeetingStatusFragmentIntractor.OnMeetingStatusUplodeLisner, MeetingStatusFragPresentor {

    private MeetingStatusView meetingStatusView = null;
    private MeetingStatusFragmentIntractor meetingStatusFragmentIntractor = null;

    public MeetingStatusFragPresentorImp(MeetingStatusView meetingStatusView) {
        this.meetingStatusView = meetingStatusView;
        meetingStatusFragmentIntractor = new MeetingStatusFragmentIntractorImp();
    }

    @Override
    public void reqToUpdateTheMeetingStatusToOfflineTheServer(ScheduleMeetingModel meetingModel, Context context, AppCompatActivity activity, View attachView) {
        // Saved to the local table; the upload worker sends it once a network is connected.
        meetingStatusView.showProgressDialog();
        meetingStatusFragmentIntractor.reqTomeetingStatusToServer(meetingModel, context, this);
    }

    @Override
    public void reqToUpdateTheMeetingStatusToTheServer(Context context, int status, String onTime, String onDate, String imageStringInBase64,
                                                       String remarks, String remarksTravelize, String inTime, String outTime,
                                                       AppCompatActivity activity, View attachView) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            meetingStatusView.showProgressDialog();
            meetingStatusFragmentIntractor.reqToUplodeTheMeetingStatusToTheServer(context, status, onTime, onDate, this,
                    imageStringInBase64, remarks, remarksTravelize, inTime, outTime);
        }
    }

    /**
     * Declared by the presenter interface; nothing in the app calls it and the interactor has no
     * matching request, so it does nothing.
     */
    @Override
    public void validateMeetingStatus(Context context, int status, String meetingId, String userId, AppCompatActivity activity, View attachView) {
    }

    @Override
    public void onStopMvpPresentor() {
        // Stops the interactor this presenter created.
        meetingStatusFragmentIntractor.onStopMvpIntractor();
    }

    @Override
    public void OnMeetingStatusSuccess(Context context, String message) {
        meetingStatusView.dismissProgressDialog();
        meetingStatusView.afterMeetingStatusSaveSuccess(message);
    }

    @Override
    public void OnMeetingStatusSaveFail(String message, String title, boolean isInternetError) {
        meetingStatusView.dismissProgressDialog();
        meetingStatusView.afterMeetingStatusSaveFail(message, title, isInternetError);
    }

    @Override
    public void onMeetingStatusUplodeSuccess(String message) {
        meetingStatusView.dismissProgressDialog();
        meetingStatusView.afterMeetingStatusUplodeSuccess(message);
    }

    @Override
    public void onMeetingStatusUplodeFail(String message, String title, boolean isInternetError) {
        meetingStatusView.dismissProgressDialog();
        meetingStatusView.afterMeetingStatusUplodeFail(message, title, isInternetError);
    }
}
