/*
 * Fetches claim visit details for a date range and delivers them to a view.
 * reqToGetTheClaimsVisitDetails first checks connectivity through NetworkUtils. Only when that
 * check passes does it show the progress dialog and start the interactor request, with this object
 * as the listener. Whichever callback the interactor invokes closes the dialog and then forwards
 * the error fields, or the two result lists, to the view.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.AttendanceListDataModel;
import com.jalrera.travelizepremiumplusbeta.model.ClaimsVisitDetailsDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ClaimsVisitDetailsIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.ClaimsVisitDetailsIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ClaimsVisitDetailsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ClaimVisitDetailsView;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

import java.util.ArrayList;

public class ClaimsVisitDetailsPresentorImp implements ClaimsVisitDetailsIntractor.OnClaimsVisitDetailsDOwnlodeLisner, ClaimsVisitDetailsPresentor {

    private ClaimsVisitDetailsIntractor claimsVisitDetailsIntractor=null;
    private ClaimVisitDetailsView claimVisitDetailsView=null;

    public ClaimsVisitDetailsPresentorImp(ClaimVisitDetailsView claimVisitDetailsView){
        claimsVisitDetailsIntractor=new ClaimsVisitDetailsIntractorImp();
        this.claimVisitDetailsView=claimVisitDetailsView;
    }

    @Override
    public void OnClaimsVisitDetailsDOwnlodeFail(String message, String details, boolean status) {
        claimVisitDetailsView.dismissProgressDialog();
        claimVisitDetailsView.OnClaimVisitDetailsDownlodeFail(message,details,status);
    }

    @Override
    public void OnClaimsVisitDetailsDownlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsContent, ArrayList<AttendanceListDataModel> attendnaceListContent) {
        claimVisitDetailsView.dismissProgressDialog();
        claimVisitDetailsView.OnClaimsVisitDetailsDOwnlodeSuccess(claimsVisitDetailsContent,attendnaceListContent);
    }

    @Override
    public void OnStopMvp() {
        claimsVisitDetailsIntractor.OnStopMvp();
    }

    @Override
    public void reqToGetTheClaimsVisitDetails(Context context, String startDate, String endDate, AppCompatActivity currentActivity, View rootView) {
        // When checkInternetAndOpenDialog returns false, the dialog is not shown and the
        // interactor is not called. No callback is then expected, so there is nothing to dismiss.
        if (NetworkUtils.checkInternetAndOpenDialog(context,currentActivity,rootView)){
            claimVisitDetailsView.showProgressDialog();
            claimsVisitDetailsIntractor.reqToGetTheClaimsVisitDetailsFromServer(context,startDate,endDate,this);
        }
    }
}
