/*
 * Declares two calls for complaint tickets. One downloads the issue types. The other applies an
 * issue for a client, taking an issue type id, a description and remarks. reqToMVPOnStop is the
 * lifecycle hook.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.IssueTypeDataModel;

import java.util.ArrayList;

public interface ComplaintTicketIntractor {

    void reqToPostDownlodeIssueTypesFromIntractor(Context context, OnIssueTypePostLisner listner);

    void reqToPostIssueApplyFromInteractor(Context context, String strClientid, String strIssueTypeid, String strDescription, String strRemarks, OnIssueApplyLisner listner);

    public interface OnIssueTypePostLisner{
        public void OnIssueTypePostSuccess(ArrayList<IssueTypeDataModel> issueTypeDataModels);
        public void OnIssueTypePostFail(String title, String message, boolean showButton);
    }

    public interface OnIssueApplyLisner{
        /**
         * Success carries a title, a message and showButton, the same shape as failure. A caller
         * can therefore show the same kind of dialog for either outcome.
         */
        public void OnIssueApplySuccess(String title, String message, boolean showButton);
        public void OnIssueApplyFail(String title, String message, boolean showButton);
    }

    void reqToMVPOnStop();
}
