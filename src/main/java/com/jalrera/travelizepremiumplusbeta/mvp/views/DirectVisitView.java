package com.jalrera.travelizepremiumplusbeta.mvp.views;

/**
 * Implemented by HomeFragment, DirectvisitMvp and MyVisitFragment: results of adding a new client and
 * of saving a direct visit.
 */
public interface DirectVisitView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterAddingNewClientSuccess(String message);
    void afterAddingNewClientFail(String message, String title, boolean isInternetError);
    void afterDirectVisitSaveSuccess(String message);
    void afterDirectVisitSaveFail(String message, String title, boolean isInternetError);
}
