/*
 * Declares two presenter requests for a direct visit. One sends a new client's details, with the
 * location as latitude and longitude strings plus purpose and remarks, and the other takes a ready
 * OfflineDirectVisitModel record.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineDirectVisitModel;

public interface DirectVisitPresentor {
    void reqToAddTheNewClientToServer(String userId, String clientName, String contactNumber, String email, String address,
                                      String latitude, String longitude, String purpose, String remarks, Context context,
                                      AppCompatActivity activity, View attachView);

    void reqToSaveDirectVisit(OfflineDirectVisitModel directVisitModel, Context context, AppCompatActivity activity, View attachView);
}
