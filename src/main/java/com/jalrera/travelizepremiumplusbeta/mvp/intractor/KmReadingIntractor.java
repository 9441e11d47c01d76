/*
 * Declares how km readings are saved. reqToSaveKmReadingToServer sends a stored
 * OfflineKmReadingModel and reports on OnAddingKmReading, with a response string or a failure
 * title, message and showButton flag. KmReadingSaveLisner declares the same pair of callbacks
 * under other names.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineKmReadingModel;

public interface KmReadingIntractor {

    void reqToSaveKmReadingToServer(OfflineKmReadingModel uploadingReading, Context context, OnAddingKmReading lisner);

    void reqToAddKmReadingDB(String strClientName, String strAddress, String strMobile, String strEmail, String strCity, Context context, KmReadingIntractor lisner);

    public interface OnAddingKmReading{
         void OnAddingKmReadingSuccess(String response);

         void OnAddingKmReadingFail(String title, String message, boolean showButton);
    }

    interface KmReadingSaveLisner {

        void OnKmReadingSaveSuccess(String response);

        void OnKmReadingSaveFail(String title, String message, boolean showButton);

    }


}
