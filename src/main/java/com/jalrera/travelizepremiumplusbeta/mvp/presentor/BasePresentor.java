/*
 * Declares presenter operations for check-in and check-out from a location and address, for
 * starting and stopping periodic data sync, and for stopping the MVP.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * <h1>BasePresentor Interface</h1>
 *<p>Presenter for check-in, check-out, periodic data sync and for stopping the MVP.</p>
 */
public interface BasePresentor {
    void performCheckIn(Context context, String latitude, String longitude,String address, Boolean validate,
                        AppCompatActivity activity, View attachView);


    void performCheckOut(Context context, String latitude, String longitude,String address, Boolean validate,
                         AppCompatActivity activity, View attachView);
    void onStopMvpPresentor();

    /**
     * Setting and stopping periodic sync take only a context, with no activity or view, unlike
     * check-in and check-out.
     */
    void reqToSetPeriodicDataSync(Context context);
    void reqToStopPeriodicDataSync(Context context);
}
