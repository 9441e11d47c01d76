package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.DirectionIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.DirectionIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.DirectionPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.DirectionView;

/**
 * Presenter for starting and ending a meeting route. It registers itself as the listener for the
 * route and button text results and forwards them to directionView.
 */
public class DirectionPresentorImp implements DirectionIntractor.OnRouteButtonClickResponse, DirectionIntractor.ButtonTextLodeLisner, DirectionPresentor {

    private DirectionView directionView=null;
    private DirectionIntractor directionIntractor=null;

    public DirectionPresentorImp(DirectionView directionView){
        this.directionView=directionView;
        directionIntractor=new DirectionIntractorImp();
    }


    @Override
    public void OnRouteButtonStartRouteSuccess(String message) {
        // Every route callback closes the dialog opened by OnMapButtonClickHappened first.
        directionView.dismissProgressDialog();
        directionView.performStartRoute(message);
    }

    @Override
    public void OnRouteButtonStartRouteFail(String title, String message, boolean showButton) {
        directionView.dismissProgressDialog();
        directionView.performStartRouteFail(title, message, showButton);
    }

    @Override
    public void OnRouteButtonEndRouteSuccess(String message) {
        directionView.dismissProgressDialog();
        directionView.performEndRoute(message);
    }

    @Override
    public void OnRouteButtonEndRouteFail(String title, String message, boolean showButton) {
        directionView.dismissProgressDialog();
        directionView.performEndRouteFail(title, message, showButton);
    }

    @Override
    public void OnButtontextLodeSuccess(String message) {
        // The button text request shows no dialog, so none is closed here.
        directionView.setTheButtonText(message);
    }

    @Override
    public void getTheButtontext(Context context) {
        directionIntractor.getTheButtonText(context,this);
    }

    /**
     * To call when the route button is pressed.
     *
     * Every caller passes (meetingId, mode of travel, client name, mock location flag, mode of
     * travel id) in the slots the presenter interface names clientName, address, purpose,
     * validate and mapType. They go to the interactor impl in that order, with this presenter as
     * the listener after the meeting id.
     */
    @Override
    public void OnMapButtonClickHappened(Context context, LatLng origin, LatLng destination, String meetingId, String MOT, String clientName, boolean isMockLocEnabled, int MOT_Id) {
        // There is no connectivity check, because no activity or view is passed in. The dialog is
        // shown every time and only a route callback closes it. When another meeting's route is
        // running, the interactor reports a failed start (code 43).
        directionView.showProgressDialog();
        directionIntractor.OnRouteButtonClick(context,origin,destination,meetingId,this,MOT,clientName,isMockLocEnabled,MOT_Id);
    }

    @Override
    public void onStopMvpPresentor() {
        // Stops the interactor this presenter created.
        directionIntractor.onStopMvpIntractor();
    }
}
