/*
 * Progress callbacks bracket the visit-details request; its outcome is either both lists or a
 * failure carrying message, title and internet-error flag.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.AttendanceListDataModel;
import com.jalrera.travelizepremiumplusbeta.model.ClaimsVisitDetailsDataModel;

import java.util.ArrayList;

/**
 * Implemented by ClaimsVisitDetailsAct; ClaimsVisitDetailsPresentorImp reports one day's visits and
 * attendance rows.
 */
public interface ClaimVisitDetailsView {
    void showProgressDialog();
    void dismissProgressDialog();
    /**
     * Visits and attendance rows arrive together in one call, as two separate lists.
     */
    void OnClaimsVisitDetailsDOwnlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> visitDetailsList, ArrayList<AttendanceListDataModel> attendanceList);
    void OnClaimVisitDetailsDownlodeFail(String message, String title, boolean isInternetError);
}
