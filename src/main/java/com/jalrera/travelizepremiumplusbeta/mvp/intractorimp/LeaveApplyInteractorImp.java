/*
 * Handles two server requests: fetching the leave types, and submitting a leave application. Each
 * call is kept in its own field so reqToMVPOnStop can cancel both. Leave types pass through a
 * chain of checks (HTTP success, non-null body, success flag 1, non-null and non-empty list), each
 * with its own failure suffix. A leave submission needs a logged-in user, defaults a missing end
 * date to the start date, and keeps a JSON copy of the request in Data. For each failure other
 * than a cancel, that copy is sent to CommonExceptionHandler with the error text, except on a
 * network failure while the device reports no connection.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;
import android.widget.Toast;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.LeaveTypeModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.LeaveApplyInteractor;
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

public class LeaveApplyInteractorImp implements LeaveApplyInteractor {
    private Call<LeaveTypeModel> CallpostToGetTheLeaveTypeList=null;
    private Call<ResponseBody> CallpostReqToApplyForLeave=null;
    /**
     * Holds the JSON text of the latest leave submission; callbacks read it when they run, so they
     * log whatever the most recent submission stored.
     */
    private String Data=null;


    @Override
    public void reqToMVPOnStop() {
        if (CallpostToGetTheLeaveTypeList!=null){
            CallpostToGetTheLeaveTypeList.cancel();
        }
        if(CallpostReqToApplyForLeave!=null){
            CallpostReqToApplyForLeave.cancel();
        }
    }

    @Override
    public void reqToPostDownlodeLeaveTypesFromIntractor(final Context context, final OnLeaveTypePostLisner listener) {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.fieldsales.example/premiumplusbetaclient/api/user/PostLeaveTypeList/");
        CallpostToGetTheLeaveTypeList = mAPIService.postToGetTheLeaveTypeList("");
        CallpostToGetTheLeaveTypeList.enqueue(new Callback<LeaveTypeModel>() {
            @Override
            public void onResponse(Call<LeaveTypeModel> call, Response<LeaveTypeModel> response) {
                if(response.isSuccessful()){
                    if(response.body()!=null){
                        if(response.body().getSuccess()==1){

                            if(response.body().getData()!=null) {
                                // Every failure is told apart by its suffix: an empty list reports
                                // 15, a null list 16, a null body 17 and a non-2xx status 18.
                                if(response.body().getData().size()>0) {
                                    listener.OnLeaveTypePostSuccess((ArrayList) response.body().getData());
                                }else {
                                    listener.OnLeaveTypePostFail(context.getString(R.string.justErrorCode)+" 15",context.getString(R.string.internalError), false);

                                }
                            }else {
                                listener.OnLeaveTypePostFail(context.getString(R.string.justErrorCode)+" 16",context.getString(R.string.internalError), false);

                            }
                        }else {
                            // When the success flag is not 1, the server's Msg is shown under the
                            // generic alert title.
                            listener.OnLeaveTypePostFail(response.body().getMsg(),context.getString(R.string.alert), false);
                        }
                    }else {
                        listener.OnLeaveTypePostFail(context.getString(R.string.justErrorCode)+" 17",context.getString(R.string.internalError), false);

                    }
                }else {
                    listener.OnLeaveTypePostFail(context.getString(R.string.justErrorCode)+" 18", context.getString(R.string.ServerNotresponding), false);

                }
            }

            @Override
            public void onFailure(Call<LeaveTypeModel> call, Throwable t) {
                if (call.isCanceled()) return;
                // Only a network failure passes true as the last argument; a cancelled call
                // returns without telling the listener.
                listener.OnLeaveTypePostFail(context.getString(R.string.noInternetMessage)+" 19", context.getString(R.string.noInternetAlert), true);

            }
        });
    }

    @Override
    public void reqToPostLeaveApplyFromInteractor(Context context, String lt, String startdate, String enddate, String mRemarks, OnLeaveApplyLisner listener) {

        // When preferences say the user is not logged in, only a short toast is shown and the
        // listener is never called.
        if(PreferenceUtils.checkUserisLogedin(context)) {
            postTheLeaveToServer(context, lt, startdate, enddate, mRemarks, listener);
        }else {
            Toast.makeText(context, "Session Lost Login back", Toast.LENGTH_SHORT).show();
        }
    }
    private void postTheLeaveToServer(final Context context, String lt, String startdate, String enddate, String mRemarks, final OnLeaveApplyLisner listener) {
        {
            // A null or empty end date falls back to the start date, so a start date "A" with end
            // date "" is sent, and written into Data, as "A" to "A".
            if(enddate==null){
                enddate=startdate;

            }
            if(enddate.isEmpty()){
                enddate=startdate;
            }
            APIService mAPIService = ApiUtils.getAPIService("https://accounts.fieldsales.example/premiumplusbetaclient/api/user/PostAddLeaves/");
            // The status argument is always the fixed text "Requested".
            CallpostReqToApplyForLeave = mAPIService.postReqToApplyForLeave(PreferenceUtils.getUserIdFromThePreference(context),lt,startdate,enddate,mRemarks, "Requested");

            // Remarks go through JSONObject.quote, which escapes them and adds their own
            // surrounding quotes, so the remark He said "ok" is stored as "He said \"ok\""; the
            // other fields are placed raw inside literal quotes.
            Data=String.format("{\"UserId\":\"%s\",\"TypeID\":\"%s\",\"FromDate\":\"%s\",\"ToDate\":\"%s\",\"Remarks\":%s,\"Status\":\"%s\"}", PreferenceUtils.getUserIdFromThePreference(context),lt,startdate,enddate,JSONObject.quote(mRemarks), "Requested");


            CallpostReqToApplyForLeave.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.isSuccessful()){

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.body().string());
                            // Success must be the integer 1; any other value shows the server's
                            // Msg and also logs it with Data.
                            if(jsonObject.getInt("Success")==1){
                                listener.OnLeaveApplySuccess(jsonObject.getString("Msg"),context.getString(R.string.alert), false);
                            }else {
                                listener.OnLeaveApplyFail(jsonObject.getString("Msg"),context.getString(R.string.alert), false);
                                CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostAddLeaves/",jsonObject.getString("Msg"),Data);
                                commonExceptionHandler.saveExceptionToServer();


                            }

                        } catch (JSONException | IOException e) {
                            // Reached when the body is not JSON or lacks Success or Msg; the
                            // exception message is logged with Data.
                            listener.OnLeaveApplyFail(context.getString(R.string.justErrorCode)+" 20", context.getString(R.string.internalError), false);
                            CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostAddLeaves/",e.getMessage(),Data);
                            commonExceptionHandler.saveExceptionToServer();

                        }


                    }else {
                        // A non-2xx status is logged with a fixed text, since no server message
                        // was read.
                        listener.OnLeaveApplyFail(context.getString(R.string.justErrorCode)+" 21", context.getString(R.string.ServerNotresponding), false);
                        CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostAddLeaves/","Response is unsuccessfull",Data);
                        commonExceptionHandler.saveExceptionToServer();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (call.isCanceled()) return;
                    listener.OnLeaveApplyFail(context.getString(R.string.noInternetMessage)+" 22", context.getString(R.string.noInternetAlert), true);
                    // With no connection reported, nothing is logged, so offline failures reach
                    // only the user.
                    if(NetworkUtils.isConnected(context)){
                        CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostAddLeaves/",t.getMessage(),Data);
                        commonExceptionHandler.saveExceptionToServer();
                    }
                }
            });

        }
    }
}
