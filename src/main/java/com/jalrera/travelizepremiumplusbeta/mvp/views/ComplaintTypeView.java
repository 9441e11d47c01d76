/*
 * Progress callbacks bracket the complaint type request; failure gives message, title and an
 * isCancelable flag, in place of the internet-error flag the claim views use.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.ComplaintTypeDataModel;

import java.util.ArrayList;

/**
 * Implemented by ComplaintTicketActivity: result of the complaint type download.
 */
public interface ComplaintTypeView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterComplaintTypeDownlodeSuccess(ArrayList<ComplaintTypeDataModel> complaintTypeDataModels);
    void afterComplaintTypeDownlodeFail(String message, String title, boolean isCancelable);
}
