/*
 * Declares a request for the distance travelled and time taken for a user from a LatLng, and
 * onStopMvpPresentor to end that work.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;

public interface DistanceTravelledPresentor {
    void getTheDistanceTravelledAndTimetaken(Context context,String userId, LatLng latLng, AppCompatActivity activity, View attachView);


    void onStopMvpPresentor();
}
