package com.jalrera.travelizepremiumplusbeta.mvp.views;

/**
 * Implemented by MeetingDetails, MeetingLocEndActivity and SkipDirection: the route button text and
 * the results of starting and ending a meeting route.
 */
public interface DirectionView {
    void showProgressDialog();
    void dismissProgressDialog();
    void setTheButtonText(String buttonText);
    void performStartRoute(String message);
    void performStartRouteFail(String message, String title, boolean isInternetError);
    void performEndRoute(String message);
    void performEndRouteFail(String message, String title, boolean isInternetError);
}
