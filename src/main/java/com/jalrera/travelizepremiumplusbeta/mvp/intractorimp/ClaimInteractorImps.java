/*
 * Fetches the logged-in user's claims between two caller-supplied dates and reports them to a
 * ClaimListReport listener. The request is built from the stored user id and the date strings,
 * then enqueued asynchronously. The Retrofit callback turns the reply into a single success or
 * failure call. stopClaimMvp cancels whichever stored calls are non-null, and onFailure ignores a
 * cancelled call.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.ClaimListRespModel;
import com.jalrera.travelizepremiumplusbeta.model.CommRespModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ClaimInteractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClaimInteractorImps implements ClaimInteractor {

    private Call<CommRespModel> CallpostReqToApplyForDayClaims=null;
    private Call<ClaimListRespModel> CallpostReqToClaimDetails =null;

    @Override
    public void reqToDownloadClaimsListFromServer(final Context context, final String fromdate, final String todate, final ClaimListReport listner) {
        // The dates are forwarded exactly as given, fromdate before todate; nothing here parses or
        // checks them.
        CallpostReqToClaimDetails= ApiUtils.getAPIService("https://accounts.example/premiumplusbetaclient/api/user/PostClaimDetails/")
                .postReqToGetClaimList(PreferenceUtils.getUserIdFromThePreference(context),fromdate,todate);
        CallpostReqToClaimDetails.enqueue(new Callback<ClaimListRespModel>() {
            @Override
            public void onResponse(Call<ClaimListRespModel> call, Response<ClaimListRespModel> response) {
                if (response.isSuccessful())
                {
                    // A success value of 1 yields the claims list through a raw ArrayList cast;
                    // any other value passes the server's msg as the failure text.
                    if (response.body().getSuccess()==1)
                        listner.onDownloadClaimListSuccess((ArrayList) response.body().getClaims());
                    else
                        listner.onDownloadClaimListFail(response.body().getMsg(),context.getString(R.string.internalError),false);
                }
                else
                {
                    // A non-2xx status uses code 23; onFailure uses code 24, and that is the only
                    // path that sets the boolean to true.
                    listner.onDownloadClaimListFail(context.getString(R.string.ServerNotresponding)+" 23",context.getString(R.string.internalError),false);
                }
            }

            @Override
            public void onFailure(Call<ClaimListRespModel> call, Throwable throwable) {
                if (call.isCanceled()) return;
                System.out.println("---zzzzzzzzzzzzzzzz------onFailure---"+throwable.getMessage());
                listner.onDownloadClaimListFail(context.getString(R.string.noInternetMessage)+" 24",context.getString(R.string.internalError),true);
            }
        });





    }

    @Override
    public void stopClaimMvp() {
        // Any exception thrown while cancelling is caught and dropped, so stopping does not pass
        // that exception on to the caller.
        try {
            if (CallpostReqToApplyForDayClaims!=null)
                CallpostReqToApplyForDayClaims.cancel();
            if (CallpostReqToClaimDetails!=null)
                CallpostReqToClaimDetails.cancel();

        }catch (Exception e)
        {}

    }
}
