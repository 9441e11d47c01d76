package com.jalrera.travelizepremiumplusbeta.mvp.views;

/**
 * Implemented by HomeFragment and PostCheckInServices; BasePresentorImp reports check-in, check-out and
 * the periodic sync set-up and stop.
 */
public interface BaseView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterCheckInSuccess(String message);
    void afterCheckInFail(String message, String title, boolean isInternetError);
    void afterCheckOutSuccess(String message);
    void afterCheckOutFail(String message, String title, boolean isInternetError);
    void afterPeriodicDataSendingSyncRequestSuccess();
    void afterPeriodicDataSendingSyncRequestFail();
    void afterPeriodicDataSendingStopedSuccess();
    void afterPeriodicDataSendingStopedFail();
}
