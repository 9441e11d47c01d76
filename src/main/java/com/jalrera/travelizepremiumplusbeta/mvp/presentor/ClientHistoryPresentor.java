/*
 * Declares a request for one client's history for a user and month, and reqToStopMvp to end that
 * work.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface ClientHistoryPresentor {
    void reqToGetTheClientsHistory(Context context, String userId, String clientId, String month, AppCompatActivity activity, View attachView);

    void reqToStopMvp();
}
