package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.VisitByDateDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.LocalClaimsIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.LocalClaimsIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.LocalClaimsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.LocalClaimsView;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Presenter for the local claim dates of one month. It registers itself as the listener and
 * forwards results to localClaimsView.
 */
public class LocalClaimsPresentorImp implements LocalClaimsIntractor.OnLocalClaimsDownlodeLisner, LocalClaimsPresentor {

    private LocalClaimsIntractor localClaimsIntractor=null;
    private LocalClaimsView localClaimsView=null;

    public LocalClaimsPresentorImp(LocalClaimsView localClaimsView){
        localClaimsIntractor=new LocalClaimsIntractorImp();
        this.localClaimsView=localClaimsView;
    }

    @Override
    public void OnLocalClaimsDownlodeSuccess(ArrayList<VisitByDateDataModel> visitByDateDataModel) {
        localClaimsView.dismissProgressDialog();
        localClaimsView.OnLocalClaimsDateDownlodeSuccess(visitByDateDataModel);
    }

    @Override
    public void OnLocalClaimsDownlodeFail(String title, String message, boolean showButton) {
        // Closes the dialog before forwarding. The values are passed through unchanged.
        localClaimsView.dismissProgressDialog();
        localClaimsView.OnLocalClaimsDateDownlodeFail(title, message, showButton);
    }

    /**
     * The caller passes the month and the year in the slots the interface names userId and
     * claimMonth. The interactor takes the listener second, then the month and the year.
     */
    @Override
    public void reqToGetTheLocalClaimsDates(Context context, String month, String year, AppCompatActivity activity, View attachView) {
        // The dialog is shown only when connected.
        if (NetworkUtils.checkInternetAndOpenDialog(context,activity,attachView)){
            localClaimsView.showProgressDialog();
            localClaimsIntractor.reqToGetTheLocalClaimsDates(context,this,month,year);
        }
    }

    @Override
    public void reqToStopMvp() {
        // Stops the interactor this presenter created.
        localClaimsIntractor.reqToStopMvp();
    }
}
