/*
 * Connects a mode-of-travel view to its interactor. getMOTFromPresenter shows the view's progress
 * dialog and asks the interactor to fetch the data, passing this object as the listener. The
 * interactor then calls one of the two listener methods, and each one dismisses the dialog before
 * handing the result model or the error fields to the view.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelResModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ClaimMOTIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.ClaimMOTIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ClaimMOTPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ClaimMOTView;

public class ClaimMOTPresentorImp implements ClaimMOTIntractor.DownloadMOTListner, ClaimMOTPresentor {

    private ClaimMOTView claimMOTViews = null;
    private ClaimMOTIntractor claimMOTIntractor = null;

    public ClaimMOTPresentorImp(ClaimMOTView claimMOTViews) {
        this.claimMOTViews = claimMOTViews;
        claimMOTIntractor = new ClaimMOTIntractorImp();
    }


    @Override
    public void OnDownloadMOTFailListner(String message, String details, boolean statusCode) {
        claimMOTViews.dismissProgressDialog();
        claimMOTViews.downloadMOTListFailure(message, details, statusCode);
    }

    @Override
    public void OnDownloadMOTSuccesListner(ModeOfTravelResModel modeOfTravelResModel) {
        claimMOTViews.dismissProgressDialog();
        claimMOTViews.downloadMOTListSuccess(modeOfTravelResModel);
    }

    @Override
    public void getMOTFromPresenter(Context context) {
        // Nothing checks connectivity here, so the dialog is always shown. Only the fail or
        // success callback from the interactor closes it again.
        claimMOTViews.showProgressDialog();
        claimMOTIntractor.reqToGetMOTDataFromServer(this, context);
    }

    /**
     * Only forwards the stop request to the interactor, so any further effect is decided there.
     */
    @Override
    public void stopMvp() {
        claimMOTIntractor.stopSyncInteractor();
    }
}
