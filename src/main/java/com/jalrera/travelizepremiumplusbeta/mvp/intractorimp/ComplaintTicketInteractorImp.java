/*
 * Submits a leave request for the logged-in user to a remote endpoint through Retrofit and reports
 * the outcome on an OnIssueApplyLisner. reqToPostIssueApplyFromInteractor checks the login first
 * and then hands off to postTheLeaveToServer, which sends the type id, dates and remarks with the
 * fixed status "Requested". The reply is read as JSON with a numeric Success flag and a Msg text.
 * Refusals, parse errors and bad HTTP responses are reported to the listener and also sent through
 * CommonExceptionHandler together with a text copy of the request. reqToMVPOnStop cancels pending
 * calls, whose onFailure then returns without calling the listener.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;
import android.widget.Toast;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.LeaveTypeModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ComplaintTicketIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplaintTicketInteractorImp implements ComplaintTicketIntractor {

    private Call<LeaveTypeModel> CallpostToGetTheIssueTypeList = null;
    /**
     * Holds only the most recent submit call, so reqToMVPOnStop can cancel just that one.
     */
    private Call<ResponseBody> CallpostReqToSubmitComplaintTicket = null;
    /**
     * JSON-shaped text of the submitted values, rebuilt on each submit and attached to every
     * CommonExceptionHandler report as context.
     */
    private String Data = null;




    private void postTheLeaveToServer(Context context, String leaveTypeId, String  fromDate, String toDate, String reason, OnIssueApplyLisner listner) {

        // A missing or empty end date becomes the start date, so a request with only a start date
        // covers that single day.
        if(toDate == null){
            toDate = fromDate;
        }else{
            if(toDate.isEmpty()){
                toDate = fromDate;
            }
        }

        APIService mAPIService = ApiUtils.getAPIService("https://accounts.fieldsales.example/premiumplusbetaclient/api/user/PostAddLeaves/");

        // Status is always sent as "Requested"; the user id is read from preferences at send time.
        CallpostReqToSubmitComplaintTicket=mAPIService.postReqToApplyForLeave(PreferenceUtils.getUserIdFromThePreference(context), leaveTypeId, fromDate, toDate, reason, "Requested");
        //"leaveTypeId","fromdate","todate","remarks","status"

        Data = "{" + "\"UserId\":\"" + PreferenceUtils.getUserIdFromThePreference(context) + "\","
                        + "\"TypeID\":\"" + leaveTypeId + "\","
                        + "\"FromDate\":\""+ fromDate + "\","
                        + "\"ToDate\":\"" + toDate + "\","
                        + "\"Remarks\":\"" + reason + "\","
                        + "\"Status\":\"" + "Requested" + "\"" + "}";


        // The request runs asynchronously, and Retrofit on Android calls onResponse or onFailure
        // on the main thread.
        CallpostReqToSubmitComplaintTicket.enqueue(new Callback<ResponseBody>() {



            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    JSONObject jsonRESULTS = null;
                    try {
                        // The body stream is read once here; a read failure (IOException) or
                        // malformed JSON (JSONException) goes to the catch below.
                        jsonRESULTS = new JSONObject(response.body().string());

                        // getInt and getString throw JSONException when the key is missing, so a
                        // reply without Success or Msg ends as error code 20.
                        if(jsonRESULTS.getInt("Success") == 1) {
                            listner.OnIssueApplySuccess(jsonRESULTS.getString("Msg"), context.getString(R.string.alert), false);


                        } else {
                            // With Success other than 1, the server's own Msg is shown and also
                            // reported with the request copy.
                            listner.OnIssueApplyFail(jsonRESULTS.getString("Msg"),
                                    context.getString(R.string.alert), false);

                            new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostAddLeaves/",jsonRESULTS.getString("Msg"), Data).saveExceptionToServer();

                        }
                    } catch (JSONException | IOException e) {
                        // The trailing numbers 20, 21 and 22 tell the three failure paths apart:
                        // unreadable reply, non-success HTTP status, and no response at all.
                        listner.OnIssueApplyFail(context.getString(R.string.justErrorCode)+" 20",
                                context.getString(R.string.internalError), false);
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostAddLeaves/",e.getMessage(), Data).saveExceptionToServer();
                    }
                }else{
                    listner.OnIssueApplyFail(context.getString(R.string.justErrorCode)+" 21",
                            context.getString(R.string.ServerNotresponding), false);
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostAddLeaves/","Response is unsuccessfull", Data).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A call cancelled by reqToMVPOnStop ends here without a listener call or a
                // report.
                if (call.isCanceled()) return;
                listner.OnIssueApplyFail(context.getString(R.string.noInternetMessage)+" 22",
                        context.getString(R.string.noInternetAlert), true);
                // The error report is only sent when NetworkUtils says the device is connected;
                // the listener is told in either case.
                if(NetworkUtils.isConnected(context))
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostAddLeaves/",t.getMessage(), Data).saveExceptionToServer();
            }
        });
    }

    @Override
    public void reqToPostDownlodeIssueTypesFromIntractor(Context context, OnIssueTypePostLisner lisner) {

    }

    @Override
    public void reqToPostIssueApplyFromInteractor(Context context, String leaveTypeId, String  fromDate, String toDate, String reason, OnIssueApplyLisner lisner) {

        // When no user is logged in, only a toast is shown and the listener is never called, so
        // the caller gets no callback.
        if (PreferenceUtils.checkUserisLogedin(context) ){

            postTheLeaveToServer(context, leaveTypeId ,fromDate,  toDate,  reason, lisner);
        }else{
            Toast.makeText(context, "Session Lost Login back", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void reqToMVPOnStop() {
        // The null checks let this run when no request has been made.
        if(CallpostToGetTheIssueTypeList != null)CallpostToGetTheIssueTypeList.cancel();
        if(CallpostReqToSubmitComplaintTicket != null)CallpostReqToSubmitComplaintTicket.cancel();
    }

}
