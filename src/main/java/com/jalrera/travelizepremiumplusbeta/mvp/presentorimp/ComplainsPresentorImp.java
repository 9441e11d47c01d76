package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.OfflineComplainsLocalDB;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ComplainsIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.ComplainsIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ComplainsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ComplainsView;

/**
 * Presenter that saves a complaint. It is passed as the listener, so both outcomes come back here
 * and are forwarded to complainsView.
 */
public class ComplainsPresentorImp implements ComplainsIntractor.OnAddComplainsToDB, ComplainsPresentor {

    private ComplainsView complainsView=null;
    private ComplainsIntractor complainsIntractor=null;

    public ComplainsPresentorImp(ComplainsView complainsView){
        this.complainsView=complainsView;
        complainsIntractor=new ComplainsIntractorImp();
    }


    @Override
    public void OnAddingComplainsSuccess(String response) {
        complainsView.dismissProgressDialog();
        complainsView.afterAddingComplainsSuccess(response);
    }

    @Override
    public void OnAddingComplainsFail(String title, String message, boolean showButton) {
        // Closes the dialog, then passes the three values through unchanged.
        complainsView.dismissProgressDialog();
        complainsView.afterAddingComplainsFail(title, message, showButton);
    }

    @Override
    public void reqToComplainsLocalDB(OfflineComplainsLocalDB complainsDb, Context context, AppCompatActivity activity, View attachView) {
        // The interactor writes the complaint to the local database and the service uploads it
        // later, so there is no connectivity check here. The dialog is shown every time and the
        // callback, which arrives before this method returns, closes it.
        complainsView.showProgressDialog();
        complainsIntractor.reqToSaveComplainsToServer(complainsDb, context, this);
    }
}
