/*
 * Declares the lead operations for an MVP layer: fetching lead statuses, adding a lead and
 * updating a lead. Each request has its own listener. Success returns a payload, and failure
 * returns a title, a message and a showButton flag.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplusbeta.model.StatusDataModel;

import java.util.ArrayList;

public interface AddLeadsIntractor {
    public void ReqToGetTheStatusFromTheServer(Context context,OnStatusDownloadLisner lisner);

    /**
     * Adding a lead takes an address, a LatLng location and notes. Results arrive on
     * OnLeadAddLisner.
     */
    public void reqToAddLeads(Context context,String strName,String strPhoneNumber,String strEmail,String strAddress,LatLng latlng,String strStatus,String strNotes,OnLeadAddLisner lisner);

    /**
     * Updating identifies the lead by strLeadId and, unlike adding, takes no address, location or
     * notes.
     */
    public void reqToUpdateLeads(Context context, String strLeadId,String strName,String strPhonenumber,String strEmail,String strStatus,OnLeadupdateLisner lisner);

    public interface OnStatusDownloadLisner{
        public void OnStatusDownloadSuccess(ArrayList<StatusDataModel> statusDataModel);

        public void OnStatusDownloadFail(String title, String message, boolean showButton);
    }

    public interface OnLeadAddLisner{
        public void OnLeadAddSuccess(String isAdded);

        public void OnLeadAddFail(String title, String message, boolean showButton);
    }

    public interface OnLeadupdateLisner{
        public void OnLeadUpdateSuccess(String isUpdated);

        public void OnLeadupdateFail(String title, String message, boolean showButton);
    }

    public void OnStopMvp();
}
