package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.LeadsHistoryDataModel;

import java.util.ArrayList;

/**
 * Implemented by LeadsAct; ViewLeadsHistoryPresentorImp reports one lead's history download
 * through it.
 */
public interface ViewLeadsHistoryView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterLeadHistoryDownloadSuccess(ArrayList<LeadsHistoryDataModel> leadsHistoryDataModels);
    void afterLeadHistoryDownloadFail(String message, String title, boolean isInternetError);
}
