package com.jalrera.travelizepremiumplusbeta.mvp.views;

/**
 * Implemented by ComplaintTicketActivity: result of saving a complaint offline.
 */
public interface ComplainsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterAddingComplainsSuccess(String message);
    void afterAddingComplainsFail(String message, String title, boolean isCancelable);
}
