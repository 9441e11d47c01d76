/*
 * Declares two calls. One registers a new client from its contact and location fields. The other
 * uploads a stored direct visit as an OfflineDirectVisitModel. Each reports a response string, or
 * a failure title, message and showButton flag, to its own listener.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineDirectVisitModel;

public interface DirectVisitIntractor {

     /**
      * Every client field is a String, pincode, type and category included.
      */
     void reqToAddNewClientTOServer(String strClientName, String strAddress, String strMobile, String strEmail, String strCity, String strState, String strPincode, String strType, String strCategory, Context context, OnAddingNewClientLisner lisner);

     void reqToSaveDirectVisitToServer(OfflineDirectVisitModel uploadingDirectVisit, Context context, OnDirectVisitSaveLisner lisner);

    public interface OnDirectVisitSaveLisner{

         void OnDirectVisitSaveSuccess(String response);

         void OnDirectVisitSaveFail(String title, String message, boolean showButton);
    }

    public interface OnAddingNewClientLisner{

         void OnAddingNewClientSuccess(String response);

         void OnAddingNewCLientFail(String title, String message, boolean showButton);
    }
}
