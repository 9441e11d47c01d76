/*
 * Downloads the lead list from the server and passes either the data list or an error message to
 * the listener. The stored role picks the request: "2" uses the manager request, and any other
 * value uses the regular one. The call is kept in a field so OnStopMvp can cancel it, and a
 * cancelled call produces no listener callback.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.JaldiLeadsModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.JaldiLeadsIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JaldiLeadsIntractorImp implements JaldiLeadsIntractor {

    /**
     * Holds the latest enqueued request so OnStopMvp can cancel it; it is null until the first
     * download is requested.
     */
    private Call<JaldiLeadsModel> jaldiLeadsModelCall =null;
    @Override
    public void OnStopMvp() {
        if(jaldiLeadsModelCall!=null){
            jaldiLeadsModelCall.cancel();
        }
    }

    @Override
    public void reqToGetTheJaldiLeadsFromTheServer(final Context context, final OnJaldiLeadsLisner listener) {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.fieldsales.example/premiumplusbetaclient/api/user/PostLeadDetails/");
        String role= PreferenceUtils.getRoleFromThePreference(context);
        // Role "2" selects the manager request, which sends the user id twice as separate
        // arguments around the role; every other role sends user id, role and subscription id.
        if(role.equals("2")){
            jaldiLeadsModelCall=mAPIService.postToGetLeadsForManager(PreferenceUtils.getUserIdFromThePreference(context),PreferenceUtils.getRoleFromThePreference(context)
                    ,PreferenceUtils.getUserIdFromThePreference(context),PreferenceUtils.getsubscriptionIdFromThePreference(context));

        }else {
            jaldiLeadsModelCall=mAPIService.postToGetLeads(PreferenceUtils.getUserIdFromThePreference(context),PreferenceUtils.getRoleFromThePreference(context),PreferenceUtils.getsubscriptionIdFromThePreference(context));

        }
        jaldiLeadsModelCall.enqueue(new Callback<JaldiLeadsModel>() {
            @Override
            public void onResponse(Call<JaldiLeadsModel> call, Response<JaldiLeadsModel> response) {
                if(response.isSuccessful()){
                    // The data list is passed on only when the body's success flag equals 1;
                    // otherwise the server's own error message becomes the alert text.
                    if(response.body().getSuccess()==1){
                        // The data is cast to a raw ArrayList for the listener.
                        listener.OnJaldiLeadsDownlodeSuccess((ArrayList) response.body().getData());

                    }else {
                        listener.OnJaldiLeadsDownlodeFail(response.body().getErrorMessage(), context.getString(R.string.alert), false);

                    }
                }else {
                    // A non-2xx status reports only the generic error code text, with no server
                    // message.
                    listener.OnJaldiLeadsDownlodeFail(context.getString(R.string.justErrorCode), context.getString(R.string.internalError), false);

                }
            }

            @Override
            public void onFailure(Call<JaldiLeadsModel> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                // This network-failure branch is the only one that passes true as the last
                // argument; every other failure path here passes false.
                listener.OnJaldiLeadsDownlodeFail(context.getString(R.string.noInternetMessage), context.getString(R.string.noInternetAlert), true);

            }
        });
    }
}
