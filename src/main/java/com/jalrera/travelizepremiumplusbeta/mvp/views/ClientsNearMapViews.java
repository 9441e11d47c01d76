package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;

import java.util.ArrayList;

/**
 * Implemented by ClientsNearMap: the clients within the radius, and the clients that have no
 * location tagged yet.
 */
public interface ClientsNearMapViews {
    void showProgressDialog();
    void dismissProgressDialog();
    void onDownloadClientsLocationSuccess(ArrayList<CustomerDataModel> nearestClients, ArrayList<CustomerDataModel> clientsNoTag);
    void onDownloadClientsLocationFailure(String title, String message, boolean isServerError);
}
