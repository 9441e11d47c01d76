package com.jalrera.travelizepremiumplusbeta.mvp.views;

/**
 * Implemented by SyncActivity: result of uploading one kind of offline data.
 */
public interface SyncActivityView {
    void showProgressDialog();
    void dismissProgressDialog();
    void syncSuccessFully(String message);
    void syncFailure(String message, String title, boolean isInternetError);
}
