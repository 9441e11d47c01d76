/*
 * Declares three independent downloads, each with its own listener: the client list, the list of
 * purposes and the client count. Each failure callback carries a title, a message and a showButton
 * flag.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.PurposeList;

import java.util.ArrayList;

public interface ClientListDownloadIntractor {

    void reqToDownloadClientListFromServer(Context context,OnClientListDownloadLisner listener);

    public interface OnClientListDownloadLisner{
        public void OnClientListDownloadSuccess(ArrayList<CustomerDataModel> customerDataModels);
        public void OnClientListDownloadFail(String title, String message, boolean showButton);
    }

    /**
     * PurposeList comes from the dbModels package, not the model package used by the client list.
     */
    void reqToDownloadPurposeFromServer(Context context,OnPurposeListDownloadLisner listener);

    public interface OnPurposeListDownloadLisner{
        public void OnPurposeListDownloadSuccess(ArrayList<PurposeList> purposeList);
        public void OnPurposeListDownloadFail(String title, String message, boolean showButton);
    }

    /**
     * The count arrives as an int, apart from the list itself, so a caller can learn how many
     * clients there are without fetching them.
     */
    void reqToDownloadClientCountFromServer(Context context,OnClientListCountDownloadLisner listener);

    public interface OnClientListCountDownloadLisner{
        public void OnClientListCountDownloadSuccess(int count);
        public void OnClientListCountDownloadFail(String title, String message, boolean showButton);
    }
}
