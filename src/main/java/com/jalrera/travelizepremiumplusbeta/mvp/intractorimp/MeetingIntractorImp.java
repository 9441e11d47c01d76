/*
 * Handles three meeting actions: listing meetings by status, tagging a client's location and
 * cancelling a meeting. Listing and tagging use enqueued Retrofit calls whose results reach
 * listeners on the callback. Cancelling posts a form through ServerConnectionUtils inside an
 * AsyncTask and parses the returned JSON in onPostExecute on the main thread.
 * reqToCancelTheMeetingFromTheServer must write its arguments to fields before it creates the
 * task, because the task copies them when it is built. onStopMvpIntractor cancels the list call
 * and a pending or running cancel task.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.CommRespModel;
import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.MeetingIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;
import com.jalrera.travelizepremiumplusbeta.utils.ServerConnectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingIntractorImp implements MeetingIntractor {
    /**
     * Latest meeting-list request, kept so onStopMvpIntractor can cancel it.
     */
    private Call<List<MeetingModel>> CallpostToGetTheMeetingList=null;
    /**
     * Latest tag request; a new tag overwrites it.
     */
    private Call<CommRespModel> CallToTagTheUser=null;

    /**
     * The cancellation state is kept in fields and each AsyncTask copies it when created, so a
     * second cancellation started before the first finishes does not change the listener, model
     * or reschedule flag used for the first result.
     */
    private AsyncTaskToSaveTheMeetingToServer asyncTaskToSaveTheMeetingToServer=null;
    private OnCancelTheMeetingLisner onCancelTheMeetingLisner =null;
    private Context contextCancel=null;
    private boolean isAndReschedule=false;
    private MeetingModel meetingModel=null;

    // Request payload of the last call, sent along with error reports
    private String Data=null;

    /**
     * Sends the stored user id with the requested status; the reply is a JSON list whose first
     * element carries the Success and Msg values for the whole reply.
     */
    private void performMeetingListDownlode(final Context context, String starus, final MeetingListDownlodeLisner meetingListDownlodeLisner) {

        APIService apiService= ApiUtils.getAPIService("https://accounts.tracking-app.example/premiumplusbetaclient/api/user/PostMeetingCount/");

        CallpostToGetTheMeetingList=apiService.postToGetTheMeetingList(PreferenceUtils.getUserIdFromThePreference(context),starus);
        CallpostToGetTheMeetingList.enqueue(new Callback<List<MeetingModel>>() {
            @Override
            public void onResponse(Call<List<MeetingModel>> call, Response<List<MeetingModel>> response) {

                if (response.isSuccessful())
                {
                    // An empty list carries no Success value to read, so it is reported as error
                    // 30 under the alert title.
                    if (response.body().size()>0)
                    {
                        // Only the first element's Success value is checked; if it is 1, the whole
                        // list goes to the listener.
                        if (response.body().get(0).getSuccess()==1)
                        {
                            meetingListDownlodeLisner.OnMeetingListDownlodeSuccess((ArrayList<MeetingModel>) response.body());
                        }
                        else
                        {
                            meetingListDownlodeLisner.OnMeetingListDownlodeFail(response.body().get(0).getMsg(),context.getString(R.string.alert),false);

                        }
                    }
                    else
                    {
                        meetingListDownlodeLisner.OnMeetingListDownlodeFail(context.getString(R.string.justErrorCode)+" 30",context.getString(R.string.alert),false);
                    }
                }
                else
                {
                    // A non-2xx status is error 33 with the internal-error title and the flag
                    // false.
                    meetingListDownlodeLisner.OnMeetingListDownlodeFail(context.getString(R.string.justErrorCode)+" 33",context.getString(R.string.internalError),false);

                }
            }

            @Override
            public void onFailure(Call<List<MeetingModel>> call, Throwable t) {
                // A call cancelled by onStopMvpIntractor also reaches onFailure, and it is dropped
                // here without a report.
                if (call.isCanceled()) return;

                System.out.println("ggggggggggggggg------------t-------------------"+t.getLocalizedMessage());

                // Only a call with no response passes true, marked as error 34.
                meetingListDownlodeLisner.OnMeetingListDownlodeFail(context.getString(R.string.noInternetMessage)+" 34",context.getString(R.string.noInternetAlert),true);

            }
        });
    }

    @Override
    public void onStopMvpIntractor() {
        if (CallpostToGetTheMeetingList!=null)
        {
            CallpostToGetTheMeetingList.cancel();
        }

        if (asyncTaskToSaveTheMeetingToServer!=null)
        {
            // Only a pending or running task is cancelled; cancel(true) may interrupt
            // doInBackground, and AsyncTask then calls onCancelled instead of onPostExecute, so no
            // listener is told.
            if (asyncTaskToSaveTheMeetingToServer.getStatus()== AsyncTask.Status.RUNNING || asyncTaskToSaveTheMeetingToServer.getStatus()== AsyncTask.Status.PENDING)
            {
                asyncTaskToSaveTheMeetingToServer.cancel(true);
            }
        }
    }

    @Override
    public void reqToCancelTheMeetingFromTheServer(MeetingModel meetingModel,Context context, OnCancelTheMeetingLisner onCancelTheMeetingLisner, boolean reschedule) {

        // These fields must be set before the task is built on the line below, since its field
        // initializers read them.
        this.isAndReschedule=reschedule;
        this.meetingModel=meetingModel;
        HashMap<String,String> mapToSubmit=new HashMap<>();

        // Apart from the meeting id and the Cancelled status, the fields are fixed placeholder
        // values sent with every cancel.
        mapToSubmit.put("MeetingID", meetingModel.getMeetingID());
        mapToSubmit.put("Status", "Cancelled");
        mapToSubmit.put("Remarks", "NA");
        mapToSubmit.put("Attachment", "");
        mapToSubmit.put("ModeOfTravel", "NA");
        mapToSubmit.put("MotID", "NA");

        this.onCancelTheMeetingLisner =onCancelTheMeetingLisner;
        this.contextCancel =context;

        // Built only after all the fields above are set; moving this earlier would give the task
        // the previous request's listener, context, model and flag.
        asyncTaskToSaveTheMeetingToServer =new AsyncTaskToSaveTheMeetingToServer();

        // execute runs the post off the main thread, and the result comes back to onPostExecute on
        // the main thread.
        asyncTaskToSaveTheMeetingToServer.execute(mapToSubmit);
    }

    @Override
    public void reqToServerToGetTheListOfMeetings(Context context, String starus, MeetingListDownlodeLisner meetingListDownlodeLisner) {

        // A logged-out user gets a SessionLost message and no request is sent.
        if (PreferenceUtils.checkUserisLogedin(context))
        {
            performMeetingListDownlode(context,starus,meetingListDownlodeLisner);
        }
        else
        {
            meetingListDownlodeLisner.OnMeetingListDownlodeFail(context.getString(R.string.SessionLost),context.getString(R.string.alert),false);
        }
    }

    @Override
    public void reqToTag(final Context context, String location, String latitude, String longitude, String clientId, final OnTagLisner onTagLisner) {

        APIService apiService= ApiUtils.getAPIService("https://accounts.tracking-app.example/premiumplusbetaclient/api/user/PostTagClient/");

        // Double quotes are stripped from the location before sending. Longitude is passed ahead
        // of latitude in this call's arguments.
        CallToTagTheUser=apiService.postToTagTheClient(location.replace("\"", ""),longitude,latitude,String.valueOf(clientId),String.valueOf(PreferenceUtils.getUserIdFromThePreference(context)));
        // The cancel task keeps its own payload, so this one is attached to tag error reports.
        Data= String.format("{\"Location\":\"%s\",\"Longitude\":\"%s\",\"Latitude\":\"%s\",\"ClientID\":\"%s\",\"UserId\":\"%s\"}",location,longitude,latitude,clientId,PreferenceUtils.getUserIdFromThePreference(context));

        CallToTagTheUser.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {

                if (response.isSuccessful())
                {
                    // Success 1 passes the server's message to OnTagSuccess; any other value is a
                    // refusal.
                    if (response.body().getSuccess()==1)
                    {
                        onTagLisner.OnTagSuccess(response.body().getMsg());

                    }
                    else
                    {
                        // The refusal is reported to the listener first and then logged to the
                        // server with the endpoint name, the message and the request payload.
                        onTagLisner.OnTagFail(response.body().getMsg(),context.getString(R.string.alert),false);
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostTagClient/",response.body().getMsg(),Data).saveExceptionToServer();

                    }

                }
                else
                {
                    onTagLisner.OnTagFail(context.getString(R.string.justErrorCode)+" 117",context.getString(R.string.internalError),false);
                    // A non-2xx status is reported as error 117 and logged with a fixed text.
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostTagClient/","Response is unsuccesfull",Data).saveExceptionToServer();

                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {

                // A call that gets no response is reported as error 118 with the flag true and
                // logged with the throwable's message.
                onTagLisner.OnTagFail(context.getString(R.string.noInternetMessage)+" 118",context.getString(R.string.noInternetAlert),true);
                new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostTagClient/",t.getMessage(),Data).saveExceptionToServer();

            }
        });

    }

    /**
     * Posts the cancel form on a background thread and turns the returned text into a listener
     * callback on the main thread.
     */
    class AsyncTaskToSaveTheMeetingToServer extends AsyncTask<HashMap<String,String>,Void,String>
    {
        // Copies of the request state taken when the task is created
        private final OnCancelTheMeetingLisner onCancelTheMeetingLisner =MeetingIntractorImp.this.onCancelTheMeetingLisner;
        private final Context contextCancel=MeetingIntractorImp.this.contextCancel;
        private final boolean isAndReschedule=MeetingIntractorImp.this.isAndReschedule;
        private final MeetingModel meetingModel=MeetingIntractorImp.this.meetingModel;
        // Request payload of this task, sent along with its error reports
        private String Data=null;

        @Override
        protected String doInBackground(HashMap<String, String>... params) {

            // The map's toString form is kept so that any error report for this cancel carries the
            // submitted fields.
            Data = params[0].toString();

            // Returns the response text from ServerConnectionUtils, which onPostExecute then
            // parses.
            return ServerConnectionUtils.performPostCall("https://accounts.tracking-app.example/premiumplusbetaclient/api/user/PostUpdateExpenseNStatus/",params[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            System.out.println("uuuuuuuuuuuu----response---------"+response);

            try {
                // Text that is not a JSON object, or one missing Success or Msg, throws
                // JSONException and goes to the error 119 branch.
                JSONObject  jsonObject=new JSONObject(response);

                if (jsonObject.getInt("Success")==1)
                {
                    // The listener hears of success only when clearing the started-route meeting
                    // id returns true; if it returns false, no callback is made.
                    if (PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(contextCancel))
                    {
                        // The reschedule flag and model copied at construction are passed back, so
                        // the listener gets the values of this request even if another cancel has
                        // started since.
                        onCancelTheMeetingLisner.OnMeetingCancelSuccessLisner("Successfully cancelled",isAndReschedule,meetingModel);

                    }

                }
                else
                {
                    // A refusal reports the server's Msg and logs it with this task's payload.
                    onCancelTheMeetingLisner.OnMeetingCancelFailLisner(jsonObject.getString("Msg"),contextCancel.getString(R.string.alert),false);
                    new CommonExceptionHandler(contextCancel, PreferenceUtils.getUserIdFromThePreference(contextCancel),"PostUpdateExpenseNStatus/",jsonObject.getString("Msg"),Data).saveExceptionToServer();

                }
            } catch (JSONException e) {

                // An unparsable reply is reported as error 119 and logged with the parser's
                // message.
                onCancelTheMeetingLisner.OnMeetingCancelFailLisner(contextCancel.getString(R.string.justErrorCode)+" 119",contextCancel.getString(R.string.internalError),false);
                new CommonExceptionHandler(contextCancel, PreferenceUtils.getUserIdFromThePreference(contextCancel),"PostUpdateExpenseNStatus/",e.getMessage(),Data).saveExceptionToServer();
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
