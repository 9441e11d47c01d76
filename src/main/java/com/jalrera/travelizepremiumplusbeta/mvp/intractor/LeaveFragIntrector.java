/*
 * Declares the leave list operations: loading the leave list and cancelling a leave by its id.
 * Each has its own listener. A successful cancel returns a resCode string, and failures carry a
 * showRetry flag.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.LeaveDataModel;

import java.util.ArrayList;

public interface LeaveFragIntrector {

    void postToDOwnlodeTheLeaveListFromServer(Context context, LeaveListLoadLisner lisner);

    /**
     * Unlike the list call, this one takes the listener before Context.
     */
    void postReqToCancelLeaveFromServer(String strLEaveId, LeaveCancelLisner lisner, Context context);

    public interface LeaveCancelLisner{
        public void OnLeaveCancelSuccess(String resCode);
        public void OnLeaveCancelFail(String title, String message, boolean showRetry);
    }

    public interface LeaveListLoadLisner{
        public void OnLeaveListLoadSuccess(ArrayList<LeaveDataModel> leaveDataModels);
        public void OnLeaveListLoadfail(String title, String message, boolean showRetry);
    }

    void mvpOnStop();
}
