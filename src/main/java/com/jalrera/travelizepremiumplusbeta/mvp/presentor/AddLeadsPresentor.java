/*
 * Declares the presenter operations for adding and updating leads, loading business products and
 * lead statuses, and stopping work in flight. Each request method takes a context plus the
 * activity and view it reports to, and reqTOStopMvp ends the work.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;

public interface AddLeadsPresentor {

    void reqToAddLeadsToTheServer(Context context,String businessName,String clientName,String contactNumber,String email,
                                  LatLng latLng,String purpose,String productId, AppCompatActivity activity, View attachView);
   void reqODownloadBusinessProductsFromServer(Context context, AppCompatActivity activity, View attachView);
   void reqToUpdateLead(Context context,String leadId,String leadName,String mobileNumber,String email,String status, AppCompatActivity activity, View attachView);
   void reqToGetTheStatusFromTheServer(Context context, AppCompatActivity activity, View attachView);

    void reqTOStopMvp();
}
