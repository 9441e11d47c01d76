/*
 * Loads the meeting details and attendance list behind one user's claims for a given month. The
 * request body is a map built from the caller's user id and month and is posted through a single
 * service instance. The callback either splits the reply into the two lists or sends a failure
 * message to the listener. OnStopMvp cancels the pending details call, and onFailure drops a
 * cancelled call.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.ClaimsVisitDetailsModel;
import com.jalrera.travelizepremiumplusbeta.model.OutSourceMoTMainModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ClaimsVisitDetailsIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClaimsVisitDetailsIntractorImp implements ClaimsVisitDetailsIntractor {

/**
 * Replaced on every request, so OnStopMvp cancels only the latest details call.
 */
private Call<ClaimsVisitDetailsModel> claimsVisitDetailsDataModelCall=null;
    private Call<OutSourceMoTMainModel> callToGetTheMOtList= null;

    @Override
    public void OnStopMvp() {
        if (claimsVisitDetailsDataModelCall!=null)
            claimsVisitDetailsDataModelCall.cancel();
    }

    @Override
    public void reqToGetTheClaimsVisitDetailsFromServer(final Context context, String userId, String month, final OnClaimsVisitDetailsDOwnlodeLisner lisner) {

        APIService apiService= ApiUtils.getAPIService("https://accounts.example/premiumplusbetaclient/api/user/PostMeetingDetailsForClaims/");
        // The map keys UserId and FromDate become the request fields; the month value is sent
        // under FromDate as passed, with no formatting here.
        HashMap<String,String> userhash=new HashMap<>();
        userhash.put("UserId",userId);
        userhash.put("FromDate",month);
        // Prints the outgoing map, including the user id, to standard output.
        System.out.println("bbbbbbbbbbbbbbb-reqToGetTheClaimsVisitDetailsFromServer--------------------"+userhash.toString());

        claimsVisitDetailsDataModelCall=apiService.postToGetTheClaimsVisitDetails(userhash);
        claimsVisitDetailsDataModelCall.enqueue(new Callback<ClaimsVisitDetailsModel>() {
            @Override
            public void onResponse(Call<ClaimsVisitDetailsModel> call, Response<ClaimsVisitDetailsModel> response)
            {
                if (response.isSuccessful())
                {
                    // On success value 1 both lists reach the listener in one call, meeting
                    // details first and attendance second, each through a raw ArrayList cast.
                    if (response.body().getSuccess()==1)
                    {
                        lisner.OnClaimsVisitDetailsDownlodeSuccess(
                                (ArrayList) response.body().getMeetingDetails(),
                                (ArrayList) response.body().getAttendanceList());

                        System.out.println("aaaaaaaaaa-reqToGetTheClaimsVisitDetailsresponse---------success");
                    }
                    else
                        lisner.OnClaimsVisitDetailsDOwnlodeFail(response.body().getErrorMsg(),context.getString(R.string.alert),false);
                }
                else
                {
                    // Both the status failure here and the network failure below carry no numeric
                    // code suffix, unlike the other interactors.
                    lisner.OnClaimsVisitDetailsDOwnlodeFail(context.getString(R.string.justErrorCode),context.getString(R.string.internalError),false);
                }

            }

            @Override
            public void onFailure(Call<ClaimsVisitDetailsModel> call, Throwable throwable) {
                if (call.isCanceled()) return;

                // On a network failure the listener is notified first, with the boolean true, and
                // the error is printed afterwards.
                lisner.OnClaimsVisitDetailsDOwnlodeFail(context.getString(R.string.noInternetMessage),
                        context.getString(R.string.noInternetAlert),true);

                System.out.println("bbbbbbbbbbbbbbb-reqToGetTheClaimsVisitDetailsFromServer--------------------"+throwable.getLocalizedMessage());
            }
        });
    }


}
