/*
 * Downloads the list of complaint types from a remote endpoint with Retrofit and passes the data
 * list to an OnComplaintTypeDownlodeLisner. The reply is checked step by step: HTTP success, a
 * non-null body, a Success value of 1 and non-null data. Each failed step ends in a failure
 * callback with its own error code. onStopMvpIntractor cancels the pending request.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;
import android.util.Log;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.ComplaintTypeDataModel;
import com.jalrera.travelizepremiumplusbeta.model.ComplaintTypeModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ComplaintTypeIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplaintTypeIntractorImp implements ComplaintTypeIntractor {

    /**
     * Holds only the most recent request; a second call replaces it, so onStopMvpIntractor can
     * cancel just the latest.
     */
    private Call<ComplaintTypeModel> CallpostToGetTheListOfComplaintType=null;

    @Override
    public void onStopMvpIntractor() {
        // A cancelled Retrofit call still calls onFailure, which passes nothing on to the
        // listener.
        if(CallpostToGetTheListOfComplaintType != null)CallpostToGetTheListOfComplaintType.cancel();
    }

    @Override
    public void reqToComplaintTypeListFromTheServer(Context context, OnComplaintTypeDownlodeLisner listner) {

        APIService mAPIService = ApiUtils.getAPIService(" https://accounts.fieldsales.example/ComplaintSystem/api/user/PostComplaintTypeList/");

        CallpostToGetTheListOfComplaintType = mAPIService.getComplaintsType("");
        CallpostToGetTheListOfComplaintType.enqueue(new Callback<ComplaintTypeModel>() {
            @Override
            public void onResponse(Call<ComplaintTypeModel> call, Response<ComplaintTypeModel> response) {
                // Error codes by path: 64 for a non-success HTTP status, 65 for an empty body, 66
                // for Success 1 without data, and 63 in onFailure for no response.
                if(response.isSuccessful()){
                    Log.d("IntractorImp","POST_TO_GET_THE_COMPLAINTS_TYPE0**"+ String.valueOf(response.body()));
                    if(response.body() != null){
                        if(response.body().getSuccess() == 1){
                            if(response.body().getData() != null){
                                Log.d("IntractorImp","POST_TO_GET_THE_COMPLAINTS_TYPE**"+ String.valueOf(response.body()));
                                // getData() is cast to ArrayList for the listener; a List of any
                                // other class would throw ClassCastException here.
                                listner.OnComplaintTypeDownlodeSuccess((ArrayList<ComplaintTypeDataModel>) response.body().getData());
                            }else{
                                listner.OnComplaintTypeDownlodeFail(context.getString(R.string.justErrorCode) + " 66",
                                        context.getString(R.string.internalError), true);
                                Log.d("IntractorImp","POST_TO_GET_THE_COMPLAINTS_TYPE**"+"Failure");
                            }
                        }else{
                            // A Success other than 1 shows the server's error message and passes
                            // false as the last flag, unlike the internal-error paths, which pass
                            // true.
                            listner.OnComplaintTypeDownlodeFail(response.body().getErrorMessage(), context.getString(R.string.alert), false);
                        }
                    }else{
                        listner.OnComplaintTypeDownlodeFail(context.getString(R.string.justErrorCode) + " 65",
                                context.getString(R.string.internalError), true);
                    }
                }else{
                    listner.OnComplaintTypeDownlodeFail(context.getString(R.string.justErrorCode) + " 64",
                            context.getString(R.string.internalError), true);
                }
            }

            @Override
            public void onFailure(Call<ComplaintTypeModel> call, Throwable t) {
                if (call.isCanceled()) return;
                listner.OnComplaintTypeDownlodeFail(context.getString(R.string.noInternetMessage) + " 63",
                        context.getString(R.string.noInternetAlert), true);
            }
        });
    }
}
