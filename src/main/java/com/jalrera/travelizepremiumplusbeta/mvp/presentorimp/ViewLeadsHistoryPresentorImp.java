/*
 * Loads one lead's history in three steps: a connectivity check, a progress dialog, then an
 * interactor request. When the result comes back, the presenter closes the dialog and hands the
 * list or the failure to the view. The presenter creates its interactor and keeps it and the view
 * for its lifetime. OnStopMvp passes the stop on to that interactor.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.LeadsHistoryDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ViewLeadsHistoryIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.ViewLeadsHistoryIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ViewLeadsHistoryPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ViewLeadsHistoryView;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Presenter for one lead's history. It registers itself as the interactor's listener and forwards
 * both outcomes to viewLeadsHistoryView.
 */
public class ViewLeadsHistoryPresentorImp implements ViewLeadsHistoryIntractor.OnLeadHistoryDownloadLisner, ViewLeadsHistoryPresentor {

    private ViewLeadsHistoryView viewLeadsHistoryView = null;
    private ViewLeadsHistoryIntractor viewLeadsHistoryIntractor = null;

    public ViewLeadsHistoryPresentorImp(ViewLeadsHistoryView viewLeadsHistoryView) {
        this.viewLeadsHistoryView = viewLeadsHistoryView;
        viewLeadsHistoryIntractor = new ViewLeadsHistoryIntractorImp();
    }

    @Override
    public void OnLeadHistoryDownloadSuccess(ArrayList<LeadsHistoryDataModel> leadHistoryList) {
        viewLeadsHistoryView.dismissProgressDialog();
        viewLeadsHistoryView.afterLeadHistoryDownloadSuccess(leadHistoryList);
    }

    @Override
    public void OnLeadHistoryDownloadFail(String message, String title, boolean isRetry) {
        viewLeadsHistoryView.dismissProgressDialog();
        // The message comes first and the title second, and the view method takes them in that
        // same order.
        viewLeadsHistoryView.afterLeadHistoryDownloadFail(message, title, isRetry);
    }

    /**
     * The interface names the second parameter userId, but what is passed (and what the
     * interactor sends as LeadID) is the id of the lead.
     */
    @Override
    public void reqToDOwnloadLeadHistory(Context context, String leadId, AppCompatActivity activity, View attachView) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            // The dialog is shown before the request, so the later callback always has a dialog to
            // dismiss.
            viewLeadsHistoryView.showProgressDialog();
            // activity and attachView serve only the connectivity check. The interactor gets the
            // context, the lead id and this presenter as listener.
            viewLeadsHistoryIntractor.reqToGetLeadHistory(context, leadId, this);
        }
    }

    @Override
    public void OnStopMvp() {
        // Only the interactor is told to stop. The view reference is not cleared here.
        viewLeadsHistoryIntractor.OnStopMvp();
    }
}
