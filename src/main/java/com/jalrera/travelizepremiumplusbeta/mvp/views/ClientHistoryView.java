/*
 * Progress callbacks bracket the client history request, which ends in either the list of
 * ClientHistoryDataModel rows or a failure with message, title and internet-error flag.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.ClientHistoryDataModel;

import java.util.ArrayList;

/**
 * Implemented by ClientHistoryActivity; ClientHistoryPresentorImp reports the client visit history.
 */
public interface ClientHistoryView {
    void showProgressDialog();
    void dismissProgressDialog();
    void OnClientHistoryDownlodeSuccess(ArrayList<ClientHistoryDataModel> clientHistoryList);
    void OnClientHistoryDownlodeFail(String message, String title, boolean isInternetError);
}
