/*
 * Downloads three sets of client-related data: the active-client count, the client list and the
 * purpose list. Each method builds its own Retrofit service and call from identifiers stored in
 * preferences and enqueues it. Each reply is turned into a single listener success or failure
 * call. The count call and the client-list call are kept in fields, but the purpose-list call is
 * not stored. The three methods are independent and share no state or required call order.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.CommRespModel;
import com.jalrera.travelizepremiumplusbeta.model.CustomerModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.PurposeListResModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ClientListDownloadIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClientListDownloadIntractorImp implements ClientListDownloadIntractor {

    private Call<CustomerModel> CallpostToGetTheListOfClientList=null;
    private Call<CommRespModel> callToGetTheClientListCount =null;

    @Override
    public void reqToDownloadClientCountFromServer(final Context context, final OnClientListCountDownloadLisner lisner) {
        // The count request sends the subscription id first, then the user id.
        callToGetTheClientListCount= ApiUtils.getAPIService("https://accounts.example/premiumplusbetaclient/api/user/PostActiveClientsCount/")
                .postToGetTheClientListCount(PreferenceUtils.getsubscriptionIdFromThePreference(context)
                        ,PreferenceUtils.getUserIdFromThePreference(context));

        callToGetTheClientListCount.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {

                if (response.isSuccessful())
                {
                    // For example, a msg of "42" with success 1 makes clientCount 42, and that int
                    // is what the listener receives.
                    if (response.body().getSuccess()==1)
                    {
                        // the server sends the client count in the message field
                        int clientCount=Integer.parseInt(response.body().getMsg());
                        lisner.OnClientListCountDownloadSuccess(clientCount);
                    }
                   else
                    {
                        // A success value other than 1 and a non-2xx status both report the same
                        // code 126, so the message alone cannot tell the two cases apart.
                        lisner.OnClientListCountDownloadFail(context.getString(R.string.justErrorCode)+" 126",context.getString(R.string.internalError),false);
                    }
                }
                else
                {
                    lisner.OnClientListCountDownloadFail(context.getString(R.string.justErrorCode)+" 126",context.getString(R.string.internalError),false);
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable throwable) {
                // A transport error uses code 127, the same code the client-list network failure
                // uses below.
                lisner.OnClientListCountDownloadFail(context.getString(R.string.noInternetMessage)+" 127",context.getString(R.string.noInternetAlert),true);
            }
        });

    }

    @Override
    public void reqToDownloadClientListFromServer(final Context context, final OnClientListDownloadLisner lisner) {

        // Besides the subscription and user ids, the request sends the fixed string "2" as its
        // third argument.
        CallpostToGetTheListOfClientList= ApiUtils.getAPIService("https://accounts.example/premiumplusbetaclient/api/user/PostClientDetails/")
                .postToGetTheListOfClientList(PreferenceUtils.getsubscriptionIdFromThePreference(context),
                        PreferenceUtils.getUserIdFromThePreference(context), "2");
        CallpostToGetTheListOfClientList.enqueue(new Callback<CustomerModel>() {
            @Override
            public void onResponse(Call<CustomerModel> call, Response<CustomerModel> response) {

                if (response.isSuccessful())
                {
                    // Here success is compared with equals against the string "1", not with ==
                    // against an int as in the other responses.
                    if (response.body().getSuccess().equals("1"))
                    {
                       // A null list, an empty list and a success other than "1" all give the same
                       // no-clients message; only a non-empty list counts as success.
                       if (response.body().getData()!=null)
                       {
                           if (!response.body().getData().isEmpty())
                               lisner.OnClientListDownloadSuccess((ArrayList)response.body().getData());
                           else
                               lisner.OnClientListDownloadFail("Sorry!!, No clients have been mapped for you",context.getString(R.string.internalError),false);
                       }
                        else
                            lisner.OnClientListDownloadFail("Sorry!!, No clients have been mapped for you",context.getString(R.string.internalError),false);

                    }

                        else
                    {
                        lisner.OnClientListDownloadFail("Sorry!!, No clients have been mapped for you",context.getString(R.string.internalError),false);
                    }
                }
                else
                {
                    // A non-2xx status sends the bare error-code text with no number appended.
                    lisner.OnClientListDownloadFail(context.getString(R.string.justErrorCode),context.getString(R.string.internalError),false);
                }

            }

            @Override
            public void onFailure(Call<CustomerModel> call, Throwable throwable) {

                lisner.OnClientListDownloadFail(context.getString(R.string.noInternetMessage)+" 127",context.getString(R.string.noInternetAlert),true);

            }
        });
    }

    @Override
    public void reqToDownloadPurposeFromServer(Context context, final OnPurposeListDownloadLisner lisner) {
            // The call is enqueued without being stored, so nothing in this class keeps a handle
            // with which to cancel the purpose-list request.
            ApiUtils
                    .getAPIService("https://accounts.example/premiumplusbetaclient/api/user/PostPurposeList/")
                    .postToGetThePurposeList(PreferenceUtils.getsubscriptionIdFromThePreference(context))
                        .enqueue(new Callback<PurposeListResModel>() {
                            @Override
                            public void onResponse(Call<PurposeListResModel> call, Response<PurposeListResModel> response) {

                                if (response.isSuccessful())
                                {
                                    // A success value of 1 passes the purpose list through a raw
                                    // ArrayList cast; any other value uses the server's msg as the
                                    // failure text.
                                    if (response.body().getSuccess()==1)
                                        lisner.OnPurposeListDownloadSuccess((ArrayList)response.body().getPurposeList());
                                    else
                                        lisner.OnPurposeListDownloadFail(response.body().getMsg(),context.getString(R.string.internalError),false);
                                }
                                else
                                {
                                    // A non-2xx status sends the not-responding text with no code
                                    // and the boolean false.
                                    lisner.OnPurposeListDownloadFail(context.getString(R.string.ServerNotresponding)
                                            ,context.getString(R.string.internalError),false);
                                }

                            }

                            @Override
                            public void onFailure(Call<PurposeListResModel> call, Throwable throwable) {
                                    // A transport error sends the no-internet text with no code
                                    // and sets the boolean to true.
                                    lisner.OnPurposeListDownloadFail(context.getString(R.string.noInternetMessage),
                                            context.getString(R.string.noInternetAlert),true);

                            }
                        });
    }


}
