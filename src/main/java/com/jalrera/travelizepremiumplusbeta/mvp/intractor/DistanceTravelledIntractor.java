/*
 * Declares how distance travelled and time taken are fetched for a date and location. Both values
 * come back as strings in a single success callback, and onStopMvpIntractor is the lifecycle hook.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface DistanceTravelledIntractor {

    public void getDistanceTravelledAndTimeTakenFromTheServer(Context context, OnDistanceTravelledDownlodeLisner listner, String strDate, LatLng latlng);

    public interface OnDistanceTravelledDownlodeLisner{

        public void OnDistanceTravelledDownlodeSuccess(String distanceTravelled,String timeTaken);

        public void OnDistanceTravelledDownlodeFail(String title, String message, boolean showButton);
    }

    public void onStopMvpIntractor();
}
