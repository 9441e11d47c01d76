/*
 * Declares a request for JaldiLeads from the server for a screen, and OnStopMvp to end that work.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface JaldiLeadsPresentor {
    void reqToGetTheJaldiLeadsFromTheServer(Context context, AppCompatActivity activity, View attachView);
    void OnStopMvp();
}
