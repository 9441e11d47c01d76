/*
 * Two outcome pairs share one progress dialog pair: adding a reading, and saving a reading, each
 * reported by its own success and failure callbacks.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.views;

/**
 * Implemented by KmReadingActivity: results of saving a meter reading.
 */
public interface KmReadingView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterAddingKmReadingSuccess(String message);
    void afterAddingKmReadingFail(String message, String title, boolean isInternetError);
    void afterKmReadingSaveSuccess(String message);
    void afterKmReadingSaveFail(String message, String title, boolean isInternetError);
}
