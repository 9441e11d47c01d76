package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.PurposeList;

import java.util.ArrayList;

/**
 * Implemented by SyncActivity and by DownloadDataService (a Service), so it has its own client
 * progress callbacks and no showProgressDialog/dismissProgressDialog.
 */
public interface ClientListDownloadView {
    void showClientsProgressDialog();
    void dismissClientsProgressDialog();
    void afterGettingClientCountSuccess(int clientCount);
    void afterGettingClientCountFail(String message, String title, boolean isInternetError);
    void afterClientListDownloadSuccess(ArrayList<CustomerDataModel> customerDataModels);
    void afterClientListDownloadFail(String message, String title, boolean isInternetError);
    void downloadMeetingPurposeListSuccess(ArrayList<PurposeList> purposeLists);
    void downloadMeetingPurposeListFailed(String message, String title, boolean isInternetError);
}
