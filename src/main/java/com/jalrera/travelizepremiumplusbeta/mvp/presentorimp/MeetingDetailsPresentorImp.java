/*
 * Loads the list of travel modes for a meeting screen. reqToGetTheMOT passes a connectivity check,
 * shows the progress dialog and asks the interactor, which reports back to this presenter. Either
 * callback first closes that dialog and then hands the list or the failure details to the view.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.MeetingDetailsIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.MeetingDetailsIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.MeetingDetailsView;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Presenter for the mode-of-travel list. It registers itself as the listener and forwards results
 * to meetingDetailsView.
 */
public class MeetingDetailsPresentorImp implements MeetingDetailsIntractor.OnMOTDetailsDownlodeLisner, MeetingDetailsPresentor {

    private MeetingDetailsIntractor meetingDetailsIntractor=null;
    private MeetingDetailsView meetingDetailsView=null;

    /**
     * Builds its own interactor, which is used both by later requests and by onStopMvpPresentor;
     * the view is kept for the callbacks.
     */
    public MeetingDetailsPresentorImp(MeetingDetailsView meetingDetailsView){
        meetingDetailsIntractor=new MeetingDetailsIntractorImp();
        this.meetingDetailsView=meetingDetailsView;
    }

    @Override
    public void OnMOTListDownlodeSuccess(ArrayList<ModeOfTravelDataModel> modeOfTravel) {
        // The dialog closes before the list is handed on, the same order as on the failure path.
        meetingDetailsView.dismissProgressDialog();
        meetingDetailsView.afterMOTlistDownlodeSuccess(modeOfTravel);
    }

    @Override
    public void OnMOTListDownlodeFail(String title, String message, boolean isInternetConnected) {
        // Closes the dialog before forwarding. The values are passed through unchanged.
        meetingDetailsView.dismissProgressDialog();
        meetingDetailsView.afterMOTlistDownlodeFail(title, message, isInternetConnected);
    }

    @Override
    public void reqToGetTheMOT(Context context, AppCompatActivity activity, View attachView) {
        // If the check fails, no dialog is shown and no request goes out, so neither callback will
        // run.
        if (NetworkUtils.checkInternetAndOpenDialog(context,activity,attachView)){
            meetingDetailsView.showProgressDialog();
            meetingDetailsIntractor.reqToGetTheMOTListFromTheServer(context,this);
        }
    }

    @Override
    public void onStopMvpPresentor() {
        // Passes the stop to the interactor this presenter created, the same one that carries out
        // the request.
        meetingDetailsIntractor.onStopMvpIntractor();
    }
}
