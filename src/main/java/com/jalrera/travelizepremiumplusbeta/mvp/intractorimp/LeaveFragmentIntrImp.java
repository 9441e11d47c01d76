/*
 * Loads the user's leave list and cancels a leave by id through two server requests. Each call is
 * kept in a field so mvpOnStop can cancel it, and a cancelled call produces no listener callback.
 * The public list method checks the login state in preferences first and reports a session-lost
 * failure instead of sending a request. Cancelling a leave stores a JSON copy of the leave id in
 * Data. On server rejection, an unparsable body, an HTTP error, or a network failure while
 * connected, that copy goes to CommonExceptionHandler with the error text.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.LeaveModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.LeaveFragIntrector;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveFragmentIntrImp implements LeaveFragIntrector {
    private Call<LeaveModel> callpostToGetTheLeaveList= null ;
    private Call<ResponseBody> callpostToCancelTheLeave = null;
    /**
     * Holds the JSON text of the latest cancel request; the cancel callbacks read it when they run
     * rather than capturing it.
     */
    private String Data = null;

    /**
     * This method is called only from postToDOwnlodeTheLeaveListFromServer, after the login check
     * has passed.
     */
    private void postToDownlodeTheLeaveList(final Context context, final LeaveListLoadLisner listner) {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.fieldsales.example/premiumplusbetaclient/api/user/PostLeaveList/");
        callpostToGetTheLeaveList = mAPIService.postToGetTheLeaveList(PreferenceUtils.getUserIdFromThePreference(context));
        callpostToGetTheLeaveList.enqueue(new Callback<LeaveModel>() {
            @Override
            public void onResponse(Call<LeaveModel> call, final Response<LeaveModel> response) {
                if (response.isSuccessful()) {
                    if(response.body()!=null) {
                        final LeaveModel leaveModel = response.body();
                        // The data list is passed on only when the success flag is 1; otherwise
                        // the model's error message is shown under the alert title.
                        if(leaveModel.getSuccess()==1){
                            listner.OnLeaveListLoadSuccess((ArrayList) leaveModel.getData());
                        }else {
                            listner.OnLeaveListLoadfail(leaveModel.getErrorMsg(), context.getString(R.string.alert), false);
                        }
                    }else {
                        // A null body reports the contact-support text with suffix 23; a non-2xx
                        // status reports suffix 24.
                        listner.OnLeaveListLoadfail(context.getString(R.string.contact_support)+" 23", context.getString(R.string.internalError), false);
                    }
                } else {
                    listner.OnLeaveListLoadfail(context.getString(R.string.justErrorCode)+" 24", context.getString(R.string.alert), false);
                }
            }

            @Override
            public void onFailure(Call<LeaveModel> call, Throwable t) {
                if (call.isCanceled()) return;
                listner.OnLeaveListLoadfail(context.getString(R.string.noInternetMessage)+" 25", context.getString(R.string.noInternetAlert), true);
            }
        });
    }


    @Override
    public void mvpOnStop() {
        if(callpostToGetTheLeaveList!=null){
            callpostToGetTheLeaveList.cancel();
        }
        if(callpostToCancelTheLeave!=null){
            callpostToCancelTheLeave.cancel();
        }
    }

    @Override
    public void postReqToCancelLeaveFromServer(final String leaveid, final LeaveCancelLisner listner, final Context context) {

        APIService mAPIService = ApiUtils.getAPIService("https://accounts.fieldsales.example/premiumplusbetaclient/api/user/PostCancelLeave/");
        // This cancel path has no login check of its own; it sends the leave id as given.
        callpostToCancelTheLeave = mAPIService.postToCancelTheLeave(leaveid);

        // The leave id is placed raw inside literal quotes, so id 42 gives {"LeaveID":"42"}.
        Data=String.format("{\"LeaveID\":\"%s\"}", leaveid);


        callpostToCancelTheLeave.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.body().string());
                        // Success must be the integer 1; any other value shows the server's Msg
                        // and logs it with Data.
                        if(jsonObject.getInt("Success")==1){
                            listner.OnLeaveCancelSuccess(jsonObject.getString("Msg"));
                        }else {
                            listner.OnLeaveCancelFail(jsonObject.getString("Msg"), context.getString(R.string.alert), false);
                            CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostCancelLeave/",jsonObject.getString("Msg"),Data);
                            commonExceptionHandler.saveExceptionToServer();

                        }
                    } catch (JSONException | IOException e) {
                        // Reached when the body is not JSON or lacks Success or Msg; the exception
                        // message is logged.
                        listner.OnLeaveCancelFail(context.getString(R.string.justErrorCode)+" 26", context.getString(R.string.alert), false);
                        CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostCancelLeave/",e.getMessage(),Data);
                        commonExceptionHandler.saveExceptionToServer();

                    }
                }else {
                    // A non-2xx status is logged with a fixed text, since no server message was
                    // read.
                    listner.OnLeaveCancelFail(context.getString(R.string.justErrorCode)+" 27", context.getString(R.string.noInternetAlert), false);
                    CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostCancelLeave/","Response is uncessfull",Data);
                    commonExceptionHandler.saveExceptionToServer();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                listner.OnLeaveCancelFail(context.getString(R.string.noInternetMessage)+" 28", context.getString(R.string.noInternetAlert), true);
                // With no connection reported, nothing is logged, so offline failures reach only
                // the listener.
                if(NetworkUtils.isConnected(context)){
                    CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostCancelLeave/",t.getMessage(),Data);
                    commonExceptionHandler.saveExceptionToServer();
                }
            }
        });
    }

    @Override
    public void postToDOwnlodeTheLeaveListFromServer(Context context, LeaveListLoadLisner listner) {
    // When the user is logged in, the list request is sent; when not, no request is made and the
    // session-lost text comes back through the listener's fail callback.
    if(PreferenceUtils.checkUserisLogedin(context)){
    postToDownlodeTheLeaveList(context,listner);
    }else {
        listner.OnLeaveListLoadfail(context.getString(R.string.SessionLost),context.getString(R.string.alert), false);
    }
    }
}
