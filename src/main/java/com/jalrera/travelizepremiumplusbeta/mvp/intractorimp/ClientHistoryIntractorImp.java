/*
 * Retrieves the visit history of one client over a date range for the logged-in user. The request
 * combines the stored user id with the caller's client id and two dates. The asynchronous callback
 * maps the reply either to a history list or to a failure message on the listener. reqToStopMvp
 * cancels the stored call, and onFailure ignores cancellation.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;
import android.util.Log;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.ClientHistoryModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ClientHistoryIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClientHistoryIntractorImp implements ClientHistoryIntractor {

    private Call<ClientHistoryModel> callPostToGetClientHistory=null;
    private String Data = null;



    @Override
    public void reqToGetTheClientHistory(final Context context, final OnClientHistoryDownlodeLisner lisner, final String clientid, final String fromDate, final String todate) {
        // Logs the client id and both dates before the request is built.
        Log.d("HistoryIntractorImp" , "======== "+clientid+ "== "+ fromDate + "== "+ todate);
        callPostToGetClientHistory= ApiUtils.getAPIService("https://accounts.example/premiumplusbetaclient/api/user/PostClientVisitList/")
                .postToGetTheHistoryList(PreferenceUtils.getUserIdFromThePreference(context),clientid,todate,fromDate);


        callPostToGetClientHistory.enqueue(new Callback<ClientHistoryModel>() {
            @Override
            public void onResponse(Call<ClientHistoryModel> call, Response<ClientHistoryModel> response)
            {
                // The outcome is decided from the body alone: a missing body gives code 23 with
                // the contact-support text and the internal-error title.
                if (response.body()==null)
                {
                    lisner.clientHistoryDownlodeFail(context.getString(R.string.contact_support)+" 23",context.getString(R.string.internalError),false);
                }
                else
                {
                    ClientHistoryModel dataModel=response.body();
                    // A success value of 1 passes the data list through a raw ArrayList cast; any
                    // other value sends the server's errorMsg with the alert title.
                    if (dataModel.getSuccess()==1)
                    {
                        lisner.clientHistoryDownlodeSuccess((ArrayList)dataModel.getData());
                        Log.d("HistoryIntractorImp" , "Success"+ response.body());

                    }
                    else
                    {
                        lisner.clientHistoryDownlodeFail(dataModel.getErrorMsg(),context.getString(R.string.alert),false);
                        Log.d("HistoryIntractorImp" , "Failure00"+ response.body());
                    }

                }

            }

            @Override
            public void onFailure(Call<ClientHistoryModel> call, Throwable throwable) {
                if (call.isCanceled()) return;

                // A transport error gives code 25 and sets the boolean to true.
                lisner.clientHistoryDownlodeFail(context.getString(R.string.noInternetMessage)+" 25",context.getString(R.string.noInternetAlert),true);

            }
        });

    }


    @Override
    public void reqToStopMvp() {
        // The call is null until the first request; once cancelled, its onFailure returns early,
        // so the listener gets no callback after a stop.
        if (callPostToGetClientHistory!=null)
            callPostToGetClientHistory.cancel();
    }




}
