/*
 * Declares presenter operations to get the map button's text, to handle a map button click between
 * an origin and a destination with client details and a map type, and to stop.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface DirectionPresentor {
    void getTheButtontext(Context context);
    void OnMapButtonClickHappened(Context context, LatLng origin, LatLng destination,
                                  String clientName, String address, String purpose, boolean validate, int mapType);
    void onStopMvpPresentor();
}
