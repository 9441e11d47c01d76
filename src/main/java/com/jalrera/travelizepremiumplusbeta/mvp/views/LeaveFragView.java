package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.LeaveDataModel;

import java.util.ArrayList;

/**
 * Implemented by LeaveInfo; LeaveFragPresentorImp reports the leave list download and the
 * cancelling of a leave through it.
 */
public interface LeaveFragView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterLeaveListDownloadSuccess(ArrayList<LeaveDataModel> leaveDataModels);
    void afterLeaveListDownloadFail(String message, String title, boolean isInternetError);
    void afterLeaveCancelSuccess(String message);
    void afterLeaveCancelFail(String message, String title, boolean isInternetError);
}
