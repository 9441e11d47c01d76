/*
 * Uploads stored meeting-status rows to the server one at a time. It posts the first stored row's
 * map and, if a started-route meeting id is kept in preferences, also sends a meeting check-out. A
 * row is deleted only after every step succeeds; a failed row is marked as attempted and the error
 * is reported. Every outcome calls startSendingToServer again, so the service loops until no rows
 * remain or, in sync mode, until the attempt cap is reached. The loop then broadcasts a message on
 * SYNC_RECEIVER_ACTION and stops the service.
 */
package com.jalrera.travelizepremiumplusbeta.services.apipostservices;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.CommRespModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.DirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;
import com.jalrera.travelizepremiumplusbeta.utils.ServerConnectionUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingStatusPostService extends Service {

    private Context context = null;
    private OfflineDatabase offlineDatabase = null;
    /**
     * Set from the start intent's action "FromSync"; it selects which rows are counted and read
     * and turns on the attempt cap.
     */
    private boolean isFromSync = false;
    /**
     * Attempt counter used only in sync mode; a successful delete lowers it again.
     */
    private int count=0;
    private String Data=null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){

        // Any action other than "FromSync", or none at all, runs the uncapped mode.
        isFromSync = (intent.getAction() != null && intent.getAction().equals("FromSync"));

        context = this;
        offlineDatabase = new OfflineDatabase(context);
        startSendingToServer();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Entry point of the upload loop; every server result comes back here.
     */
    private void startSendingToServer(){

        if (!isFromSync){

            if (offlineDatabase.getMeetingStatusCount(false) > 0){
                new AsyncTaskToSaveTheDirectVisitToServer().execute();
            }else{
                sendMessageToSyncActivity("Meeting status synced...");
            }

        }else if (isFromSync){

            if (offlineDatabase.getMeetingStatusCount(true) > 0){

                // count holds the posts made during this start for rows still stored, so sync
                // mode sends no more times than there are rows. With two rows that both fail,
                // count becomes 1, then 2, and the third check ends the run.
                if (count >= offlineDatabase.getMeetingStatusCount(true)){
                    sendMessageToSyncActivity("Meeting status synced..");
                }else {
                    count = count + 1;
                    new AsyncTaskToSaveTheDirectVisitToServer().execute();
                }
            }else{
                sendMessageToSyncActivity("Meeting status synced.");
            }
        }
    }

    /**
     * The three callers send texts that differ only in their trailing dots, which tells the
     * receiver which branch ended the run.
     */
    private void sendMessageToSyncActivity(String TAG){

        Intent intent = new Intent("SYNC_RECEIVER_ACTION");
        intent.putExtra("msg", TAG);
        context.sendBroadcast(intent);
        stopSelf();
    }


    class AsyncTaskToSaveTheDirectVisitToServer extends AsyncTask {

        String timeStamp = null;
        HashMap<String, String> hashMap = null;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Reads the first stored row on the main thread; its timestamp identifies the row for
            // the later delete or attempted mark. The count check before execute ensures that row
            // exists.
            timeStamp = ((DirectVisitModel) offlineDatabase.getMeetingStatusFromDB(isFromSync).get(0)).getStoredTimeStamp();

            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // The row keeps its request fields as JSON text, which Gson decodes into a string map.
            hashMap = new Gson().fromJson(((DirectVisitModel) offlineDatabase.getMeetingStatusFromDB(isFromSync).get(0)).getHashmap(), type);

        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The blocking POST runs on the background thread and its String result goes to
            // onPostExecute.
            return ServerConnectionUtils.performPostCall("https://accounts.service-host.example/premiumplusbetaclient/api/user/PostUpdateExpenseNStatus/", hashMap);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute((String) o);

            String response = (String) o;
            System.out.println("uuuuuuuuuuuu----response---------".concat(String.valueOf(response)));

            try {

                // A body that is not JSON, or has no int Success field, is handled by the catch
                // block like a failed post.
                JSONObject object = new JSONObject(response);
                int status = object.getInt("Success");
                if (status == 1) {

                    // When a started-route meeting id is kept, deleting the row waits for the
                    // check-out call to succeed.
                    if (PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(context)) {
                        afterGeoFenceExitEventTOTheServer(timeStamp);
                    }else{

                        if (PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(context)){
                            offlineDatabase.deleteMeetingStatusBasedOnTimeStamp(timeStamp);
                            // Deleting a row lowers count to match the smaller row count. Example
                            // with two rows that both succeed: count goes 1 then 0 with one row
                            // left, then 1 then 0 with none left, and the loop ends.
                            count = count - 1;
                            startSendingToServer();
                        }
                    }

                } else {

                    // Marks the row as attempted and continues the loop before the error report is
                    // sent.
                    offlineDatabase.updateMeetingIsAttemptedOnce(timeStamp);
                    startSendingToServer();

                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostUpdateExpenseNStatus/", "Response is unsuccessfull",hashMap.toString()).saveExceptionToServer();
                }

            } catch (JSONException e) {

                offlineDatabase.updateMeetingIsAttemptedOnce(timeStamp);
                startSendingToServer();

                new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostUpdateExpenseNStatus/", "Response is unsuccessfull",hashMap.toString()).saveExceptionToServer();
            }
        }

    }

    /**********************************************************************************
     *                                 GEO FENCE EXIT EVENT                           *
     **********************************************************************************/

    private void afterGeoFenceExitEventTOTheServer(final String timeStamp){

        // Sends the stored meeting id to the check-out endpoint; Data keeps the same id as JSON
        // text for error reports.
        Call<CommRespModel> call = ApiUtils.getAPIService("https://accounts.service-host.example/premiumplusbetaclient/api/user/PostMeetingCheckOut/").postToServerAfterUserExitedTheGeoFencedRegion(PreferenceUtils.getMeetingIdFromStartRoutePreference(context));
        Data=String.format("{\"MeetingID\":\"%s\"}",PreferenceUtils.getMeetingIdFromStartRoutePreference(context));
        call.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {

                // Only the HTTP status is checked; the CommRespModel body is not read.
                if (response.isSuccessful()){

                    // As in the status post, the row is deleted and the loop continues only when
                    // clearing the stored meeting id returns true.
                    if (PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(context)){
                        offlineDatabase.deleteMeetingStatusBasedOnTimeStamp(timeStamp);
                        count = count - 1;
                        startSendingToServer();
                    }


                }else{

                    offlineDatabase.updateMeetingIsAttemptedOnce(timeStamp);
                    startSendingToServer();
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostMeetingCheckOut/", "Response is unsuccessfull",Data).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {

                // A network or conversion error is handled like a rejected response, and the
                // throwable's message is reported.
                offlineDatabase.updateMeetingIsAttemptedOnce(timeStamp);
                startSendingToServer();
                new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),"PostMeetingCheckOut/", t.getMessage(),Data).saveExceptionToServer();
            }
        });

    }

}
