/*
 * Loads the complaint type list for a view. reqToGetComplaintType passes a connectivity check,
 * shows the progress dialog and asks the interactor, which calls back into this presenter with the
 * list or with a failure. Each callback closes the dialog before handing the result to the view,
 * so every dialog shown is matched by one dismissal.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.ComplaintTypeDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ComplaintTypeIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.ComplaintTypeIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ComplaintTypePresenter;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ComplaintTypeView;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Presenter for the complaint type list. It registers itself as the listener and forwards results
 * to complaintTypeView.
 */
public class ComplaintTypePresenterImp implements ComplaintTypeIntractor.OnComplaintTypeDownlodeLisner, ComplaintTypePresenter {

    private ComplaintTypeView complaintTypeView=null;
    private ComplaintTypeIntractor complaintTypeIntractor=null;

    /**
     * The interactor is created here and kept for the presenter's whole life, so
     * onStopMvpPresentor reaches the same instance that ran the request.
     */
    public ComplaintTypePresenterImp(ComplaintTypeView complaintTypeView){
        this.complaintTypeView=complaintTypeView;
        complaintTypeIntractor=new ComplaintTypeIntractorImp();
    }


    @Override
    public void OnComplaintTypeDownlodeSuccess(ArrayList<ComplaintTypeDataModel> complaintTypeDataModels) {
        complaintTypeView.dismissProgressDialog();
        complaintTypeView.afterComplaintTypeDownlodeSuccess(complaintTypeDataModels);
    }

    @Override
    public void OnComplaintTypeDownlodeFail(String title, String message, boolean showButton) {
        // Closes the dialog before forwarding. The values are passed through unchanged.
        complaintTypeView.dismissProgressDialog();
        complaintTypeView.afterComplaintTypeDownlodeFail(title, message, showButton);
    }

    @Override
    public void reqToGetComplaintType(Context context, AppCompatActivity activity, View attachView) {
        // When the check returns false, nothing is sent and no progress dialog is shown, so no
        // callback arrives to dismiss one.
        if (NetworkUtils.checkInternetAndOpenDialog(context,activity,attachView)){
            complaintTypeView.showProgressDialog();
            complaintTypeIntractor.reqToComplaintTypeListFromTheServer(context,this);
        }
    }

    @Override
    public void onStopMvpPresentor() {
        // The stop is handed to the same interactor that carried out the request.
        complaintTypeIntractor.onStopMvpIntractor();
    }
}
