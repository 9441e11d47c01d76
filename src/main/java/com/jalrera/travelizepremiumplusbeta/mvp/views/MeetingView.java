package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;

import java.util.ArrayList;

/**
 * Implemented by MeetingsFragment: the scheduled meetings list, cancelling (or cancelling to
 * reschedule) a meeting, and tagging a meeting's client location.
 */
public interface MeetingView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterMeetingListDownlodeSuccess(ArrayList<MeetingModel> meetingModels);
    void afterMeetingListDownlodeFail(String message, String title, boolean isInternetError);
    void afterMeetingCancelSuccess(String message, boolean isReschedule, MeetingModel meetingModel);
    void afterMeetingCancelFail(String message, String title, boolean isInternetError);
    void afterClientTagSuccess(String message);
    void afterClientTagFail(String message, String title, boolean isInternetError);
}
