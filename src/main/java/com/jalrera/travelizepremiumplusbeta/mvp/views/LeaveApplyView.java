package com.jalrera.travelizepremiumplusbeta.mvp.views;

import android.view.View;

import com.jalrera.travelizepremiumplusbeta.model.LeaveTypeDataModel;

import java.util.ArrayList;

/**
 * Implemented by LeaveInfo; LeaveApplyPresentorImp reports the leave types download, the leave
 * request and a failed validation (with the view the request came from) through it.
 */
public interface LeaveApplyView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterLeaveTypeDownloadSuccess(ArrayList<LeaveTypeDataModel> leaveTypeDataModels);
    void afterLeaveTypeDownloadFail(String message, String title, boolean isInternetError);
    void afterLeaveApplySuccess(String message);
    void afterLeaveApplyFail(String message, String title, boolean isInternetError);
    void afterLeaveApplyValidationFail(View view, String message);
}
