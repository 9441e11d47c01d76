/*
 * Declares how mode-of-travel data for claims is fetched. Success carries a single
 * ModeOfTravelResModel response object rather than a list. The failure flag is named
 * showRetryButton.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelResModel;

public interface ClaimMOTIntractor {

    public void reqToGetMOTDataFromServer(DownloadMOTListner listner, Context context);

    public void stopSyncInteractor();

    public interface DownloadMOTListner{
        public void OnDownloadMOTSuccesListner(ModeOfTravelResModel motResponse);
        public void OnDownloadMOTFailListner(String title, String message, boolean showRetryButton);
    }
}
