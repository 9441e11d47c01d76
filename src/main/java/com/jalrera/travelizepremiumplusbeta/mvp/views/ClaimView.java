/*
 * Progress callbacks bracket the claims list request, which ends in either the ClaimDetails list
 * or a failure with message, title and internet-error flag.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.ClaimDetails;

import java.util.ArrayList;

/**
 * Implemented by ClaimsNewFragment; ClaimPresenterImps reports the claim list download.
 */
public interface ClaimView {
    void showProgressDialog();
    void dismissProgressDialog();
    void onDownloadSuccessClaimsList(ArrayList<ClaimDetails> claimDetailsArrayList);
    void onDownloadFailClaimsList(String message, String title, boolean isInternetError);
}
