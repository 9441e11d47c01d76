/*
 * Declares how a client's history is downloaded for a date range, with reqToStopMvp as the
 * lifecycle hook.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.ClientHistoryDataModel;

import java.util.ArrayList;

public interface ClientHistoryIntractor {
    /**
     * The argument order differs from most interactors here: the listener comes second, before the
     * client id and the two dates.
     */
    public void reqToGetTheClientHistory(Context context, OnClientHistoryDownlodeLisner lisner, String strClientId,String strFromDate,String strEndDate);

    public interface OnClientHistoryDownlodeLisner{
        public void clientHistoryDownlodeSuccess(ArrayList<ClientHistoryDataModel> clientHistoryDataModel);
        public void clientHistoryDownlodeFail(String title, String message, boolean showButton);
    }

    void reqToStopMvp();
}
