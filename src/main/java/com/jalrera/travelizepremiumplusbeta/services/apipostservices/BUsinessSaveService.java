/*
 * Started service that uploads queued business records to the server one at a time and then stops
 * itself. onStartCommand picks the mode from the intent action. After that, startSendingToServer
 * and the AsyncTask's onPostExecute call each other in a loop: each pass posts the first queued
 * record, deletes it or marks it attempted, and checks the queue again. Every path that ends the
 * loop broadcasts a message and stops the service.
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
import com.jalrera.travelizepremiumplusbeta.model.dbModels.DirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.utils.ServerConnectionUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BUsinessSaveService extends Service {
    private Context context = null;
    private OfflineDatabase offlineDatabase = null;
    /**
     * True only when the service is started with the FromSync action; it is passed to every
     * business query and turns on the attempt cap.
     */
    private boolean isFromSync = false;
    /**
     * Counts the uploads started in sync mode during this service instance.
     */
    private int count = 0;

    @Override
    public void onCreate() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isFromSync = intent.getAction() != null && intent.getAction().equals("FromSync");
        context = this;
        offlineDatabase = new OfflineDatabase(context);
        startSendingToServer();
        // With START_NOT_STICKY, the system does not restart the service after the process is
        // killed, so the remaining records wait for the next explicit start.
        return START_NOT_STICKY;
    }

    private void sendMessageToSyncActivity(String msg) {
        Intent broadcastIntent = new Intent().setAction("SYNC_RECEIVER_ACTION");
        broadcastIntent.putExtra("msg", msg);
        context.sendBroadcast(broadcastIntent);
        // Every path that ends the upload loop passes through here, so the broadcast always goes
        // out before the service stops.
        stopSelf();
    }

    private void startSendingToServer() {
        if (!isFromSync) {
            if (offlineDatabase.getBusinessCount(isFromSync) > 0) {
                new AsyncTaskToSaveTheDirectVisitToServer().execute();
            } else {
                sendMessageToSyncActivity("Business details synced...");
            }
        } else {
            // In sync mode, make at most as many attempts as there are pending records
            if (offlineDatabase.getBusinessCount(isFromSync) > 0) {
                // Trace with three records that all fail: count goes from 0 to 1, 1 to 2 and 2 to
                // 3, then 3 < 3 is false and the loop ends with the two-dot message. The number of
                // dots tells which branch ended the run.
                if (count < offlineDatabase.getBusinessCount(isFromSync)) {
                    count++;
                    new AsyncTaskToSaveTheDirectVisitToServer().execute();
                } else {
                    sendMessageToSyncActivity("Business details synced..");
                }
            } else {
                sendMessageToSyncActivity("Business details synced.");
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
    }


    class AsyncTaskToSaveTheDirectVisitToServer extends AsyncTask {
        String storedTimeStamp = null;
        HashMap<String, String> requestParams = null;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request. The task is executed only after a
            // non-zero count, so get(0) finds a record, and its timestamp is kept as the key for
            // the later delete or update.
            DirectVisitModel directVisitModel = (DirectVisitModel) offlineDatabase.getBusinessFromDB(isFromSync).get(0);
            storedTimeStamp = directVisitModel.getStoredTimeStamp();
            // The TypeToken lets Gson rebuild the stored JSON as the parameterized HashMap<String,
            // String> type.
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            requestParams = (HashMap<String, String>) new Gson().fromJson(((DirectVisitModel) offlineDatabase.
                    getBusinessFromDB(isFromSync).get(0)).getHashmap(), type);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String postUrl = "https://accounts.fieldsync.example/premiumplusbetaclient/api/user/PostAddBusiness/";
            return ServerConnectionUtils.performPostCall(postUrl, requestParams);
        }

        @Override
        protected void onPostExecute(Object o) {
            String response = (String) o;
            super.onPostExecute(response);
            System.out.println("uuuuuuuuuuuu----response---------" + response);
            // Only a parsable reply with Success equal to 1 deletes the record. A null or empty
            // reply, another value, or a missing Success key (getInt throws JSONException) marks
            // it attempted instead.
            if (response != null && !response.isEmpty()) {
                try {
                    if (new JSONObject(response).getInt("Success") == 1) {
                        offlineDatabase.deleteBusinessBasedOnTimeStamp(storedTimeStamp);
                    } else {
                        offlineDatabase.updateBusinessIsAttemptedOnce(storedTimeStamp);
                    }
                } catch (JSONException e) {
                    offlineDatabase.updateBusinessIsAttemptedOnce(storedTimeStamp);
                }
            } else {
                offlineDatabase.updateBusinessIsAttemptedOnce(storedTimeStamp);
            }
            startSendingToServer();
        }
    }
}
