/*
 * Declares a request for MOT data for a screen, and onStopMvpPresentor to end that work.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface MeetingDetailsPresentor {
    void reqToGetTheMOT(Context context, AppCompatActivity activity, View attachView);
    void onStopMvpPresentor();
}
