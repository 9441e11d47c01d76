/*
 * Fetches lead history from a remote endpoint with Retrofit and reports the result to a listener.
 * reqToGetLeadHistory builds the call, keeps it in leadHistoryModelCall and enqueues it, and
 * OnStopMvp cancels that stored call.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.LeadHistoryModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ViewLeadsHistoryIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewLeadsHistoryIntractorImp implements ViewLeadsHistoryIntractor {

    /**
     * Holds only the latest request, because a second request overwrites it, so OnStopMvp can
     * cancel just the newest one.
     */
    private Call<LeadHistoryModel> leadHistoryModelCall=null;
    @Override
    public void OnStopMvp() {
        // Null until the first request, so stopping before any request does nothing.
        if (leadHistoryModelCall!=null)
            leadHistoryModelCall.cancel();
    }

    @Override
    public void reqToGetLeadHistory(final Context context, String param, final OnLeadHistoryDownloadLisner lisner) {

        leadHistoryModelCall= ApiUtils.getAPIService("https://accounts.fieldapp.example/client/api/user/PostLeadHistoryDetails/").postToGetLeadHistory(param);

        leadHistoryModelCall.enqueue(new Callback<LeadHistoryModel>() {
            @Override
            public void onResponse(Call<LeadHistoryModel> call, Response<LeadHistoryModel> response) {

                if (response.isSuccessful())
                {
                    // A body success value of 1 hands the data on as a raw ArrayList, and any
                    // other value passes on the server's error message.
                    if (response.body().getSuccess() == 1)
                        lisner.OnLeadHistoryDownloadSuccess((ArrayList) response.body().getData());
                    else lisner.OnLeadHistoryDownloadFail(response.body().getErrorMessage(),
                            context.getString(R.string.alert),
                            false);
                }else
                    lisner.OnLeadHistoryDownloadFail(context.getString(R.string.internalError) + " 111",
                            context.getString(R.string.alert),
                            false);

            }

            @Override
            public void onFailure(Call<LeadHistoryModel> call, Throwable t) {
                // A call cancelled by OnStopMvp also arrives here, and returning keeps it from
                // being reported as lost connectivity.
                if (call.isCanceled())
                    return;
                // Only this path passes true as the third argument, while both other failure paths
                // pass false.
                lisner.OnLeadHistoryDownloadFail(context.getString(R.string.noInternetMessage) + " 110",
                        context.getString(R.string.noInternetAlert),
                        true);

            }
        });
    }
}
