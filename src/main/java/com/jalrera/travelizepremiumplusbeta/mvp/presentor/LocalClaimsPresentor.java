/*
 * Declares a request for local claim dates for a user and claim month, and reqToStopMvp to end
 * that work.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface LocalClaimsPresentor {

    void reqToGetTheLocalClaimsDates(Context context, String userId, String claimMonth, AppCompatActivity activity, View attachView);
    void reqToStopMvp();
}
