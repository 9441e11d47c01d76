/*
 * Handles a meeting's status in two ways: reqTomeetingStatusToServer stores a ScheduleMeetingModel
 * in the offline database and starts a service, while reqToUplodeTheMeetingStatusToTheServer
 * builds a string map of the status and posts it on an AsyncTask. When the post succeeds,
 * onPostExecute either makes a checkout call through afterGeoFenceExitEventTOTheServer, if a
 * started-route meeting ID is still in preferences, or clears that ID and reports success. The
 * callbacks read instance fields rather than arguments, so they see whatever the latest upload
 * call stored. Both entry points stop early unless automatic time and time zone are enabled, and
 * onStopMvpIntractor cancels an unfinished post.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.CommRespModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.DirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.ScheduleMeetingModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.MeetingStatusFragmentIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;
import com.jalrera.travelizepremiumplusbeta.utils.ServerConnectionUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingStatusFragmentIntractorImp implements MeetingStatusFragmentIntractor {

    /**
     * The Temp fields hold the values of the latest upload request so that onPostExecute and the
     * checkout callbacks, which run after the request method has returned, can read them.
     */
    private String TempMeetingID = null;
    private String TempStatus = null;
    private String TempRemarks = null;
    private String TempTravelizeRemarks = null;
    private String TempDistanceVariation = null;
    private String TempAttachment = null;
    private String TempModeOfTravel = null;
    private String TempModeOfTravelId = null;
    private String TempOnTime = null;
    private String TempOnDate = null;
    private String TempInTime = null;
    private String TempOutTime = null;
    /**
     * Text form of the request last sent, passed as the payload of exception reports;
     * afterGeoFenceExitEventTOTheServer replaces it with the checkout JSON before that call.
     */
    private String Data = null;
    private String Date = null;
    private String timeStampToUpdate = null;
    /**
     * True only for status code 2; it decides whether OnTime and OnDate go into the request.
     */
    private boolean TempIsStatusFollowup = false;
    /**
     * Receives upload results from the task and from the checkout callbacks, never from the save
     * path.
     */
    private MeetingStatusFragmentIntractor.OnMeetingStatusUplodeLisner TemponMeetingStatusUplodeLisner = null;
    private Context TempContext = null;
    private Context contextMeetingStatus = null;
    private MeetingStatusFragmentIntractor.OnMeetingStatusSaveLisner onMeetingStatusSaveLisner = null;

    /**
     * Kept as a field so onStopMvpIntractor can cancel the post still in flight.
     */
    private AsyncTaskToSaveTheMeetingToServer asyncTaskToSaveTheMeetingToServer = null;


    //Inserts the meeting status into the offline database
    @Override
    public void reqTomeetingStatusToServer(ScheduleMeetingModel scheduleMeetingModel, Context contextMeetingStatus, OnMeetingStatusSaveLisner onMeetingStatusSaveLisnerLis) {

        OfflineDatabase offlineDatabase = new OfflineDatabase(contextMeetingStatus);
        this.contextMeetingStatus = contextMeetingStatus;

        System.out.println("uuuuuuuuuggsggrtg--------scheduleMeetingModel-----1-" + new Gson().toJson(scheduleMeetingModel));

        // The save goes ahead only when CommonFunc reports automatic time and zone enabled;
        // otherwise the listener gets the app name followed by the time-zone alert text.
        if (CommonFunc.isAutomaticTimeAndZoneEnabelled(contextMeetingStatus)) {
            System.out.println("uuuuuuuuuggsggrtg--------0000-----1-" + new Gson().toJson(scheduleMeetingModel));

            long result = offlineDatabase.insertOfflineMeetingStatusValue(scheduleMeetingModel);

            // A negative insert result is treated as a failed insert, so nothing is queued and the
            // service is not started.
            if (result < 0) {
                System.out.println("uuuuuuuuuggsggrtg--------1111-----1-" + new Gson().toJson(scheduleMeetingModel));
                onMeetingStatusSaveLisnerLis.OnMeetingStatusSaveFail("Sorry, the data is not inserted into the database.", contextMeetingStatus.getString(R.string.alert), false);

            } else {
                // Success is reported first, and the service starts only after a row was actually
                // inserted.
                onMeetingStatusSaveLisnerLis.OnMeetingStatusSuccess(contextMeetingStatus, "Saved");
                System.out.println("uuuuuuuuuggsggrtg--------Saved-----1- ");
                // call the service
                CommonFunc.startService(contextMeetingStatus);

            }
        } else {
            onMeetingStatusSaveLisnerLis.OnMeetingStatusSaveFail(contextMeetingStatus.getString(R.string.app_name)+" "+contextMeetingStatus.getString(R.string.time_zone_alert), contextMeetingStatus.getString(R.string.alert), false);
        }

    }



    //Going to send request to server using updated details
    @Override
    public void reqToUplodeTheMeetingStatusToTheServer(Context context, int meetingStatus, String onMeetingToTime, String onMeetingToDate, OnMeetingStatusUplodeLisner onMeetingStatusUplodeLisnerLisSuchAsStatus, String imageStringInBase64, String remarks, String remarksTravelize, String inTime, String outTime) {

        //***************************** code for time and zoneautomatic check
        if(CommonFunc.isAutomaticTimeAndZoneEnabelled(context)) {
            // Context and listener are stored because the task and the checkout call use them
            // after this method returns.
            TempContext = context;
            TemponMeetingStatusUplodeLisner = onMeetingStatusUplodeLisnerLisSuchAsStatus;
            // The meeting ID comes from the started-route preference, not from an argument, so it
            // must be set before this call.
            TempMeetingID = PreferenceUtils.getMeetingIdFromStartRoutePreference(TempContext);
            // The user's remarks get an appended sentence carrying this meeting's stored distance;
            // for example "Met client" with distance "1.2" becomes "Met client,  Travelize
            // Remarks: This meeting has been submitted 1.2 Kms away from the client's location."
            TempRemarks = remarks + ",  Travelize Remarks: This meeting has been submitted " + new OfflineDatabase(context).getSingleMeetingDistance(TempMeetingID) + " Kms away from the client's location.";
            TempTravelizeRemarks = remarksTravelize;
            TempDistanceVariation = new OfflineDatabase(TempContext).getSingleMeetingDistance(TempMeetingID);
            TempInTime = inTime;
            TempOutTime = outTime;
            Date = String.valueOf(CommonFunc.getTodayDate());
            // A null image becomes an empty string so the Attachment key always carries a string.
            if (imageStringInBase64 == null) {
                TempAttachment = "";
            } else {
                TempAttachment = imageStringInBase64;
            }
            TempModeOfTravel = PreferenceUtils.getMOTFromStartRoutePreference(context);
            TempModeOfTravelId = String.valueOf(PreferenceUtils.getMOT_ID_FromStartRoutePreference(context));

            // Status codes map as 1 to "Completed", 2 to "Follow up" and 3 to "Cancelled"; any
            // other code leaves TempStatus as the previous call set it, which is null on a fresh
            // instance.
            if (meetingStatus == 2) {
                TempStatus = "Follow up";
                // Only a follow-up records the next meeting time and date; the other branches
                // leave the old values in place, but they are sent only while the follow-up flag
                // is true.
                TempOnTime = onMeetingToTime;
                TempOnDate = onMeetingToDate;
                TempIsStatusFollowup = true;
            } else if (meetingStatus == 1) {
                TempStatus = "Completed";
                TempIsStatusFollowup = false;
            } else if (meetingStatus == 3) {
                TempStatus = "Cancelled";
                TempIsStatusFollowup = false;
            } else {
                TempIsStatusFollowup = false;
            }

            HashMap<String, String> stringStringHashMap = new HashMap<>();
            try {
                stringStringHashMap.put("MeetingID", TempMeetingID);
                stringStringHashMap.put("Status", TempStatus);
                stringStringHashMap.put("Remarks", TempRemarks);
                stringStringHashMap.put("Attachment", TempAttachment);
                stringStringHashMap.put("ModeOfTravel", TempModeOfTravel);
                stringStringHashMap.put("MotID", TempModeOfTravelId);
                stringStringHashMap.put("DistanceVariation", TempDistanceVariation);
                stringStringHashMap.put("InTime", TempInTime);
                stringStringHashMap.put("OutTime", TempOutTime);
                stringStringHashMap.put("Date", Date);
                // The follow-up keys are added only for status 2, so other statuses never send
                // OnTime or OnDate.
                if (TempIsStatusFollowup) {
                    stringStringHashMap.put("OnTime", TempOnTime);
                    stringStringHashMap.put("OnDate", TempOnDate);
                }
                Gson gson = new Gson();
                String hashMapString = gson.toJson(stringStringHashMap);
                System.out.println("uuuuuuuuuuuu----stringStringHashMap---------" + stringStringHashMap);

                // Captured now and later handed to the checkout step once the post succeeds.
                timeStampToUpdate = String.valueOf(CommonFunc.getCurrentSystemTimeStamp());

                //Kept for the exception report if the api call fails
                Data = stringStringHashMap.toString();

                // A new task is created on each call because an AsyncTask instance can execute
                // only once.
                asyncTaskToSaveTheMeetingToServer = new AsyncTaskToSaveTheMeetingToServer();
                asyncTaskToSaveTheMeetingToServer.execute(stringStringHashMap);

            } catch (Exception e) {
                // An exception while building or starting the request is only printed, and the
                // listener is not called.
                e.printStackTrace();
            }
        }
        else {
            onMeetingStatusUplodeLisnerLisSuchAsStatus.onMeetingStatusUplodeFail(context.getString(R.string.app_name)+" "+context.getString(R.string.time_zone_alert), context.getString(R.string.alert), false);
        }
        // These prints run on both branches; after a failed time check they show values left from
        // an earlier call, or null.
        System.out.println("uuuuuuuuuuuu----TempMeetingID---------" + TempMeetingID);
        System.out.println("uuuuuuuuuuuu----TempStatus---------" + TempStatus);
        System.out.println("uuuuuuuuuuuu----TempRemarks---------" + TempRemarks);
        System.out.println("uuuuuuuuuuuu----Attachment---------" + TempAttachment);
        System.out.println("uuuuuuuuuuuu----TempModeOfTravel---------" + TempModeOfTravel);
        System.out.println("uuuuuuuuuuuu----MotID---------" + TempModeOfTravelId);
        System.out.println("uuuuuuuuuuuu----TempModeOfTravelId---------" + TempModeOfTravelId);
        System.out.println("uuuuuuuuuuuu----InTime---------" + TempInTime);
        System.out.println("uuuuuuuuuuuu----OutTime---------" + TempOutTime);
        System.out.println("uuuuuuuuuuuu----OnTime---------" + TempOnTime);
        System.out.println("uuuuuuuuuuuu----OnDate---------" + TempOnDate);
        System.out.println("uuuuuuuuuuuu----Date---------" + Date);
    }

    /**
     * Builds a JSON object from the stored fields, rereading mode of travel from preferences, and
     * saves it into the offline database as a DirectVisitModel stamped with the current time, then
     * reports "Saved". Distance, in and out times and the date are not included.
     */
    private void PostMeetStatusToTheServer() throws JSONException {
        TempModeOfTravel = PreferenceUtils.getMOTFromStartRoutePreference(TempContext);
        TempModeOfTravelId = String.valueOf(PreferenceUtils.getMOT_ID_FromStartRoutePreference(TempContext));


        JSONObject mainObj = new JSONObject();
        mainObj.put("MeetingID", TempMeetingID);
        mainObj.put("Status", TempStatus);
        mainObj.put("Remarks", TempRemarks);
        mainObj.put("Attachment", TempAttachment);
        mainObj.put("ModeOfTravel", TempModeOfTravel);
        mainObj.put("MotID", TempModeOfTravelId);
        if (TempIsStatusFollowup) {
            mainObj.put("OnTime", TempOnTime);
            mainObj.put("OnDate", TempOnDate);
        }

        OfflineDatabase offlineDatabase = new OfflineDatabase(TempContext);
        DirectVisitModel directVisitModel = new DirectVisitModel(mainObj.toString(), false, String.valueOf(CommonFunc.getCurrentSystemTimeStamp()));
        offlineDatabase.addMeetingStatusToDatabase(directVisitModel);

        TemponMeetingStatusUplodeLisner.onMeetingStatusUplodeSuccess("Saved");
    }

    /**
     * Posts the request map on a background thread and handles the reply on the main thread.
     */
    class AsyncTaskToSaveTheMeetingToServer extends AsyncTask<HashMap<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(HashMap<String, String>... hashMapMainObj) {
            // Only the first map passed to execute is posted.
            String response = ServerConnectionUtils.performPostCall("https://accounts.service.example/client/api/user/PostUpdateExpenseNStatus/", hashMapMainObj[0]);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            System.out.println("uuuuuuuuuuuu----response---------" + response);
            try {
                // A reply that isn't valid JSON, or that has no Success key, throws JSONException
                // and takes the error 119 path below.
                JSONObject jsonObj = new JSONObject(response);
                // Only Success equal to 1 counts as success; any other value sends the server's
                // Msg to the listener and to the exception report.
                if (jsonObj.getInt("Success") == 1) {
                    // If the started-route meeting ID is still stored, success is left to the
                    // checkout call; otherwise success is reported only when clearing the ID
                    // returns true, and if it returns false the listener hears nothing.
                    if (PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(TempContext)) {
                        afterGeoFenceExitEventTOTheServer(timeStampToUpdate);

                    } else if (PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(TempContext)) {
                        TemponMeetingStatusUplodeLisner.onMeetingStatusUplodeSuccess("Success");

                        OfflineDatabase offlineDatabase = new OfflineDatabase(TempContext);
                        // The stored distance for this meeting is deleted only on this branch.
                        offlineDatabase.deleteSingleMeetingDistance(TempMeetingID);
                    }
                } else {
                    TemponMeetingStatusUplodeLisner.onMeetingStatusUplodeFail(jsonObj.getString("Msg"), TempContext.getString(R.string.alert), false);
                    //Send data to the exception api using the common exception handler function
                    new CommonExceptionHandler(TempContext, PreferenceUtils.getUserIdFromThePreference(TempContext), "PostUpdateExpenseNStatus/", jsonObj.getString("Msg"), Data).saveExceptionToServer();
                }
            } catch (JSONException e) {
                // Error 119 marks a reply that could not be read as JSON.
                TemponMeetingStatusUplodeLisner.onMeetingStatusUplodeFail(TempContext.getString(R.string.justErrorCode) + " 119", TempContext.getString(R.string.internalError), false);

                //Send data to the exception api using the common exception handler function
                new CommonExceptionHandler(TempContext, PreferenceUtils.getUserIdFromThePreference(TempContext), "PostUpdateExpenseNStatus/", e.getMessage(), Data).saveExceptionToServer();
            }
        }
    }

    /**
     * Sends the started-route meeting ID to the checkout endpoint through Retrofit and reports the
     * outcome; it clears the stored meeting ID only when the checkout succeeds.
     */
    private void afterGeoFenceExitEventTOTheServer(String timeStamp) {
        Call<CommRespModel> call = ApiUtils.getAPIService("https://accounts.service.example/client/api/user/PostMeetingCheckOut/").postToServerAfterUserExitedTheGeoFencedRegion(PreferenceUtils.getMeetingIdFromStartRoutePreference(TempContext));
        // Data becomes the checkout payload for exception reports; for example ID 45 gives
        // {"MeetingID":"45"}.
        Data = String.format("{\"MeetingID\":\"%s\"}", PreferenceUtils.getMeetingIdFromStartRoutePreference(TempContext));

        call.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                // Any 2xx response counts as success, since the response body is not inspected;
                // success is reported only if clearing the preference returns true.
                if (response.isSuccessful()) {
                    if (PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(TempContext)) {
                        TemponMeetingStatusUplodeLisner.onMeetingStatusUplodeSuccess("Success");
                    }
                } else {
                    // Error 122 means the server answered with a non-2xx status.
                    TemponMeetingStatusUplodeLisner.onMeetingStatusUplodeFail(TempContext.getString(R.string.justErrorCode) + " 122", TempContext.getString(R.string.alert), false);
                    //Send data to the exception api using the common exception handler function
                    new CommonExceptionHandler(TempContext, PreferenceUtils.getUserIdFromThePreference(TempContext), "PostMeetingCheckOut/", "Response is unsuccesfull", Data).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // Error 123 means the request failed without a response, for example when there is
                // no network.
                TemponMeetingStatusUplodeLisner.onMeetingStatusUplodeFail(TempContext.getString(R.string.justErrorCode) + " 123", TempContext.getString(R.string.internalError), false);

                //Send data to the exception api using the common exception handler function
                new CommonExceptionHandler(TempContext, PreferenceUtils.getUserIdFromThePreference(TempContext), "PostMeetingCheckOut/", t.getMessage(), Data).saveExceptionToServer();
            }
        });
    }


    /**
     * Cancels the post with interruption only while it is pending or running, so a finished task
     * is left alone; once cancelled, AsyncTask skips onPostExecute, so the listener gets no
     * result.
     */
    @Override
    public void onStopMvpIntractor() {

        if (asyncTaskToSaveTheMeetingToServer != null) {
            if (asyncTaskToSaveTheMeetingToServer.getStatus() == AsyncTask.Status.RUNNING ||
                    asyncTaskToSaveTheMeetingToServer.getStatus() == AsyncTask.Status.PENDING) {
                asyncTaskToSaveTheMeetingToServer.cancel(true);
            }
        }
    }

}
