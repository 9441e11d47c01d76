/*
 * Declares how the mode-of-travel list is downloaded as ModeOfTravelDataModel entries. The failure
 * flag is named isInternetConnected rather than showButton, and onStopMvpIntractor is the
 * lifecycle hook.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelDataModel;

import java.util.ArrayList;

public interface MeetingDetailsIntractor {

    void reqToGetTheMOTListFromTheServer(Context context, OnMOTDetailsDownlodeLisner listner);

    void onStopMvpIntractor();

    public interface OnMOTDetailsDownlodeLisner{
        public void OnMOTListDownlodeSuccess(ArrayList<ModeOfTravelDataModel> modeOfTravel);
        public void OnMOTListDownlodeFail(String title, String message, boolean isInternetConnected);
    }
}
