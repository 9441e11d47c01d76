/*
 * Declares a request for a user's lead history for a screen, and OnStopMvp to end that work.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface ViewLeadsHistoryPresentor {

    void reqToDOwnloadLeadHistory(Context context, String userId, AppCompatActivity activity, View attachView);
    void OnStopMvp();
}
