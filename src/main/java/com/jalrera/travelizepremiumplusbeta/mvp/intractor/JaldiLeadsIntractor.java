/*
 * Declares how the list of JaldiLeadsDataModel entries is downloaded. The listener gets the list,
 * or a failure title, message and showButton flag, and OnStopMvp is the lifecycle hook.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.JaldiLeadsDataModel;

import java.util.ArrayList;

public interface JaldiLeadsIntractor {

    public void reqToGetTheJaldiLeadsFromTheServer(Context context,OnJaldiLeadsLisner lisner);

    public interface OnJaldiLeadsLisner{

        public void OnJaldiLeadsDownlodeSuccess(ArrayList<JaldiLeadsDataModel> jaldiLeadsList);

        public void OnJaldiLeadsDownlodeFail(String title, String message, boolean showButton);
    }

    public void OnStopMvp();
}
