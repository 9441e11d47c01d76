package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.JaldiLeadsDataModel;

import java.util.ArrayList;

/**
 * Implemented by LeadsAct; JaldiLeadsPresentorImp reports the leads list download through it.
 */
public interface JaldiLeadsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterJaldiLeadsDownloadSuccess(ArrayList<JaldiLeadsDataModel> jaldiLeadsDataModels);
    void afterJaldiLeadsDownloadFail(String message, String title, boolean isInternetError);
}
