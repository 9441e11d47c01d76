/*
 * Progress callbacks bracket the modes-of-travel request; success receives the whole
 * ModeOfTravelResModel, not a list, while failure carries message, title and an internet-error
 * flag.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelResModel;

/**
 * Implemented by ClaimsVisitDetailsAct; ClaimMOTPresentorImp reports the claim modes-of-travel download.
 */
public interface ClaimMOTView {
    void showProgressDialog();
    void dismissProgressDialog();
    void downloadMOTListSuccess(ModeOfTravelResModel modeOfTravelResModel);
    void downloadMOTListFailure(String message, String title, boolean isInternetError);
}
