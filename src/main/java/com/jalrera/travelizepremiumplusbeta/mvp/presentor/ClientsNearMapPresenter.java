/*
 * Declares one request for clients within a float radius around a map camera position.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface ClientsNearMapPresenter {
    void reqToGetNearestClientsFromPresenter(Context context, float radius, LatLng cameraPosition);
}
