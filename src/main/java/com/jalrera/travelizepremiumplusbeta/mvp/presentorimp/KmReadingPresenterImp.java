package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineKmReadingModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.KmReadingIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.KmReadingIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.KmReadingPresenter;
import com.jalrera.travelizepremiumplusbeta.mvp.views.KmReadingView;

/**
 * Presenter for saving km readings. It registers itself as the listener and forwards results to
 * kmReadingView.
 */
public class KmReadingPresenterImp implements KmReadingIntractor.OnAddingKmReading, KmReadingIntractor.KmReadingSaveLisner, KmReadingPresenter {

    private KmReadingView kmReadingView=null;
    private KmReadingIntractor kmReadingIntractor=null;

    public KmReadingPresenterImp(KmReadingView kmReadingView){
        this.kmReadingView=kmReadingView;
        kmReadingIntractor=new KmReadingIntractorImp();
    }


    @Override
    public void OnAddingKmReadingSuccess(String response) {
        kmReadingView.dismissProgressDialog();
        kmReadingView.afterAddingKmReadingSuccess(response);
    }

    @Override
    public void OnAddingKmReadingFail(String title, String message, boolean showButton) {
        // Closes the dialog, then passes the three values through unchanged.
        kmReadingView.dismissProgressDialog();
        kmReadingView.afterAddingKmReadingFail(title, message, showButton);
    }

    @Override
    public void OnKmReadingSaveSuccess(String response) {
        kmReadingView.dismissProgressDialog();
        kmReadingView.afterKmReadingSaveSuccess(response);
    }

    @Override
    public void OnKmReadingSaveFail(String title, String message, boolean showButton) {
        kmReadingView.dismissProgressDialog();
        kmReadingView.afterKmReadingSaveFail(title, message, showButton);
    }

    /**
     * The interactor's method with this name is an empty stub whose last parameter is an
     * interactor, not a listener, so no result ever comes back. No dialog is shown for it.
     */
    @Override
    public void reqToAddKmReadingDB(String reading, String inTime, String kmPic, String userID, String comment, Context context, AppCompatActivity activity, View attachView) {
        kmReadingIntractor.reqToAddKmReadingDB(reading,inTime,kmPic,userID,comment,context,kmReadingIntractor);
    }

    @Override
    public void reqToSaveKmReadingDB(OfflineKmReadingModel kmReadingModel, Context context, AppCompatActivity activity, View attachView) {
        // The interactor stores the reading in the local database and the service uploads it
        // later, so there is no connectivity check. The callback arrives before this method
        // returns and closes the dialog.
        kmReadingView.showProgressDialog();
        kmReadingIntractor.reqToSaveKmReadingToServer(kmReadingModel,context,this);
    }
}
