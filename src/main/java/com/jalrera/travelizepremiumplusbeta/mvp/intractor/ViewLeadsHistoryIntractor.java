/*
 * Declares the lead history request, which takes a lead id as a string and reports either a list
 * of LeadsHistoryDataModel or a message, title and retry flag, along with OnStopMvp.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.LeadsHistoryDataModel;

import java.util.ArrayList;

public interface ViewLeadsHistoryIntractor
{
    public void reqToGetLeadHistory(Context context, String leadId, OnLeadHistoryDownloadLisner lisner);
    public void OnStopMvp();

    interface OnLeadHistoryDownloadLisner
    {
        public void OnLeadHistoryDownloadSuccess(ArrayList<LeadsHistoryDataModel> leadHistoryList);
        public void OnLeadHistoryDownloadFail(String message,String title,boolean isRetry);
    }
}
