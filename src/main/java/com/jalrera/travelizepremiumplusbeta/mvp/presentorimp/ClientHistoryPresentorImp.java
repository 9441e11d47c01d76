/*
 * Loads one client's history between two dates for a view. reqToGetTheClientsHistory only proceeds
 * when the NetworkUtils connectivity check passes. It then shows the progress dialog and asks the
 * interactor, passing this object as the listener. The interactor's fail or success callback
 * dismisses the dialog and forwards either the message, details and status, or the history list,
 * to the view.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.ClientHistoryDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ClientHistoryIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.ClientHistoryIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ClientHistoryPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ClientHistoryView;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

import java.util.ArrayList;

public class ClientHistoryPresentorImp implements ClientHistoryIntractor.OnClientHistoryDownlodeLisner, ClientHistoryPresentor {

    private ClientHistoryIntractor clientHistoryIntractor=null;
    private ClientHistoryView clientHistoryView=null;

    public ClientHistoryPresentorImp(ClientHistoryView clientHistoryView){
        clientHistoryIntractor=new ClientHistoryIntractorImp();
        this.clientHistoryView=clientHistoryView;
    }

    @Override
    public void clientHistoryDownlodeFail(String message, String details, boolean status) {
        clientHistoryView.dismissProgressDialog();
        clientHistoryView.OnClientHistoryDownlodeFail(message,details,status);
    }

    @Override
    public void clientHistoryDownlodeSuccess(ArrayList<ClientHistoryDataModel> clientHistoryContent) {
        clientHistoryView.dismissProgressDialog();
        clientHistoryView.OnClientHistoryDownlodeSuccess(clientHistoryContent);
    }

    @Override
    public void reqToGetTheClientsHistory(Context context, String startDate, String endDate, String clientId, AppCompatActivity currentActivity, View rootView) {
        // If the connectivity check fails, nothing else happens here: no dialog is shown and no
        // request is made.
        if (NetworkUtils.checkInternetAndOpenDialog(context,currentActivity,rootView)){
            clientHistoryView.showProgressDialog();
            // This interactor takes the listener second, before startDate, endDate and clientId.
            // Keep that order when changing the call.
            clientHistoryIntractor.reqToGetTheClientHistory(context,this,startDate,endDate,clientId);
        }
    }

    @Override
    public void reqToStopMvp() {
        clientHistoryIntractor.reqToStopMvp();
    }
}
