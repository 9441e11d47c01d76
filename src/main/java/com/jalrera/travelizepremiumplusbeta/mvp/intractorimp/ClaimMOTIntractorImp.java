/*
 * Requests the mode-of-travel list, which takes no parameters, and hands the parsed response to
 * the listener. The call is stored so that stopSyncInteractor can cancel it. onFailure returns
 * early for a cancelled call, so the listener is not notified after a stop.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelResModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ClaimMOTIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClaimMOTIntractorImp implements ClaimMOTIntractor {

    private Call<ModeOfTravelResModel> CallpostToGetMOTList=null;


    @Override
    public void reqToGetMOTDataFromServer(final DownloadMOTListner listner, final Context context) {
        CallpostToGetMOTList = ApiUtils.getAPIService("https://accounts.example/premiumplusbetaclient/api/user/GetClaimMOT/").callToGetModeOfTravelList();
        CallpostToGetMOTList.enqueue(new Callback<ModeOfTravelResModel>() {
            @Override
            public void onResponse(Call<ModeOfTravelResModel> call, Response<ModeOfTravelResModel> response) {

                if (response.isSuccessful())
                {
                    // The whole model goes to the listener; its contents, including any success
                    // flag it carries, are not inspected here.
                    listner.OnDownloadMOTSuccesListner(response.body());
                }
               else
                    listner.OnDownloadMOTFailListner(context.getString(R.string.ServerNotresponding)+" 19",
                            context.getString(R.string.ServerNotresponding),false);
            }

            @Override
            public void onFailure(Call<ModeOfTravelResModel> call, Throwable throwable) {
                if (call.isCanceled()) return;

                // A transport error gives code 20 and sets the boolean to true.
                listner.OnDownloadMOTFailListner(context.getString(R.string.noInternetMessage)+" 20",
                        context.getString(R.string.noInternetAlert),true);
            }
        });

    }

    @Override
    public void stopSyncInteractor() {
        if (CallpostToGetMOTList!=null)
            CallpostToGetMOTList.cancel();

    }
}
