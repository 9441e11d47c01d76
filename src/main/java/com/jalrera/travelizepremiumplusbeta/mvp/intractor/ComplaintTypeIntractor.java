/*
 * Declares how the complaint type list is downloaded as ComplaintTypeDataModel entries. Failure
 * carries a title, a message and showButton, and onStopMvpIntractor is the lifecycle hook.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.ComplaintTypeDataModel;

import java.util.ArrayList;

public interface ComplaintTypeIntractor {

    void reqToComplaintTypeListFromTheServer(Context context, OnComplaintTypeDownlodeLisner listner);

    void onStopMvpIntractor();

    public interface OnComplaintTypeDownlodeLisner{
        public void OnComplaintTypeDownlodeSuccess(ArrayList<ComplaintTypeDataModel> complaintTypeDataModels);
        public void OnComplaintTypeDownlodeFail(String title, String message, boolean showButton);
    }
}
