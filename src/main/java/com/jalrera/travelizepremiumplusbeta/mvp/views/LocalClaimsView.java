/*
 * Progress callbacks bracket the request for a month's visit dates; success hands over the
 * VisitByDateDataModel list, failure gives message, title and an internet-error flag.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.VisitByDateDataModel;

import java.util.ArrayList;

/**
 * Implemented by LocalClaimsDates: the visit dates of one month.
 */
public interface LocalClaimsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void OnLocalClaimsDateDownlodeSuccess(ArrayList<VisitByDateDataModel> visitByDateDataModels);
    void OnLocalClaimsDateDownlodeFail(String message, String title, boolean isInternetError);
}
