/*
 * Turns geofence enter and exit events into a user notification and a meeting check-in or
 * check-out request. onHandleIntent stores the service as context, builds a message naming the
 * client saved in preferences, and passes it to postEvent. postEvent matches the message to an
 * entry or exit path, and both paths notify the user before calling the server. Exit also
 * broadcasts a flag to other components. Failed or rejected server calls show a toast with a
 * numeric code and are reported through CommonExceptionHandler together with the request JSON kept
 * in Data.
 */
package com.jalrera.travelizepremiumplusbeta.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.model.CommRespModel;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeofenceTrasitionService extends IntentService {

    /**
     * Serves as both the worker thread name and the log tag for geofence errors.
     */
    private static final String TAG = GeofenceTrasitionService.class.getSimpleName();


    public GeofenceTrasitionService() {
        super(TAG);
    }

    /**
     * Set just before each server call and read later by its callbacks, which therefore report the
     * meeting JSON of the most recent request.
     */
    private String Data=null;
    /**
     * Null until onHandleIntent assigns it, and every helper below dereferences it, so those
     * helpers must run only after that assignment.
     */
    private Context context=null;




    /**
     * Entry path: the notification goes out first, then the asynchronous check-in request, which
     * does not block the notification.
     */
    private void EntryPostTOServer(String msg)
    {
        sendNotification(msg);
        //------------------Entry Notification end------------------
        //========================sending stuff to server starts ======================================================================
        afterGeoFenceEntryEventTOTheServer();

    }
//-----------------------ExitPostTOServer method begin---------------------------
    private void ExitPostTOServer(String msg)
    {
        //------------------Exit Notification begin----------

        sendNotification(msg);

        //------------------Exit Notification end------------------

        //========================sending stuff to server starts ======================================================================
        Intent intent=new Intent("GEO_FENCE_BROADCAST_ACTION");
        // Receivers of this action get false under this key on exit.
        intent.putExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE",false);
        sendBroadcast(intent);
        afterGeoFenceExitEventTOTheServer();
    }




    /**
     * Check-in call whose raw body is parsed by hand, so a malformed body ends in the catch branch
     * rather than in onFailure.
     */
    private void afterGeoFenceEntryEventTOTheServer(){


        APIService apiService = ApiUtils.getAPIService("https://accounts.example/client/api/user/PostMeetingCheckIn/");

        //------------request data reported along with errors

        Data=String.format("{\"MeetingID\":\"%s\"}",PreferenceUtils.getMeetingIdFromStartRoutePreference(context));

        // The meeting id comes from the same preference as Data, so the error report describes the
        // value that was actually sent.
        Call<ResponseBody> call=apiService.postToServerAfterUserEnteredTheGeoFencedRegion(PreferenceUtils.getMeetingIdFromStartRoutePreference(context));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    try {
                        // A 2xx answer still counts as failed unless its JSON field "Success"
                        // equals 1. Other values show code 67 and report the server's "Message".
                        final JSONObject responseJson = new JSONObject(response.body().string());
                        if (responseJson.getInt("Success")!=1) {
                            Toast.makeText(context, context.getString(R.string.justErrorCode) + " 67", Toast.LENGTH_SHORT).show();
                            new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                                    "PostMeetingCheckIn/", responseJson.getString("Message"),Data).saveExceptionToServer();
                        }
                    } catch (JSONException | IOException e) {
                        // Code 68 covers a body that cannot be read or lacks the expected keys.
                        Toast.makeText(context, context.getString(R.string.justErrorCode) + " 68", Toast.LENGTH_SHORT).show();
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                                "PostMeetingCheckIn/", e.getMessage(),Data).saveExceptionToServer();
                    }
                }else{
                    // Code 69 covers any non-2xx HTTP status.
                    Toast.makeText(context, context.getString(R.string.justErrorCode) + " 69", Toast.LENGTH_SHORT).show();
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                            "PostMeetingCheckIn/", "Response is unsuccessfull",Data).saveExceptionToServer();

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Code 70 covers transport failures with no HTTP response, so it uses the
                // no-internet message.
                Toast.makeText(context, context.getString(R.string.noInternetMessage) + " 70", Toast.LENGTH_SHORT).show();
                new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                        "PostMeetingCheckIn/", t.getMessage(),Data).saveExceptionToServer();

            }});

    }
    //-----------****************************--------------------**************************------

    private void afterGeoFenceExitEventTOTheServer(){


        APIService apiService = ApiUtils.getAPIService("https://accounts.example/client/api/user/PostMeetingCheckOut/");

        //------------request data reported along with errors

        Data=String.format("{\"MeetingID\":\"%s\"}",PreferenceUtils.getMeetingIdFromStartRoutePreference(context));


        // Check-out uses the typed CommRespModel body instead of parsing JSON by hand, so its
        // success check reads getSuccess directly.
        Call<CommRespModel> call=apiService.postToServerAfterUserExitedTheGeoFencedRegion(PreferenceUtils.getMeetingIdFromStartRoutePreference(context));
        call.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if(response.isSuccessful()) {
                    // As with check-in, success requires the value 1. Anything else shows code 71
                    // with the server message.
                    if (response.body().getSuccess() != 1) {
                        Toast.makeText(context, context.getString(R.string.justErrorCode)+" 71", Toast.LENGTH_SHORT).show();
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                                "PostMeetingCheckOut/", response.body().getMsg(),Data).saveExceptionToServer();
                    }
                }else{
                    // Code 73 covers a non-2xx status, and code 74 below covers transport failure.
                    Toast.makeText(context, context.getString(R.string.justErrorCode)+" 73", Toast.LENGTH_SHORT).show();
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                            "PostMeetingCheckOut/", "Response is unsuccessfull",Data).saveExceptionToServer();

                }

            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                Toast.makeText(context, context.getString(R.string.justErrorCode)+" 74", Toast.LENGTH_SHORT).show();
                new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                        "PostMeetingCheckOut/", t.getMessage(),Data).saveExceptionToServer();

            }});
    }


    //----------------------createNotification begin-------------------------------
    private Notification createNotification(String msg,PendingIntent pendingIntent){

        // The large icon is decoded from resources on every notification.
        Bitmap largeIcon= BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        // This channel id must match the one sendNotification creates, because on Android 8.0 and
        // later a notification is only shown on an existing channel.
        NotificationCompat.Builder notifBuilder=new NotificationCompat.Builder(this,"Geo fence detection id");
        notifBuilder.setSmallIcon(R.drawable.app_ticker_icon)
                .setLargeIcon(largeIcon)
                .setColor(Color.RED)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(msg)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setAutoCancel(true);
        return notifBuilder.build();

    }

    /**
     * Maps three known geofencing status codes to text; any other code yields "Unknown error.".
     */
    private static String getErrorString(int errorCode){

        switch (errorCode){

            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "GeoFence not available";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Too many GeoFences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Too many pending intents";
            default:
                return "Unknown error.";

        }

    }

    private String getGeofenceTrasitionDetails(int geoFenceTransition,List<Geofence> triggerList){

        ArrayList<String> triggerGeoFenceList=new ArrayList<>();
        for(Geofence geofence:triggerList){
            triggerGeoFenceList.add(geofence.getRequestId());
        }
        // Only enter and exit produce text; any other transition returns null.
        String status=null;
        if(geoFenceTransition==Geofence.GEOFENCE_TRANSITION_ENTER){
           status="You have entered the premises of ";
        }else if(geoFenceTransition==Geofence.GEOFENCE_TRANSITION_EXIT){
            status="You have exited the premises of ";
        }else{
            return status;
        }
        // The result is a fixed prefix plus the stored client name, such as "You have entered the
        // premises of Central Depot". postEvent rebuilds these exact strings, so the prefixes in
        // both methods must stay identical.
        return status+PreferenceUtils.getClientNameFromStartRoutePreference(context);



    }

    /**
     * Chooses the path by rebuilding the expected messages and comparing them. msg must not be
     * null, because equals is called on it. onHandleIntent only passes enter or exit details, for
     * which a string is always built.
     */
    private void postEvent(String msg){


        if(msg.equals("You have entered the premises of "+PreferenceUtils.getClientNameFromStartRoutePreference(context))){
            
            EntryPostTOServer(msg);
        }


        if(msg.equals("You have exited the premises of "+PreferenceUtils.getClientNameFromStartRoutePreference(context))){
            
            ExitPostTOServer(msg);
        }






    }

    /**
     * Any subclasses of IntentService must implement this method, which is responsible for receiving the geofence event data.
     * It corresponds to the onReceive() method of a broadcast receiver.
     *
     * @param intent events
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // Assigned first, because the message builder, the notification and both server calls read
        // this field.
        context=this;
        GeofencingEvent event=GeofencingEvent.fromIntent(intent);



        // Error events are only logged, with no notification or server call.
        if (event.hasError()) {
            String errorMsg = getErrorString(event.getErrorCode());
            Log.e(TAG, errorMsg);
        } else {


            int geoFenceTrasitionType = event.getGeofenceTransition();
            // Other transition types, such as dwell, are dropped here before any message is built.
            if (geoFenceTrasitionType == Geofence.GEOFENCE_TRANSITION_ENTER || geoFenceTrasitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {

                    String geoFenceTrasitionDetails = getGeofenceTrasitionDetails(geoFenceTrasitionType, event.getTriggeringGeofences());
                    postEvent(geoFenceTrasitionDetails);

            }
        }


    }


    /**
     * Posts a notification in the notification bar when a transition is detected.
     * If the user clicks the notification, control goes to the NavigationActivity
     */
    private void sendNotification(String msg) {

        // Get an instance of the Notification manager
        NotificationManager mNotificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // setting the channel namd,id, colour and alert

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            //IMPORTANCE_HIGH
            int importance= NotificationManager.IMPORTANCE_HIGH;//running on oreo onwards
            // Creating a channel whose id already exists does not reset its importance, so calling
            // this on every notification is harmless.
            NotificationChannel notificationChannel=new NotificationChannel("Geo fence detection id","Geo fence detection name",importance);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The values are millisecond durations that alternate between off and on, starting
            // with a delay.
            notificationChannel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,400});
            mNotificationManager.createNotificationChannel(notificationChannel);
        }



        // When the user clicks on the notification, let app go in foreground if it is in background
        Intent notificationIntent = new Intent(this, NavigationActivity.class);
        // Using the message as the action makes entry and exit intents differ, so
        // FLAG_UPDATE_CURRENT with request code 0 updates the PendingIntent for that action.
        notificationIntent.setAction(msg);
        // Construct a task stack leading to NavigationActivity
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Pressing back from NavigationActivity then goes through the parent activities declared
        // for it, not straight out of the app.
        stackBuilder.addParentStack(NavigationActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent notificationPendingIntent =
                stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);


        //createNotification
        Notification notification=createNotification(msg,notificationPendingIntent);
        NotificationManager notificationManager=(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new geofence notification replace the previous one instead of
        // stacking.
        notificationManager.notify(0,notification);



    }

}
