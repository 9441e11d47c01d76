/*
 * Downloads the subscription's product list for a presenter and reports the result through a
 * listener. reqToDownlodeProductsFromTheServer first checks the stored login state, then
 * downlodeProducts enqueues an asynchronous Retrofit call. Its callbacks turn each outcome into
 * one listener success or failure call. The pending call is kept in a field so that onStopMvp can
 * cancel it.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.ProductsModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.BusinessAddProductsIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessAddProductsIntractorImp implements BusinessAddProductsIntractor {

    /**
     * Holds only the most recent download; a later request overwrites it, so onStopMvp cancels
     * just that one.
     */
    private Call<ProductsModel> productsModelCall=null;


    @Override
    public void reqToDownlodeProductsFromTheServer(Context context, ProductsDownlodeLisner lisner) {

        // Without a logged-in session no request is sent; the failure is reported at once with the
        // session-lost text and the boolean argument false.
        if (PreferenceUtils.checkUserisLogedin(context))
        {
            downlodeProducts(context,lisner);
        }
        else
        {
            lisner.OnProductsDownlodeFail(context.getString(R.string.SessionLost),context.getString(R.string.alert),false);
        }

    }

    private void downlodeProducts(Context context, ProductsDownlodeLisner lisner)

    {

        // The subscription id read from preferences is the only request parameter.
        productsModelCall= ApiUtils.getAPIService("https://accounts.example/premiumplusbetaclient/api/user/PostProductList/")
                .postToGetTheProductslist(PreferenceUtils.getsubscriptionIdFromThePreference(context));

        productsModelCall.enqueue(new Callback<ProductsModel>() {
            @Override
            public void onResponse(Call<ProductsModel> call, Response<ProductsModel> response) {
                // Server-side failures are told apart by code: 102 for a non-2xx status, 103 for a
                // 2xx reply with no body, and the server's own errorMsg when success is not 1.
                if (response.isSuccessful())
                {
                    if (response.body()==null)
                        lisner.OnProductsDownlodeFail(context.getString(R.string.justErrorCode)+" 103",context.getString(R.string.internalError),false);
                   else
                    {
                        if (response.body().getSuccess()==1)
                        {
                            // The data list is passed on through a raw ArrayList cast, so its
                            // element type is not checked here.
                            lisner.OnProductsDownlodeSuccess((ArrayList) response.body().getData());
                        }
                        else
                        {
                            lisner.OnProductsDownlodeFail(response.body().getErrorMsg(),context.getString(R.string.alert),false);
                        }
                    }
                }

                else
                    lisner.OnProductsDownlodeFail(context.getString(R.string.justErrorCode)+" 102",context.getString(R.string.internalError),false);

            }

            @Override
            public void onFailure(Call<ProductsModel> call, Throwable throwable) {
                    if (call.isCanceled()) return;
                    // Transport errors get code 101 and the boolean true, unlike the false used
                    // for every server-side failure above.
                    lisner.OnProductsDownlodeFail(context.getString(R.string.noInternetMessage)+" 101",context.getString(R.string.noInternetAlert),true);
            }
        });
    }


    @Override
    public void onStopMvp() {

        // This is null until the first download starts. A cancelled Retrofit call still reaches
        // onFailure, which passes nothing on to the listener.
        if (productsModelCall!=null)
            productsModelCall.cancel();
    }
}
