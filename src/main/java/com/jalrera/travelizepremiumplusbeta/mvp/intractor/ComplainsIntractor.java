/*
 * Declares how one stored complaint, an OfflineComplainsLocalDB record, is sent to the server. The
 * listener gets the response string, or a failure title, message and showButton flag.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.OfflineComplainsLocalDB;

public interface ComplainsIntractor {

    public void reqToSaveComplainsToServer(OfflineComplainsLocalDB uploadingComplain, Context context, OnAddComplainsToDB lisner);

    interface OnAddComplainsToDB{
        void OnAddingComplainsSuccess(String response);

        void OnAddingComplainsFail(String title, String message, boolean showButton);
    }
}
