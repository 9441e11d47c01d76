/*
 * Declares two requests for km readings. One builds the reading from separate reading, time,
 * picture, user and comment strings, and the other takes a ready OfflineKmReadingModel record.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineKmReadingModel;

public interface KmReadingPresenter {
    void reqToAddKmReadingDB(String reading,String inTime,String kmPic,String userID,String comment,Context context,
                             AppCompatActivity activity, View attachView);

    void reqToSaveKmReadingDB(OfflineKmReadingModel kmReadingModel,Context context,AppCompatActivity activity,View attachView);
}
