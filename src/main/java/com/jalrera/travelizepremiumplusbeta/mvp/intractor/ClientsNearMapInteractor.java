/*
 * Declares how clients around a map point are looked up.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;

import java.util.ArrayList;

public interface ClientsNearMapInteractor {

    /**
     * radius and latLng are the search input. Success hands back two lists, nearbyClients and
     * otherClients. The unit of radius is left to the implementation.
     */
    void getClientsNearMeFromDatabase(Context context, final float radius,final LatLng latLng, ClientsDownloadListner listner);

    public interface ClientsDownloadListner{
        public void OnClientsSuccess(ArrayList<CustomerDataModel> nearbyClients,ArrayList<CustomerDataModel> otherClients);
        public void OnClientsFailure(String title, String message, boolean showButton);
    }
}
