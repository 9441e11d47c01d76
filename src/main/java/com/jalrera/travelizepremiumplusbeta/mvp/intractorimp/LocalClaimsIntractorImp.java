/*
 * Fetches a user's per-day visit details for one month and year and hands them to a listener for
 * the claims screen. reqToGetTheLocalClaimsDates builds a form map from the stored user id plus
 * the given month and year, enqueues one Retrofit call and keeps it in a field. Results arrive on
 * the Retrofit callback and reach the listener as either one success carrying the visit list or a
 * failure carrying message, title and a flag. reqToStopMvp cancels the held call, and the
 * cancelled callback then reports nothing.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.VisitByDateModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.LocalClaimsIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocalClaimsIntractorImp implements LocalClaimsIntractor {

    /**
     * Holds only the most recent request, so reqToStopMvp can cancel just that one; a new request
     * replaces it here.
     */
    private Call<VisitByDateModel> visitByDateModelCall=null;

    @Override
    public void reqToGetTheLocalClaimsDates(final Context context, final OnLocalClaimsDownlodeLisner onLocalClaimsDownlodeLisner, String month, String year) {

        APIService apiService= ApiUtils.getAPIService("https://accounts.tracking-app.example/premiumplusbetaclient/api/user/PostKmsPerDay/");


        HashMap<String ,String > hashMap=new HashMap<>();

        // The user id is read from preferences on every request rather than cached in this object.
        hashMap.put("UserId",PreferenceUtils.getUserIdFromThePreference(context));

        hashMap.put("Month",month);
        hashMap.put("Year",year);

        System.out.println("bbbbbbbbbbbbb--reqToGetTheLocalClaimsDates---------------" + hashMap.toString());



        // Stored before enqueueing so that reqToStopMvp can cancel a request still in flight.
        visitByDateModelCall=apiService.postToGetTheVisitByDateForClaims(hashMap);

        visitByDateModelCall.enqueue(new Callback<VisitByDateModel>() {
            @Override
            public void onResponse(Call<VisitByDateModel> call, Response<VisitByDateModel> response) {

                // A 2xx status only means the server answered; the body's Success value of 1 then
                // decides between data and the server's own error message.
                if (response.isSuccessful())
                {
                    System.out.println("--------gggggggggggggggg-------------"+new Gson().toJson(response.body()));

                    if (response.body().getSuccess()==1)
                    {
                        System.out.println("bbbbbbbbbbbbb--reqToGetTheLocalClaimsDates---gson------------" +new Gson().toJson( response.body().getVisitDetails()));

                        // The raw cast relies on the parsed list being an ArrayList, which Gson
                        // uses when it fills a List field.
                        onLocalClaimsDownlodeLisner.OnLocalClaimsDownlodeSuccess((ArrayList) response.body().getVisitDetails());
                    }
                    else
                    {
                        // A refusal from the server shows its own message under the alert title,
                        // with the flag false.
                        onLocalClaimsDownlodeLisner.OnLocalClaimsDownlodeFail(response.body().getErrorMessage(),context.getString(R.string.alert),false);
                    }


                }
                else
                {
                    System.out.println("--------gggggggggggggggg-------------"+new Gson().toJson(response.errorBody()));
                    // A non-2xx status gives a generic internal error text, and no text from the
                    // error body reaches the listener.
                    onLocalClaimsDownlodeLisner.OnLocalClaimsDownlodeFail(context.getString(R.string.justErrorCode),context.getString(R.string.internalError),false);
                }
            }

            @Override
            public void onFailure(Call<VisitByDateModel> call, Throwable t) {
                if (call.isCanceled()) return;

                System.out.println("--------gggggggggggggggg-------------"+t.getMessage());

                // A call with no response at all ends here. It is reported as no internet, and this
                // is the only path that passes true. One cancelled by reqToStopMvp is not reported.
                onLocalClaimsDownlodeLisner.OnLocalClaimsDownlodeFail(context.getString(R.string.noInternetMessage),context.getString(R.string.noInternetAlert),true);

            }
        });
    }

    @Override
    public void reqToStopMvp() {
        // Null until the first request, so stopping before any download is a no-op.
        if (visitByDateModelCall!=null)
        {
            visitByDateModelCall.cancel();
        }
    }
}
