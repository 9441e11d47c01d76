/*
 * Drives a claims list screen. downloadClaimsListFromPresenter shows the view's progress dialog
 * and passes the from and to dates to the interactor, with this object as the listener. The
 * interactor answers through onDownloadClaimListFail or onDownloadClaimListSuccess. Each of these
 * dismisses the dialog and then forwards either the unchanged message, details and status flag, or
 * the claim list, to the view.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.ClaimDetails;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ClaimInteractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.ClaimInteractorImps;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ClaimPresenter;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ClaimView;

import java.util.ArrayList;

public class ClaimPresenterImps implements ClaimInteractor.ClaimListReport,
        ClaimPresenter {

    private ClaimView claimView = null;
    private ClaimInteractor claimInteractor = null;

    public ClaimPresenterImps(ClaimView claimView) {
        this.claimView = claimView;
        claimInteractor = new ClaimInteractorImps();
    }


    @Override
    public void onDownloadClaimListFail(String message, String details, boolean statusCode) {
        // Dismissing first means the dialog is already closed when the view reacts to the failure.
        claimView.dismissProgressDialog();
        claimView.onDownloadFailClaimsList(message, details, statusCode);
    }

    @Override
    public void onDownloadClaimListSuccess(ArrayList<ClaimDetails> claimDetails) {
        claimView.dismissProgressDialog();
        claimView.onDownloadSuccessClaimsList(claimDetails);
    }

    @Override
    public void downloadClaimsListFromPresenter(Context context, String fromDate, String toDate) {
        // No network check runs before this request, unlike the presenters that call NetworkUtils.
        // The date strings go to the interactor exactly as given.
        claimView.showProgressDialog();
        claimInteractor.reqToDownloadClaimsListFromServer(context, fromDate, toDate, this);
    }

    @Override
    public void stopClaimMvp() {
        claimInteractor.stopClaimMvp();
    }
}
