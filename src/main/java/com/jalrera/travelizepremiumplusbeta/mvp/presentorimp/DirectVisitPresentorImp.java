package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.DirectVisitIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.DirectVisitIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.DirectVisitPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.DirectVisitView;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

/**
 * Presenter for adding a new client and saving a direct visit. It is passed as the listener for
 * both requests and forwards each result to directVisitView.
 */
public class DirectVisitPresentorImp implements DirectVisitIntractor.OnAddingNewClientLisner, DirectVisitIntractor.OnDirectVisitSaveLisner, DirectVisitPresentor {

    private DirectVisitView directVisitView=null;
    private DirectVisitIntractor directVisitIntractor=null;

    /**
     * Constructor.
     *
     * @param directVisitView view that receives the results.
     */
    public DirectVisitPresentorImp(DirectVisitView directVisitView){
        this.directVisitView=directVisitView;
        directVisitIntractor=new DirectVisitIntractorImp();
    }


    @Override
    public void OnAddingNewClientSuccess(String response) {
        directVisitView.dismissProgressDialog();
        directVisitView.afterAddingNewClientSuccess(response);
    }

    @Override
    public void OnAddingNewCLientFail(String title, String message, boolean showButton) {
        // Closes the dialog, then passes the three values through unchanged.
        directVisitView.dismissProgressDialog();
        directVisitView.afterAddingNewClientFail(title, message, showButton);
    }

    @Override
    public void OnDirectVisitSaveSuccess(String response) {
        directVisitView.dismissProgressDialog();
        directVisitView.afterDirectVisitSaveSuccess(response);
    }

    @Override
    public void OnDirectVisitSaveFail(String title, String message, boolean showButton) {
        directVisitView.dismissProgressDialog();
        directVisitView.afterDirectVisitSaveFail(title, message, showButton);
    }

    /**
     * To call to add a new client to the server.
     *
     * The nine strings go to the interactor in the order they arrive. The caller passes them in
     * the interactor impl's order, named here; the names in the presenter interface do not match
     * what is passed.
     */
    @Override
    public void reqToAddTheNewClientToServer(String fullName, String phone, String landline, String location, String status, String userId, String contactPerson, String latitude, String longitude, Context context, AppCompatActivity activity, View attachView) {
        // The dialog is shown only when the connectivity check passes.
        if (NetworkUtils.checkInternetAndOpenDialog(context,activity,attachView)){
            directVisitView.showProgressDialog();
            directVisitIntractor.reqToAddNewClientTOServer(fullName,phone,landline,location,status,userId,contactPerson,latitude,longitude,context,this);
        }
    }

    /**
     * To call to save a direct visit.
     */
    @Override
    public void reqToSaveDirectVisit(OfflineDirectVisitModel directVisitModel, Context context, AppCompatActivity activity, View attachView) {
        // The interactor stores the visit in the local database and the service uploads it later,
        // so there is no connectivity check. The callback arrives before this method returns and
        // closes the dialog.
        directVisitView.showProgressDialog();
        directVisitIntractor.reqToSaveDirectVisitToServer(directVisitModel,context,this);
    }
}
