/*
 * Declares a request for the visit details of one meeting and user, and OnStopMvp to end that
 * work.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface ClaimsVisitDetailsPresentor {
    void reqToGetTheClaimsVisitDetails(Context context, String meetingId, String userId, AppCompatActivity activity, View attachView);
    void OnStopMvp();
}
