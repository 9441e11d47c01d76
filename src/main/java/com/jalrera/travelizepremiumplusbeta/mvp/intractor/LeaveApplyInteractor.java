/*
 * Declares how leave is applied for. One call downloads the leave types. Another submits an
 * application with a start date, an end date, a leave type id and a reason.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.LeaveTypeDataModel;

import java.util.ArrayList;

public interface LeaveApplyInteractor {

    void reqToPostDownlodeLeaveTypesFromIntractor(Context context, OnLeaveTypePostLisner listner);

    void reqToPostLeaveApplyFromInteractor(Context context, String strStartDate, String strToDate, String strLeaveTypeId, String strReason, OnLeaveApplyLisner listner);

    public interface OnLeaveTypePostLisner{
        public void OnLeaveTypePostSuccess(ArrayList<LeaveTypeDataModel> leaveTypeDataModels);
        public void OnLeaveTypePostFail(String title, String message, boolean showButton);
    }

    public interface OnLeaveApplyLisner{
        /**
         * Success carries a title, a message and showButton, the same shape as failure, so both
         * outcomes can be shown the same way.
         */
        public void OnLeaveApplySuccess(String title, String message, boolean showButton);
        public void OnLeaveApplyFail(String title, String message, boolean showButton);


    }

    void reqToMVPOnStop();
}
