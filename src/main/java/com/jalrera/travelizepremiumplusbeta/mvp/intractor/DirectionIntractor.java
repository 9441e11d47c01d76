/*
 * Declares how a route to a client is started and ended, and how the text of the route button is
 * loaded. onStopMvpIntractor is the lifecycle hook.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface DirectionIntractor {


    /**
     * One call serves both the start and the end of a route. Results come back on separate start
     * and end success and failure callbacks. Inputs include origin and destination LatLng, client
     * and visit ids, an isOnsite flag and an int Distance.
     */
    public void OnRouteButtonClick(Context context, LatLng latLngOrigin, LatLng latLngDest, String strButtonText, OnRouteButtonClickResponse listner, String strClientid, String strVisitId, boolean isOnsite, int Distance);

    public void getTheButtonText(Context context, ButtonTextLodeLisner listener);

    void onStopMvpIntractor();

    public interface OnRouteButtonClickResponse{
        public void OnRouteButtonStartRouteSuccess(String message);
        public void OnRouteButtonStartRouteFail(String title, String message, boolean showButton);
        public void OnRouteButtonEndRouteSuccess(String message);
        public void OnRouteButtonEndRouteFail(String title, String message, boolean showButton);
    }

    /**
     * This listener has only a success callback, so no failure reaches it.
     */
    public interface ButtonTextLodeLisner{
        public void OnButtontextLodeSuccess(String message);
    }
}
