package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ClientsNearMapInteractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.ClientsNearMapInteractorImps;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ClientsNearMapPresenter;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ClientsNearMapViews;

import java.util.ArrayList;

/**
 * Presenter for the clients map. It registers itself as the listener and forwards the nearby and
 * untagged client lists to clientsNearMapViews.
 */
public class ClientsNearMapPresenterImps implements ClientsNearMapInteractor.ClientsDownloadListner,
        ClientsNearMapPresenter {

    private ClientsNearMapViews clientsNearMapViews = null;
    private ClientsNearMapInteractor clientsNearMapInteractor = null;

    public ClientsNearMapPresenterImps(ClientsNearMapViews clientsNearMapViews) {
        this.clientsNearMapViews = clientsNearMapViews;
        clientsNearMapInteractor = new ClientsNearMapInteractorImps();
    }


    @Override
    public void OnClientsSuccess(ArrayList<CustomerDataModel> nearbyClients, ArrayList<CustomerDataModel> otherClients) {
        clientsNearMapViews.dismissProgressDialog();
        clientsNearMapViews.onDownloadClientsLocationSuccess(nearbyClients, otherClients);
    }

    @Override
    public void OnClientsFailure(String title, String message, boolean showButton) {
        // Passed through unchanged, in the order the interactor sent them.
        clientsNearMapViews.dismissProgressDialog();
        clientsNearMapViews.onDownloadClientsLocationFailure(title, message, showButton);
    }

    @Override
    public void reqToGetNearestClientsFromPresenter(Context context, float radius, LatLng cameraPosition) {
        // The clients come from the local database, so there is no connectivity check. The dialog
        // is shown every time and only OnClientsSuccess or OnClientsFailure closes it.
        clientsNearMapViews.showProgressDialog();
        clientsNearMapInteractor.getClientsNearMeFromDatabase(context, radius, cameraPosition, this);
    }
}
