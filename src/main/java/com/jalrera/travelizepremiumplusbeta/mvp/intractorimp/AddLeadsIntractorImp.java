/*
 * Sends three lead requests to the server with Retrofit: fetching the list of lead statuses,
 * adding a lead, and updating a lead's status with remarks, follow-up date and attachment. Each
 * request stores its Call in a field so OnStopMvp can cancel it, and every onFailure returns early
 * on a cancelled call. Add and update build a JSON object holding a one-element array and keep the
 * final text in Data. On a server-side or transport failure they send that text with the error
 * through CommonExceptionHandler. Results reach the caller only through the listener passed to
 * each method.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.CommRespModel;
import com.jalrera.travelizepremiumplusbeta.model.StatusModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.AddLeadsIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddLeadsIntractorImp implements AddLeadsIntractor
{
    /**
     * Each Call field holds the most recent request of its kind so OnStopMvp can cancel it; a
     * later request of the same kind overwrites the reference.
     */
    private Call<StatusModel> statusModelCall = null;
    private Call<CommRespModel> addLeadsCall = null;
    private Call<CommRespModel> updateLeadsCall = null;
    /**
     * Holds the last JSON payload built by either reqToAddLeads or reqToUpdateLeads, since both
     * write it. It is attached to exception reports so the server log shows what was sent.
     */
    private String Data = null;

    @Override
    public void OnStopMvp()
    {
        if(statusModelCall != null)
        {
            statusModelCall.cancel();
        }
        if(addLeadsCall != null)
        {
            addLeadsCall.cancel();
        }
        if(updateLeadsCall != null)
        {
            updateLeadsCall.cancel();
        }
    }

    @Override
    public void ReqToGetTheStatusFromTheServer
    (final Context context, final OnStatusDownloadLisner lisner)
    {
        // The request carries no user or subscription id, only an empty string as its single
        // argument.
        statusModelCall = ApiUtils.getAPIService("https://accounts.fieldapp.example/premiumplusbetaclient/api/user/PostLeadStatus/")
                .postToGetTheStatus("");
        // enqueue returns at once. On Android, Retrofit delivers these callbacks on the main
        // thread, so the listener can update views directly.
        statusModelCall.enqueue(new Callback<StatusModel>() {
            @Override
            public void onResponse(Call<StatusModel> call, Response<StatusModel> response)
            {
                if(response.isSuccessful())
                {
                    // A success value of 1 delivers the list; any other value, such as 0, shows
                    // fixed text rather than a server message. The raw ArrayList cast means the
                    // element type is not checked here.
                    if(response.body().getSuccess() == 1)
                    {
                        lisner.OnStatusDownloadSuccess((ArrayList) response.body().getStatusList());
                    }
                    else
                    {
                        lisner.OnStatusDownloadFail("No Status data to download",
                                context.getString(R.string.alert), false);
                    }

                }
                else
                {
                    // A non-2xx HTTP status lands here. The number appended to each failure
                    // message differs for every failure branch in this class, so a code seen by
                    // the user points to one branch.
                    lisner.OnStatusDownloadFail(context.getString(R.string.internalError) + " 107",
                            context.getString(R.string.alert), false);
                }
            }

            @Override
            public void onFailure(Call<StatusModel> call, Throwable t)
            {
                if (call.isCanceled()) return;
                // Covers transport errors; a cancelled call is not reported. Only this path passes
                // true as the last argument.
                lisner.OnStatusDownloadFail(context.getString(R.string.noInternetMessage) + " 106",
                        context.getString(R.string.noInternetAlert), true);
            }
        });

    }

    @Override
    public void reqToAddLeads(final Context context,String statusID, String leadName, String leadMobile, String address, LatLng latLng, String leadSource, String productsDataModel, final OnLeadAddLisner lisner)
    {
        // getAPIService is given this request's endpoint directly, so each method gets its own
        // service.
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldapp.example/premiumplusbetaclient/api/user/PostAddLeadDetails/");
        JSONObject defaultJSONObject = new JSONObject();
        JSONArray defaultJSONArray = new JSONArray();
        JSONObject jsonObjectOfEachDefaultKey = new JSONObject();

        RequestBody requestBody = null;
        try
        {
            // UserID and LeadAddedBy both carry the stored user id, while LeadUpdatedBy carries
            // the stored user name.
            jsonObjectOfEachDefaultKey.put("UserID", PreferenceUtils.getUserIdFromThePreference(context));
            jsonObjectOfEachDefaultKey.put("StatusID", statusID);
            jsonObjectOfEachDefaultKey.put("LeadName", leadName);
            jsonObjectOfEachDefaultKey.put("LeadMobile", leadMobile);
            jsonObjectOfEachDefaultKey.put("LeadAddress", address);
            // GPSLocation is sent as "Yes" whatever latLng holds.
            jsonObjectOfEachDefaultKey.put("GPSLocation", "Yes");
            // Coordinates become strings by concatenation, so latitude 12.5 is sent as "12.5";
            // latLng must not be null.
            jsonObjectOfEachDefaultKey.put("LeadLongitude", latLng.longitude+"");
            jsonObjectOfEachDefaultKey.put("LeadLatitude", latLng.latitude+"");
            jsonObjectOfEachDefaultKey.put("LeadAddedBy", PreferenceUtils.getUserIdFromThePreference(context));
            // LeadRefNo is the current system timestamp turned into text.
            jsonObjectOfEachDefaultKey.put("LeadRefNo", CommonFunc.getCurrentSystemTimeStamp()+"");
            jsonObjectOfEachDefaultKey.put("LeadUpdatedBy", PreferenceUtils.getUserNameFromThePreference(context));

            //For product
            JSONArray jsonArray = new JSONArray(productsDataModel);
            // productsDataModel must be JSON array text. "[]" gives an empty ProductList, while
            // text that is not an array throws JSONException, which skips every later step of this
            // block.
            jsonObjectOfEachDefaultKey.put("ProductList", jsonArray);

            // Putting the lead object into the JSONArray which is passed to the server
            defaultJSONArray.put(jsonObjectOfEachDefaultKey);
            //putting the jsonarray into the default Object
            defaultJSONObject.put("LeadList", defaultJSONArray);

            String jsonString = defaultJSONObject.toString();
            // Removes every backslash from the serialized text. org.json escapes forward slashes,
            // so a value a/b serializes as a\/b and is sent as a/b.
            jsonString = jsonString.replaceAll("\\\\","");
            System.out.println("xxxxxxxxxxxx-------------jsonObject----------------"+jsonString);

            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
            // Stored only after the body is built, so exception reports carry the exact text
            // posted.
            Data = jsonString;

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        addLeadsCall = apiService.postToAddLeadsToServer(requestBody);
        addLeadsCall.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response)
            {
                if(response.isSuccessful())
                {
                    // A success value of 1 passes the server's message to the listener. Anything
                    // else shows that message and also logs it, together with the payload, through
                    // CommonExceptionHandler.
                    if(response.body().getSuccess()==1)
                    {
                        lisner.OnLeadAddSuccess(response.body().getMsg());
                    }
                    else
                    {
                        lisner.OnLeadAddFail(response.body().getMsg(),
                                context.getString(R.string.alert), false);
                        // The report carries the user id, the endpoint name, the server message
                        // and Data, the payload just sent.
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                                "PostAddLeadDetails/", response.body().getMsg(),Data).saveExceptionToServer();
                    }
                }
                else
                {
                    lisner.OnLeadAddFail(context.getString(R.string.internalError) + " 109",
                            context.getString(R.string.alert), false);
                    // Logged with fixed text, because this branch does not read the body.
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                            "PostAddLeadDetails/", "Response is unsuccesfull",Data).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t)
            {
                if (call.isCanceled()) return;
                lisner.OnLeadAddFail(context.getString(R.string.noInternetMessage) + " 108",
                        context.getString(R.string.noInternetAlert), true);
                // Exception reports are sent only when the device is connected. A transport
                // failure while offline is therefore shown to the user but not logged.
                if(NetworkUtils.isConnected(context))
                {
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                            "PostAddLeadDetails/", t.getMessage(),Data).saveExceptionToServer();
                }
            }
        });
    }

    @Override
    public void reqToUpdateLeads(final Context context, String leadId, String statusID, String followUpDate, String Attchmentjson, String remarks, final OnLeadupdateLisner lisner)
    {
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldapp.example/premiumplusbetaclient/api/user/PostUpdateLeadStatus/");
        JSONObject defaultJSONObject = new JSONObject();
        JSONArray defaultJSONArray = new JSONArray();
        JSONObject jsonObjectOfEachDefaultKey = new JSONObject();

        RequestBody requestBody = null;
        try
        {
            jsonObjectOfEachDefaultKey.put("LeadID", leadId);
            jsonObjectOfEachDefaultKey.put("LeadStatusID", statusID);
            // When followUpDate is null the key is left out of the payload entirely rather than
            // sent as null.
            if(followUpDate != null)
            {
                jsonObjectOfEachDefaultKey.put("FollowUpDate", followUpDate);
            }
            jsonObjectOfEachDefaultKey.put("LeadHistoryByID", PreferenceUtils.getUserIdFromThePreference(context));
            // Attchmentjson is put as a plain string value; it is not parsed the way the product
            // list is in reqToAddLeads.
            jsonObjectOfEachDefaultKey.put("Attachment", Attchmentjson);
            jsonObjectOfEachDefaultKey.put("Remarks", remarks);

            // Putting the history object into the JSONArray which is passed to the server
            defaultJSONArray.put(jsonObjectOfEachDefaultKey);
            //putting the jsonarray into the default Object
            defaultJSONObject.put("LeadHistoryList", defaultJSONArray);

            String jsonString = defaultJSONObject.toString();
            jsonString = jsonString.replaceAll("\\\\","");
            System.out.println("xxxxxxxxxxxx-------------jsonObject----------------"+jsonString);

            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
            Data = jsonString;

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        updateLeadsCall = apiService.postToUpdateLeads(requestBody);
        updateLeadsCall.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response)
            {
                if(response.isSuccessful())
                {
                    if(response.body().getSuccess()==1)
                    {
                        lisner.OnLeadUpdateSuccess(response.body().getMsg());
                    }
                    else
                    {
                        lisner.OnLeadupdateFail(response.body().getMsg(),
                                context.getString(R.string.alert), false);
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                                "PostUpdateLeadStatus/", response.body().getMsg(),Data).saveExceptionToServer();
                    }
                }
                else
                {
                    // Error codes 113 here and 112 below follow the same per-branch numbering, and
                    // only the transport failure passes true.
                    lisner.OnLeadupdateFail(context.getString(R.string.internalError) + " 113",
                            context.getString(R.string.alert), false);
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                            "PostUpdateLeadStatus/", "Response is unsuccessfull",Data).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t)
            {
                if (call.isCanceled()) return;
                lisner.OnLeadupdateFail(context.getString(R.string.noInternetMessage) + " 112",
                        context.getString(R.string.noInternetAlert), true);
                if(NetworkUtils.isConnected(context))
                {
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                            "PostUpdateLeadStatus/", t.getMessage(),Data).saveExceptionToServer();
                }
            }
        });
    }

}
