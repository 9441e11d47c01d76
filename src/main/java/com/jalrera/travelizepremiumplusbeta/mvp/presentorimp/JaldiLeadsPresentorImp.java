package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.JaldiLeadsDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.JaldiLeadsIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.JaldiLeadsIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.JaldiLeadsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.JaldiLeadsView;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Presenter for the leads list. It registers itself as the interactor's listener and forwards
 * both outcomes to jaldiLeadsView. The interactor picks the manager or the user request by role.
 */
public class JaldiLeadsPresentorImp implements JaldiLeadsIntractor.OnJaldiLeadsLisner, JaldiLeadsPresentor {

    private JaldiLeadsView jaldiLeadsView = null;
    private JaldiLeadsIntractor jaldiLeadsIntractor = null;

    public JaldiLeadsPresentorImp(JaldiLeadsView jaldiLeadsView) {
        this.jaldiLeadsView = jaldiLeadsView;
        jaldiLeadsIntractor = new JaldiLeadsIntractorImp();
    }

    @Override
    public void OnJaldiLeadsDownlodeSuccess(ArrayList<JaldiLeadsDataModel> jaldiLeadsList) {
        jaldiLeadsView.dismissProgressDialog();
        jaldiLeadsView.afterJaldiLeadsDownloadSuccess(jaldiLeadsList);
    }

    /**
     * The interactor passes the message first and the title second, whatever the interface's
     * parameter names say; both go on in that order.
     */
    @Override
    public void OnJaldiLeadsDownlodeFail(String message, String title, boolean isInternetError) {
        jaldiLeadsView.dismissProgressDialog();
        jaldiLeadsView.afterJaldiLeadsDownloadFail(message, title, isInternetError);
    }

    @Override
    public void reqToGetTheJaldiLeadsFromTheServer(Context context, AppCompatActivity activity, View attachView) {
        // Without a connection nothing is sent and no dialog is shown.
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            jaldiLeadsView.showProgressDialog();
            jaldiLeadsIntractor.reqToGetTheJaldiLeadsFromTheServer(context, this);
        }
    }

    @Override
    public void OnStopMvp() {
        jaldiLeadsIntractor.OnStopMvp();
    }
}
