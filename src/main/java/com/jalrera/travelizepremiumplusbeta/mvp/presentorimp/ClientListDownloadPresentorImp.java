package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.PurposeList;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ClientListDownloadIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.ClientListDownloadIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ClientListDownloadPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ClientListDownloadView;

import java.util.ArrayList;

/**
 * Presenter for the client list, the client count and the purpose list. It is passed as the
 * listener for all three requests and forwards each result to clientListDownloadView. The view
 * can be a service, so every request takes only a Context.
 */
public class ClientListDownloadPresentorImp implements ClientListDownloadIntractor.OnClientListDownloadLisner, ClientListDownloadIntractor.OnClientListCountDownloadLisner, ClientListDownloadIntractor.OnPurposeListDownloadLisner, ClientListDownloadPresentor {

    private ClientListDownloadView clientListDownloadView=null;
    private ClientListDownloadIntractor clientListDownloadIntractor=null;

    /**
     * Constructor.
     *
     * @param clientListDownloadView view that receives the results.
     */
    public ClientListDownloadPresentorImp(ClientListDownloadView clientListDownloadView){
        this.clientListDownloadView=clientListDownloadView;
        clientListDownloadIntractor=new ClientListDownloadIntractorImp();
    }


    /**
     * To send when the complete client list is downloaded.
     *
     * @param customerDataModels
     */
    @Override
    public void OnClientListDownloadSuccess(ArrayList<CustomerDataModel> customerDataModels) {
        // Closes the clients dialog opened by reqToGetTheCompleteClientList before forwarding.
        clientListDownloadView.dismissClientsProgressDialog();
        clientListDownloadView.afterClientListDownloadSuccess(customerDataModels);
    }

    /**
     * To send when the client list download fails.
     */
    @Override
    public void OnClientListDownloadFail(String title, String message, boolean showButton) {
        // The three values are passed through in the order the interactor sent them.
        clientListDownloadView.dismissClientsProgressDialog();
        clientListDownloadView.afterClientListDownloadFail(title, message, showButton);
    }

    /**
     * To send when the client count is received.
     *
     * @param count
     */
    @Override
    public void OnClientListCountDownloadSuccess(int count) {
        // The count request opens no dialog here, so none is closed.
        clientListDownloadView.afterGettingClientCountSuccess(count);
    }

    @Override
    public void OnClientListCountDownloadFail(String title, String message, boolean showButton) {
        clientListDownloadView.afterGettingClientCountFail(title, message, showButton);
    }

    /**
     * To send when the purpose list is downloaded.
     *
     * @param purposeList
     */
    @Override
    public void OnPurposeListDownloadSuccess(ArrayList<PurposeList> purposeList) {
        clientListDownloadView.downloadMeetingPurposeListSuccess(purposeList);
    }

    @Override
    public void OnPurposeListDownloadFail(String title, String message, boolean showButton) {
        clientListDownloadView.downloadMeetingPurposeListFailed(title, message, showButton);
    }

    /**
     * To call to download the complete client list.
     *
     * @param context
     */
    @Override
    public void reqToGetTheCompleteClientList(Context context) {
        // There is no connectivity check, because no activity or view is passed in. The clients
        // dialog is shown every time and only a client list callback closes it.
        clientListDownloadView.showClientsProgressDialog();
        clientListDownloadIntractor.reqToDownloadClientListFromServer(context,this);
    }

    /**
     * To call to get the number of clients on the server.
     *
     * @param context
     */
    @Override
    public void reqToGetTheClientListCount(Context context) {
        clientListDownloadIntractor.reqToDownloadClientCountFromServer(context,this);
    }

    /**
     * To call to download the meeting purpose list.
     *
     * @param context
     */
    @Override
    public void reqTOGetPurposeListFromPresenter(Context context) {
        clientListDownloadIntractor.reqToDownloadPurposeFromServer(context,this);
    }
}
