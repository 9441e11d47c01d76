/*
 * Declares a request for complaint types for a screen, and onStopMvpPresentor to end that work.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface ComplaintTypePresenter {
    void reqToGetComplaintType(Context context, AppCompatActivity activity, View attachView);
    void onStopMvpPresentor();
}
