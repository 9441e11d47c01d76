/*
 * Downloads the list of travel modes for the stored subscription and reports it to a listener.
 * reqToGetTheMOTListFromTheServer creates and enqueues one Retrofit call and keeps it in a field
 * so onStopMvpIntractor can cancel it. Each failure path appends its own number to the message (64
 * non-2xx status, 65 empty body, 66 success without data, 63 no response), so the branch taken can
 * be told from the text shown. A refusal from the server uses its message with the flag false;
 * every other failure passes true.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.MeetingDetailsIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingDetailsIntractorImp implements MeetingDetailsIntractor {

    /**
     * The call in flight, kept so onStopMvpIntractor can cancel it; a later request overwrites it.
     */
    private Call<ModeOfTravelModel> CallpostToGetTheListOfMOT=null;


    @Override
    public void onStopMvpIntractor() {

        // Null until the first request, so stopping before any download does nothing.
        if (CallpostToGetTheListOfMOT!=null)
        {
            CallpostToGetTheListOfMOT.cancel();
        }
    }

    @Override
    public void reqToGetTheMOTListFromTheServer(final Context context, final OnMOTDetailsDownlodeLisner onMOTDetailsDownlodeLisner) {



        APIService apiService= ApiUtils.getAPIService("https://accounts.tracking-app.example/premiumplusbetaclient/api/user/PostTravelByList/");

      // The subscription id from preferences is the only value sent.
      CallpostToGetTheListOfMOT=apiService.postToGetTheListOfMOT(PreferenceUtils.getsubscriptionIdFromThePreference(context));

      CallpostToGetTheListOfMOT.enqueue(new Callback<ModeOfTravelModel>() {
          @Override
          public void onResponse(Call<ModeOfTravelModel> call, Response<ModeOfTravelModel> response) {

              if (response.isSuccessful())
              {
                  // A 2xx reply can still have no body, which is reported as error 65 instead of
                  // being read.
                  if (response.body()!=null)
                  {
                      if (response.body().getSuccess()==1)
                      {
                          // Success 1 with no data list is still treated as a failure, error 66.
                          if (response.body().getData()!=null)
                          {
                              // The raw cast relies on the parsed list being an ArrayList, which
                              // Gson uses when it fills a List field.
                              onMOTDetailsDownlodeLisner.OnMOTListDownlodeSuccess((ArrayList) response.body().getData());

                          }
                          else
                          {
                              onMOTDetailsDownlodeLisner.OnMOTListDownlodeFail(context.getString(R.string.justErrorCode)+" 66",context.getString(R.string.internalError),true);

                          }
                      }
                      else
                      {
                          onMOTDetailsDownlodeLisner.OnMOTListDownlodeFail(response.body().getErrorMessage(),context.getString(R.string.alert),false);

                      }
                  }
                  else
                  {
                      onMOTDetailsDownlodeLisner.OnMOTListDownlodeFail(context.getString(R.string.justErrorCode)+" 65",context.getString(R.string.internalError),true);

                  }

              }
              else
              {
                  onMOTDetailsDownlodeLisner.OnMOTListDownlodeFail(context.getString(R.string.justErrorCode)+" 64",context.getString(R.string.internalError),true);

              }
          }

          @Override
          public void onFailure(Call<ModeOfTravelModel> call, Throwable t) {
              // A cancelled call also lands here and is not reported.
              if (call.isCanceled()) return;

              onMOTDetailsDownlodeLisner.OnMOTListDownlodeFail(context.getString(R.string.noInternetMessage)+" 63",context.getString(R.string.noInternetAlert),true);

          }
      });
    }
}
