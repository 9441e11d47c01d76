package com.jalrera.travelizepremiumplusbeta.mvp.views;

/**
 * Implemented by MeetingStatus: the meeting status sent to the server, or saved offline for the
 * upload worker when there is no network.
 */
public interface MeetingStatusView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterMeetingStatusUplodeSuccess(String message);
    void afterMeetingStatusUplodeFail(String message, String title, boolean isInternetError);
    void afterMeetingStatusSaveSuccess(String message);
    void afterMeetingStatusSaveFail(String message, String title, boolean isInternetError);
}
