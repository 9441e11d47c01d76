/*
 * Keeps the user's position streaming to a remote endpoint while they are checked in for the day,
 * and shows a foreground notification while it runs. Each accepted fix goes from locationCallback
 * to saveLocToServer, then to ReverseGeocodingTask, and ends in
 * postAddressDataToServerForTracking. That post attaches battery, signal, mock-location and
 * detected-activity data; if the device is offline or the post fails, the fix goes to the offline
 * database instead. Activity recognition starts only after the first successful post, and its
 * broadcasts then start or release the location clients. Other in-app receivers handle the
 * geofence, GPS-state reporting and meeting-reminder alarms, and each has a flag so onDestroy
 * unregisters only what was registered.
 */
package com.jalrera.travelizepremiumplusbeta.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activities.AlaramShowAct;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.UserLocDataModel;
import com.jalrera.travelizepremiumplusbeta.phonestate.CustomPhoneStateListener;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CheckLocationAccuricy;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A started, not bound, service: onBind throws, and all setup happens in onStartCommand, which may
 * run many times over the service's life.
 */
public class TrackingService extends Service {

    /**
     * Assigned in onStartCommand, so it stays null until the first start; every receiver, callback
     * and helper below reads it.
     */
    private Context context = null;
    /**
     * Holds at most one reverse-geocoding job; saveLocToServer starts a new one only when this is
     * null or no longer RUNNING.
     */
    private ReverseGeocodingTask reverseGeocodingTask = null;

    /**
     * Rebuilt on each onStartCommand; used for the offline rows written whenever a post cannot
     * reach the server or is rejected.
     */
    private OfflineDatabase offlineDatabase = null;
    /**
     * Cached by performSync after the first successful lookup, so the AccountManager search runs
     * again only while it is still null.
     */
    private Account account = null;

    /**
     * Refreshed from every accepted fix and read later, when the geocoded post is built, so the
     * post reports the value of the latest accepted fix at that moment.
     */
    private boolean isMockLocEnabled = false;

    private PhoneStateListener phoneStateListener = null;

    /**
     * Last posted address and coordinates, kept so the activity receiver can send one final post
     * when it is told to stop location updates; a last post resets them to "NA" and 0.0.
     */
    private String templastAddress = "NA";
    private double templastlat = 0.0;
    private double templastLng = 0.0;



    /**
     * Baseline for CheckLocationAccuricy.isBetterLocation; releaseLocationClients sets it back to
     * null, so the first fix after a reconnect is compared against nothing.
     */
    private Location locationLastBest = null;


    /**
     * Request body text of the most recent tracking or GPS-status post, used only in the exception
     * reports; callbacks read whatever value it holds when they run.
     */
    private String Data = null;


    /**
     * Built in connectGoogleApiClient; set to null on connection failure or in
     * releaseLocationClients.
     */
    private GoogleApiClient googleApiClient = null;
    private LocationRequest locationRequest = null;
    /**
     * Non-null exactly while location updates are requested; the activity receiver uses this to
     * decide whether a new connection is needed.
     */
    private FusedLocationProviderClient mFusedLocationClient = null;

    /**
     * Makes sure the activity receiver and activity recognition are set up only once, after the
     * first successful post; onDestroy clears it.
     */
    private boolean firstLocRecivedToStartActivityRec = false;


    // notification related functions.
    private PendingIntent pendingIntentAlaram;

    // action recognization related variables
    private ActivityRecognitionClient mActivityRecognitionClient;


    /**
     * Receives batches from the fused provider; the request set up in setRequestTime asks for
     * about one fix every 10 s once the device has moved at least 10 m.
     */
    private LocationCallback locationCallback = new LocationCallback()
    {
        @Override
        public void onLocationResult(LocationResult locationResult) {


            // A single result may carry several fixes; each is judged on its own against the
            // current best.
            for (Location location : locationResult.getLocations())
            {

                // Fixes that are not better than the last accepted one are dropped here and never
                // posted.
                if(CheckLocationAccuricy.isBetterLocation(location,locationLastBest))
                {

                    // Starts the geocode-and-post chain and makes this fix the new baseline, even
                    // if a geocoding job is already running and this fix is not posted.
                    saveLocToServer(location);

                    // isFromMockProvider exists only from API 18, so older devices always report
                    // the location as not mocked.
                    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    {
                        isMockLocEnabled = location.isFromMockProvider();
                    }
                    else
                    {
                        isMockLocEnabled = false;
                    }

                }




            }
        }
    };



    ///// Battery setup
    private String tempBatteryStatus = "NA";
    /**
     * Battery temperature in whole degrees Celsius as text, refreshed by batterylevel before each
     * post.
     */
    private String tempBatteryTemp = "NA";
    //// mock locations

    String mockLocationStatus = "";


    /**
     * One registration flag per receiver; set when registering and cleared on unregistering, so
     * unRegisterAllBroadcastRecivers never unregisters a receiver that was never registered.
     */
    private boolean isBroadcastRegistredGeofence = false;
    private boolean isGpsStatusChangeBroadcastRegistred = false;
    private boolean isNotificationBroadcastRegistred = false;
    private boolean isMyProfileBroadcastRegistered = false;
    private boolean isAlaramReciverBroadcastRegistered = false;
    private boolean isActivityRecognizationBroadcastRegistered = false;


    public TrackingService() {

    }

    /**
     * Adds or removes the single meeting geofence, as requested by in-app broadcasts with the
     * GEO_FENCE_BROADCAST_ACTION action.
     */
    private BroadcastReceiver geofenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // True means create a fence around the LAT/LNG extras; false or a missing extra
            // removes the existing fence.
            boolean isToStartFence = intent.getBooleanExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE",false);

            if(isToStartFence)
            {
                // The senders put the meeting's latitude and longitude as text.
                LatLng geoFenceInitialCoordinate = new LatLng(Double.parseDouble(intent.getStringExtra("LAT")),Double.parseDouble(intent.getStringExtra("LNG")));

                // Double.parseDouble throws if LAT or LNG is missing or not numeric, so senders
                // must always supply both when starting a fence.
                addGeofence(getGeofencingRequest(geoFenceInitialCoordinate));

            }
            else
            {
                // Removal uses the fixed id "GEOFENCE_ID", the same id given by
                // toGeoFenceCoordinates.
                removeGeoFence();
            }
        }
    };


    // to get the gps status of the device
    private BroadcastReceiver gpsStatusReceiver = new BroadcastReceiver() {
        // Fires on the system providers-changed broadcast and on the in-app GPS action, and
        // re-checks location settings each time.
        @Override
        public void onReceive(Context context, Intent intent) {


            // The result arrives asynchronously and is reported to the server, together with a
            // warning notification if needed.
            checkGpsWhenGpsChangeEventOccured();

        }
    };


    /**
     * Registered only while the user subscribes to reminders; each broadcast schedules one meeting
     * alarm.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            System.out.println("vvvvvvvvv----broadcastReceiverNotification------------");
            // Reads the date, time and message extras from the intent and turns them into an alarm
            // time.
            performAlaramTimeCalculation(context,intent);
        }
    };


    /**
     * Handles two kinds of profile change, picked by the FLAG_ACTION extra.
     */
    private BroadcastReceiver myProfileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Senders must always set FLAG_ACTION; without it getStringExtra returns null and this
            // equals call throws.
            if(intent.getStringExtra("FLAG_ACTION").equals("BROADCAST_FOR_MY_PROFILE_ALARAM_ON_OFF_ACTION"))
            {
                // Switching reminders on stores the choice first, because both register methods
                // check the stored subscription before registering.
                if(intent.getBooleanExtra("BROADCAST_BOOLEAN_VALUE_FOR_MY_PROFILE_REMINDER_OFF_ON",false))
                {
                    PreferenceUtils.changeTheUserReminderSubscription(context,true);
                    registerNotificationBroadcast();
                    registerAlaramReciver();
                }
                else
                {
                    // Switching off stores the choice, unregisters both reminder receivers if they
                    // are registered, and cancels the last alarm that was scheduled.
                    PreferenceUtils.changeTheUserReminderSubscription(context,false);
                    if(isNotificationBroadcastRegistred)
                    {
                        unregisterReceiver(notificationReceiver);
                        isNotificationBroadcastRegistred = false;
                    }

                    if(isAlaramReciverBroadcastRegistered)
                    {
                        unregisterReceiver(alarmReceiver);
                        isAlaramReciverBroadcastRegistered = false;
                    }
                    // stop the alarm service when user unsubscribe from the meeting reminder
                    stopAlarmManager();

                }
            }
            // A time change only stores the new lead time in minutes (0 if the extra is missing);
            // alarms already set keep their trigger time.
            if(intent.getStringExtra("FLAG_ACTION").equals("BROADCAST_FOR_MY_PROFILE_ALARAM_TIME_CHANGE_ACTION"))
            {
                // to change the  user notification time from the service
                PreferenceUtils.changeUserMeetReminderValue(context,intent.getIntExtra("BROADCAST_INT_VALUE_SET_REMINDER_IN_SERVICE",0));
            }
        }
    };

    /**
     * Runs when a reminder alarm fires and opens the alarm screen with the meeting message.
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("vvvvvvvvv----broadcastReceiverAlaramReciver------------"+intent.getStringExtra("message"));
            Intent intentAlarm = new Intent(Intent.ACTION_MAIN);
            intentAlarm.putExtra("message",intent.getStringExtra("message"));
            intentAlarm.setClass(context, AlaramShowAct.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
            // context, not from another activity.
            intentAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentAlarm);
        }
    };

    // BoardCast Reciver for the activity Recognization.
    private String tempDetectedActivity = "Still";

    /**
     * Receives activity-detection results, which drive location tracking once the first fix has
     * been posted.
     */
    private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Saved for the UserActivity field of every later post; it is null if the extra is
            // missing.
            tempDetectedActivity = intent.getStringExtra("ACTIVITY_DETECTION_BROADCAST_DETECTED_USER_ACTIVITY_KEY");


            // True asks for location updates; false sends one last post and stops the location
            // clients.
            if(intent.getBooleanExtra("ACTIVITY_DETECTION_BROADCAST_IS_START_LOC_REQ_BOOLEAN_KEY",false))
            {

                // check if the location client is already initilised or not. If not then only new ones should be intilised for getting the location
                if(mFusedLocationClient == null)
                {
                    // Skipped when a fused client already exists, so repeated start signals do not
                    // stack location requests.
                    connectToGoogleApiClientAndGetTheAddress();
                }

                System.out.println("ccccccccccccccccccccccc----connect--------");

            } else {

                // update the server
                if(mFusedLocationClient != null)
                {
                    // Only strictly positive latitude and longitude pass, which also skips the 0.0
                    // values left after a reset.
                    if(templastlat > 0 && templastLng > 0)
                    {
                        // isLastPost = true makes the post clear the stored last position, so the
                        // same point is not sent again on the next stop signal.
                        postAddressDataToServerForTracking(templastlat,templastLng,templastAddress,true);
                    }
                }


                // get disconnected from the google api client
                System.out.println("ccccccccccccccccccccccc---disconnect---------");
                // Also clears locationLastBest, so tracking restarts from an empty baseline on the
                // next start signal.
                releaseLocationClients();

            }

        }
    };


    // Geofence stuff
    private final int GEOFENCE_REQ_CODE = 0;
    /**
     * Created in createGeoFence; while it is null, addGeofence skips the removal step and
     * removeGeoFence does nothing.
     */
    private GeofencingClient geofencingClient = null;
    private PendingIntent geoFencePendingIntent;


    /**
     * INITIAL_TRIGGER_ENTER makes the fence report an enter event right away if the device is
     * already inside it.
     */
    private GeofencingRequest getGeofencingRequest(LatLng latLng) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(toGeoFenceCoordinates(latLng));
        return builder.build();
    }

    private ArrayList<Geofence> toGeoFenceCoordinates(LatLng latLng) {
        ArrayList<Geofence> geofences = new ArrayList<>();
        // One circular fence, 500 m in radius, with enter and exit transitions and no expiry;
        // reusing the fixed id means a new fence replaces the old one.
        geofences.add(new Geofence.Builder().setRequestId("GEOFENCE_ID").setCircularRegion(latLng.latitude, latLng.longitude, 500).setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build());
        return geofences;
    }

    /**
     * If a client exists, the fences tied to the pending intent are removed first and the new
     * fence is created only after the removal succeeds; a failed removal shows a toast and creates
     * nothing.
     */
    private void addGeofence(final GeofencingRequest request) {
        if (geofencingClient != null)
        {
            geofencingClient.removeGeofences(createGeofencePendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>()
            {
                @Override
                public void onSuccess(Void aVoid) {
                    createGeoFence(request);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                    Toast.makeText(context, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        {
            createGeoFence(request);
        }

    }

    @SuppressLint("MissingPermission")
    private void createGeoFence(GeofencingRequest request) {
        // A fresh client is built for every add and kept, so later removals go through it.
        geofencingClient = new GeofencingClient(context);
        geofencingClient.addGeofences(request, createGeofencePendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid)
            {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e)
            {
                Toast.makeText(context, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The same request code and target service make PendingIntent.getService return a matching
     * PendingIntent on every call, so removals and additions refer to the same registration.
     */
    private PendingIntent createGeofencePendingIntent() {
        if (geoFencePendingIntent != null)
            return geoFencePendingIntent;
        Intent intent = new Intent(this, GeofenceTrasitionService.class);
        return PendingIntent.getService(this, GEOFENCE_REQ_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Removes by request id, not by pending intent, which matches the single fence built in
     * toGeoFenceCoordinates.
     */
    private void removeGeoFence() {
        ArrayList<String> geoFenceIds = new ArrayList<>();
        geoFenceIds.add("GEOFENCE_ID");

        if (geofencingClient != null) {


            geofencingClient.removeGeofences(geoFenceIds).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid)
                {
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(context, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    // perform alaram with respected to the reminder.
    private void performAlaramTimeCalculation(Context context, Intent intent) {
        // The two extras are joined with a space to fit the pattern below, for example a dd/MM/yy
        // date followed by an h:mm:ss AM/PM time.
        String strDate = intent.getStringExtra("date") + " " + intent.getStringExtra("time");

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy h:mm:ss a");
        Date date;
        try {
            // A string that does not fit the pattern throws ParseException, so the catch only logs
            // it and no alarm is set.
            date = formatter.parse(strDate);

            // The reminder lead time is subtracted in milliseconds: 15 minutes gives 15 × 60 ×
            // 1000 = 900000 ms before the meeting start.
            long time = (date.getTime()-(PreferenceUtils.getMeetingReminderMin(this.context) * 60*1000));
            System.out.println("vvvvvvvvv----getMeetingReminderMin------------"+PreferenceUtils.getMeetingReminderMin(this.context));
            System.out.println("vvvvvvvvv----performAlaramTimeCalculation------------"+time);
            setTheAlaram(time,intent.getStringExtra("message"));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // to perform the sync operation in the background
    private void performSync(boolean forSigninTest)
    {


        // The lookup runs only while no account is cached; if it throws or finds nothing, account
        // stays null and no sync is requested.
        if(account == null)
        {
            try {

                account = getAccountToSync(context);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        if (account != null)
        {

            // No new request is made while a sync for this account and authority is already
            // running, so repeated offline fixes do not queue up syncs.
            if (!ContentResolver.isSyncActive(account, "com.jalrera.travelizepremiumplus.provider"))
            {
                // Pass the settings flags by inserting them in a bundle
                Bundle settingsBundle = new Bundle();

                // Manual and expedited flags ask the framework to run the sync right away instead
                // of waiting for its own schedule.
                settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                // The purpose key tells the sync adapter which job to do: the pre-Lollipop flag
                // when called from onTaskRemoved, otherwise the offline-data upload.
                settingsBundle.putString("SYNC_ADAPTER_PURPOSE_KEY",forSigninTest ? "SYNC_ADAPTER_FLAG_FOR_BELOW_LOLOIPO" : "SYNC_ADAPTER_FLAG_FOR_OFFLINE_DATA_SYNC");
                ContentResolver.requestSync(account, "com.jalrera.travelizepremiumplus.provider", settingsBundle);
            }
        }

    }

    // to get the current account to perform account sync
    public static Account getAccountToSync(Context context)
    {
        // Static, so other components can call it: it returns the first account of the app's type
        // with the fixed name, or null.
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        Account[] accounts = accountManager.getAccountsByType("com.jalrera.travelizepremiumplus");

        for (Account account : accounts)
        {

            if(account.name.equals("TravelizePremium"))
            {
                // As a side effect, every successful lookup also turns on automatic sync for that
                // account.
                ContentResolver.setSyncAutomatically(account, "com.jalrera.travelizepremiumplus.provider", true);
                return account;
            }
        }

        return null;
    }


    // Activity recognization starts here

    private void initilizeActivityRecognization() {
        // Needs context to be set, so it can run only after onStartCommand; it is called once,
        // from the first successful post.
        mActivityRecognitionClient = new ActivityRecognitionClient(context);
        requestActivityUpdatesButtonHandler();
    }

    private PendingIntent getActivityDetectionPendingIntent() {
        // Send the activity data to our DetectedActivitiesIntentService class
        Intent intent = new Intent(this, DetectedActivitiesIntentService.class);
        // Request code 0 matches GEOFENCE_REQ_CODE, but the target service differs, so the two
        // pending intents stay separate.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void removeActivityUpdates() {

        if(mActivityRecognitionClient != null)
        {
            // Removal matches the same pending intent used when the updates were requested; both
            // listeners are empty, so the outcome is ignored.
            Task<Void> task = mActivityRecognitionClient.removeActivityUpdates(getActivityDetectionPendingIntent());
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void result) {
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });
        }

    }


    public void requestActivityUpdatesButtonHandler() {
        // 10000 ms asks for detection results about every 10 s; mActivityRecognitionClient must
        // already be built by initilizeActivityRecognization.
        Task<Void> task = mActivityRecognitionClient.requestActivityUpdates(10000L, getActivityDetectionPendingIntent());
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(context, "activity_updates_not_enabled", Toast.LENGTH_SHORT).show();
            }
        });
    }


    // function to post to the server

    private void postAddressDataToServerForTracking(final double latitude, final double longitude, final String address,final boolean isLastPost)
    {



        // Refreshes tempBatteryStatus and tempBatteryTemp so every branch below stores current
        // battery data.
        batterylevel(context);


        mockLocationStatus = "";
        // Captured here, so the offline rows built later in the callbacks use this value unless
        // another post changes it first.
        mockLocationStatus = isMockLocEnabled ? "Yes" : "No";


        // Only a checked-in user's fixes are sent or stored in the database; otherwise the fix is
        // cached in preferences and the service stops below.
        if((PreferenceUtils.getIsUserCheckedInManually(context,false,null,null,null,null)))
        {


            if(!NetworkUtils.isConnected(context))
            {
                // The offline row carries the same fields as an online post plus the current time
                // in milliseconds; meeting, start and end point are always "NA".
                offlineDatabase.addUserLocToDbWhenUserisOffline(new UserLocDataModel(PreferenceUtils.getUserIdFromThePreference(context), String.valueOf(longitude), String.valueOf(latitude) , tempBatteryStatus,PreferenceUtils.getlatestSignalStatus(context) , address, "NA", "NA","NA", mockLocationStatus,tempDetectedActivity,tempBatteryTemp, NetworkUtils.getNetworkConnectionType(context),String.valueOf(new GregorianCalendar().getTimeInMillis())));


                try
                {
                    // The service keeps running while offline, so later fixes are stored too.
                    // Asks the sync adapter to upload the rows stored offline.
                    performSync(false);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                System.out.println("iiiiiiiiiiii-------Track offline---------");
            }
            else
            {


                APIService apiService =  ApiUtils.getAPIService("https://accounts.fieldtrack.example/client/api/user/PostUserGetCordinates/");

                // Coordinates are formatted to six decimals, for example 12.3456789 becomes
                // "12.345679"; double quotes are taken out of the address so the JSON text stays
                // well formed.
                Data = String.format("{\"UserId\":\"%s\",\"Longitude\":\"%s\",\"Latitude\":\"%s\",\"BatteryStrength\":\"%s\",\"MobileNetwork\":\"%s\",\"Location\":\"%s\",\"MeetingID\":\"%s\",\"StartPoint\":\"%s\",\"EndPoint\":\"%s\",\"MockLocation\":\"%s\",\"UserActivity\":\"%s\",\"BatteryTemp\":\"%s\",\"NetworkType\":\"%s\"}", PreferenceUtils.getUserIdFromThePreference(context), new DecimalFormat("#0.000000").format(longitude), new DecimalFormat("#0.000000").format(latitude) , tempBatteryStatus,PreferenceUtils.getlatestSignalStatus(context) , address.replace("\"",""), "NA", "NA" ,"NA",mockLocationStatus,tempDetectedActivity,tempBatteryTemp,NetworkUtils.getNetworkConnectionType(context));

                // Runs asynchronously; each outcome that is not a success (rejected, unparseable,
                // non-2xx or failed call) writes an offline row and sends an exception report.
                apiService.postUserCoordinatesToServerInService(PreferenceUtils.getUserIdFromThePreference(context),new DecimalFormat("#0.000000").format(longitude),new DecimalFormat("#0.000000").format(latitude), tempBatteryStatus,PreferenceUtils.getlatestSignalStatus(context),address.replace("\"",""), "NA", "NA" ,"NA",mockLocationStatus,tempDetectedActivity,tempBatteryTemp,NetworkUtils.getNetworkConnectionType(context)).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {

                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());

                                // A Success value of 1 counts as accepted; any other value is
                                // treated as rejected and the fix is stored offline.
                                if (jsonObject.getInt("Success") == 1) {

                                    System.out.println("iiiiiiiiiiii-------Track success---------");

                                    // register when the first loc is posted to the server
                                    if (!firstLocRecivedToStartActivityRec) {
                                        registerActivityBroadcastReciver();
                                        initilizeActivityRecognization();
                                        firstLocRecivedToStartActivityRec = true;
                                    }

                                } else {


                                    // The server message is shown to the user before the fix is
                                    // kept offline and the error is reported with the request
                                    // body.
                                    Toast.makeText(context, "" + jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();


                                    offlineDatabase.addUserLocToDbWhenUserisOffline(new UserLocDataModel(PreferenceUtils.getUserIdFromThePreference(context), String.valueOf(longitude), String.valueOf(latitude) , tempBatteryStatus,PreferenceUtils.getlatestSignalStatus(context) , address.replace("\"", ""), "NA", "NA","NA", mockLocationStatus,tempDetectedActivity,tempBatteryTemp, NetworkUtils.getNetworkConnectionType(context),String.valueOf(new GregorianCalendar().getTimeInMillis())));


                                    // to save the current exception
                                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUserGetCordinates/", jsonObject.getString("Msg"), Data).saveExceptionToServer();
                                }


                            } catch (JSONException | IOException e) {
                                // A body that is not readable or not JSON gets the same offline
                                // storage and report as a rejected post.
                                Toast.makeText(context, "FieldTrack error code 37", Toast.LENGTH_SHORT).show();



                                offlineDatabase.addUserLocToDbWhenUserisOffline(new UserLocDataModel(PreferenceUtils.getUserIdFromThePreference(context), String.valueOf(longitude), String.valueOf(latitude) , tempBatteryStatus,PreferenceUtils.getlatestSignalStatus(context) , address.replace("\"", ""), "NA", "NA","NA", mockLocationStatus,tempDetectedActivity,tempBatteryTemp, NetworkUtils.getNetworkConnectionType(context),String.valueOf(new GregorianCalendar().getTimeInMillis())));



                                // to save the current exception
                                new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUserGetCordinates/", e.getMessage(), Data).saveExceptionToServer();
                            }
                        } else {
                            // Non-2xx responses are kept offline as well, and the report carries a
                            // fixed message.
                            Toast.makeText(context, "FieldTrack error code 36", Toast.LENGTH_SHORT).show();





                            offlineDatabase.addUserLocToDbWhenUserisOffline(new UserLocDataModel(PreferenceUtils.getUserIdFromThePreference(context), String.valueOf(longitude), String.valueOf(latitude) , tempBatteryStatus,PreferenceUtils.getlatestSignalStatus(context) , address.replace("\"", ""), "NA", "NA","NA", mockLocationStatus,tempDetectedActivity,tempBatteryTemp, NetworkUtils.getNetworkConnectionType(context),String.valueOf(new GregorianCalendar().getTimeInMillis())));




                            // to save the current exception
                            new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUserGetCordinates/", "Response is unsucessfull", Data).saveExceptionToServer();

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        // Transport failures store the fix offline and report the error without
                        // showing a toast.
                        offlineDatabase.addUserLocToDbWhenUserisOffline(new UserLocDataModel(PreferenceUtils.getUserIdFromThePreference(context), String.valueOf(longitude), String.valueOf(latitude) , tempBatteryStatus,PreferenceUtils.getlatestSignalStatus(context) , address.replace("\"", ""), "NA", "NA","NA", mockLocationStatus,tempDetectedActivity,tempBatteryTemp, NetworkUtils.getNetworkConnectionType(context),String.valueOf(new GregorianCalendar().getTimeInMillis())));



                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUserGetCordinates/", t.getMessage(), Data).saveExceptionToServer();

                    }
                });

            }
        }
        else
        {
            System.out.println("uuuuuuuuu------------------StopSelf--2--------------");
            // A user who is not checked in gets only a preference cache of the fix, not a database
            // row.
            PreferenceUtils.addTempLocCachePreference(context,PreferenceUtils.getUserIdFromThePreference(context),String.valueOf(longitude),String.valueOf(latitude),tempBatteryStatus,PreferenceUtils.getlatestSignalStatus(context),address, "NA", "NA","NA",mockLocationStatus,tempDetectedActivity,tempBatteryTemp,NetworkUtils.getNetworkConnectionType(context));
        }

        // The check-in state is read again after posting, and the service stops if the user is not
        // checked in; onDestroy then releases everything.
        if(!(PreferenceUtils.getIsUserCheckedInManually(context,false,null,null,null,null)))
        {
            System.out.println("uuuuuuuuu------------------StopSelf----------------");
            stopSelf();
        }

        // Normal posts remember this position for a possible last post; a last post clears it to
        // the reset values.
        if(!isLastPost)
        {
            templastAddress =address;
            templastlat = latitude;
            templastLng = longitude;
        }
        else
        {
            templastAddress = "NA";
            templastlat = 0.0;
            templastLng = 0.0;
        }


    }

    // to update the gps on/off status to the server
    private void postToUpdateTheGPSStatusToTheServer(boolean isGpsOn)
    {
        // Reports only whether GPS is on or off; failures show a numbered error toast and send an
        // exception report, and nothing is stored offline.
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldtrack.example/client/api/user/PostUpdateGPSStatus/");

        String gpsStatus;
        if (isGpsOn) {
            gpsStatus = "On";
        } else {
            gpsStatus = "Off";
        }

        // Kept in the shared Data field so the callbacks below can attach it to exception reports.
        Data = String.format("{\"UserId\":\"%s\",\"GPS\":\"%s\"}", PreferenceUtils.getUserIdFromThePreference(context), gpsStatus);

        apiService.postToUpdateTheGPSChangeStatus(PreferenceUtils.getUserIdFromThePreference(context), gpsStatus).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        // Only non-success replies are acted on; a successful reply needs no
                        // further handling.
                        if (jsonObject.getInt("Success") != 1) {
                            Toast.makeText(context, context.getString(R.string.justErrorCode) + " 62", Toast.LENGTH_SHORT).show();

                            // to save the current exception
                            new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUpdateGPSStatus/", jsonObject.getString("Msg"), Data).saveExceptionToServer();
                        }

                    } catch (JSONException | IOException e) {
                        Toast.makeText(context, context.getString(R.string.justErrorCode) + " 61", Toast.LENGTH_SHORT).show();

                        // to save the current exception
                        new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUpdateGPSStatus/", e.getMessage(), Data).saveExceptionToServer();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.justErrorCode) + " 60", Toast.LENGTH_SHORT).show();

                    // to save the current exception
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUpdateGPSStatus/", "Response is unsuccessfull", Data).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostUpdateGPSStatus/", t.getMessage(), Data).saveExceptionToServer();

            }
        });
    }



    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
     * intent without subscribing to later ones.
     */
    public void batterylevel(Context context) {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);


        int itemp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        String temptemp = "NA";
        // Temperature arrives in tenths of a degree and integer division truncates it: 312 becomes
        // "31".
        temptemp = String.valueOf((itemp/10));
        // Level over scale gives the fraction: level 45 with scale 100 gives 0.45, which becomes
        // "45%".
        float batteryPct = level / (float) scale;

        int numPct = (int) (batteryPct * 100);

        tempBatteryStatus = numPct == 0 ? "0%" : numPct + "%";

        tempBatteryTemp = temptemp;

    }




    /**
     * Runs on the geocoding task's worker thread; returns "NA" when the geocoder throws
     * IOException or finds no address.
     */
    private String doInBackground(double lat , double lng) {

        String addressFragments = "NA";

        Geocoder geocoder = new Geocoder(context);
        double latitude = lat;
        double longitude = lng;

        List<Address> addresses = null;
        try {
            // Getting a single Address for the given coordinates
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
        }

        if (addresses != null && !addresses.isEmpty()) {
            Address address = addresses.get(0);
            List<String> addressFragmentss = new ArrayList<String>();

            // The bound is inclusive, because getMaxAddressLineIndex is the index of the last
            // line, not a count.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragmentss.add(address.getAddressLine(i));
            }
            // The address lines are joined with the platform line separator, so a multi-line
            // address reaches the server as one string.
            addressFragments = TextUtils.join(System.getProperty("line.separator"), addressFragmentss);
        }

        return addressFragments;
    }

    /**
     * Geocodes off the main thread and then posts on the main thread; the coordinates are kept in
     * fields so onPostExecute can send them with the address.
     */
    class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {
        double latitude;
        double longitude;

        @Override
        protected String doInBackground(LatLng... params) {

            latitude = params[0].latitude;
            longitude = params[0].longitude;
            return TrackingService.this.doInBackground(latitude,longitude);
        }

        @Override
        protected void onPostExecute(String address) {

            // Hands off to the three-argument overload, which posts with isLastPost false so the
            // coordinates are remembered for a final post.
            onPostExecute(latitude,longitude,address);
        }
        private void onPostExecute(double lat, double lng, String address) {

            // add the coordinates to the server

            postAddressDataToServerForTracking(lat,lng,address,false);


        }
    }


    /**
     * Only one geocoding job runs at a time: a fix that arrives while one is RUNNING is not
     * posted, but it still becomes the new comparison baseline.
     */
    private void saveLocToServer(Location location) {


        if (reverseGeocodingTask == null) {
            reverseGeocodingTask = new ReverseGeocodingTask();
            reverseGeocodingTask.execute(new LatLng(location.getLatitude(), location.getLongitude()));
        } else {
            if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING) {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }



        locationLastBest = location;


    }

    /**
     * High accuracy, 10 s interval and fastest interval, and a 10 m minimum movement; the updates
     * start right away through startLocationReq.
     */
    private void setRequestTime() {
        locationRequest = new LocationRequest();

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(10 * 1000);
        locationRequest.setSmallestDisplacement(10F);

        startLocationReq();
    }


    /**
     * Location updates begin only in onConnected; on failure the user sees an update notification
     * and the client reference is set to null.
     */
    private void connectGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {

                        setRequestTime();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                        CommonFunc.showTheServiceClassErrorNotification("Google api client not updated!","Please update Google Api Client.", "NOTIFICATION_TYPE_NOTHING",context,true,false);
                        googleApiClient = null;


                    }
                })
                .build();

        // Connecting is asynchronous, so mFusedLocationClient stays null until onConnected has
        // run.
        googleApiClient.connect();
    }

    // When it is needed to init the google api client and get the address which will help in getting the location
    private void connectToGoogleApiClientAndGetTheAddress() {
        connectGoogleApiClient();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients cannot bind; the service is only ever started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {



    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The context and database are set on every start, before any helper that needs them runs.
        context = this;
        offlineDatabase = new OfflineDatabase(context);


        // On a sticky restart the intent is null, so the check-in state comes only from
        // preferences.
        if(intent!= null)
        {
            if(intent.getStringExtra("ATTENDENCE_ID") != null)
            {
                PreferenceUtils.setUserHasCheckedIn(context,intent.getStringExtra("ATTENDENCE_ID"));
            }
        }

        // Tracking starts only if the user is checked in and the check-in belongs to today;
        // otherwise the service stops right away.
        if((PreferenceUtils.getIsUserCheckedInManually(context,false,null,null,null,null)) && PreferenceUtils.isCheckInDataMatchTodayDate(context,null,false,null,null,null,null))
        {

            // The signal listener starts first, so the first post can already report signal
            // strength.
            startSignalChangeReq(this);
            showTheForegroundNotification();
            // Old location clients are released before connecting, so a repeated start does not
            // leave two update streams running.
            releaseLocationClients();
            connectToGoogleApiClientAndGetTheAddress();

            registerGeofenceBroadCastStuff();

            registerGpsBroadcast();

            registerNotificationBroadcast();
            registerMyProfileBroadcast();
            registerAlaramReciver();

        }
        else
        {
            stopSelf();
        }

        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }


    private void showTheForegroundNotification() {
        // The channel has to exist before a notification is posted on it on Android 8 and later.
        CommonFunc.CreateTrackingNotificationChannel(context);


        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);


        Intent intent = new Intent(this, NavigationActivity.class);


        // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so tapping the notification
        // opens NavigationActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");

        builder.setSmallIcon(R.drawable.app_ticker_icon);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setLargeIcon(icon);
         builder.setTicker("Duty started");
        builder.setContentText("You are on Duty");
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        Notification notification = builder.build();
        // Id 10 identifies the ongoing duty notification; stopForeground(true) in onDestroy
        // removes it.
        startForeground(10, notification);


    }

    // to check for the gps .. whether it is on or off.
    private void checkGpsWhenGpsChangeEventOccured() {


        // Any earlier warning with id 101 is cleared first; if settings are still wrong, the check
        // below shows a new one.
        closeWarnningNotification();


        // A default request is enough for this check, which only asks whether the device's
        // location settings allow updates.
        LocationRequest locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());

        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {


                try {
                    // getResult throws ApiException when settings are not satisfied, which moves
                    // control to the status-code switch.
                    LocationSettingsResponse response = task.getResult(ApiException.class);

                    // A missing permission is reported on its own, but GPS is still reported as on
                    // because the settings check passed.
                    if (!PermissionUtils.checkLoactionPermission(context)) {
                        CommonFunc.showTheServiceClassErrorNotification("Location permission not granted!", "Please grant LOCATION permission.", "NOTIFICATION_TYPE_GRANT_PERMISSION", context, false, true);
                    }


                    postToUpdateTheGPSStatusToTheServer(true);

                } catch (ApiException ex) {

                    // Only the two codes handled below notify the user and report GPS off; any
                    // other code is ignored.
                    switch (ex.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try {
                                CommonFunc.showTheServiceClassErrorNotification("GPS not enabled!", "Please enable your device GPS and keep gps mode accuracy high","NOTIFICATION_TYPE_ON_GPS",context, false,true);
                            } catch (ClassCastException e) {


                                CommonFunc.showTheServiceClassErrorNotification("GPS not working!", "Please enable your device GPS and keep gps mode accuracy high. Error code 88.", "NOTIFICATION_TYPE_ON_GPS", context, false, true);
                            }


                            postToUpdateTheGPSStatusToTheServer(false);


                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.showTheServiceClassErrorNotification("GPS not working!","GPS is not working properly in your device.. please refresh your mobile", "NOTIFICATION_TYPE_ON_GPS",context,false,true);
                            postToUpdateTheGPSStatusToTheServer(false);
                            break;
                    }
                }

            }


        });




    }
    private void closeWarnningNotification() {

        try
        {
            NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification with id 101; any failure is only logged.
            n.cancel(101);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }



    private void startLocationReq() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // A null looper makes callbacks run on the calling thread's looper; the call comes from
        // onConnected.
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }


    private void startSignalChangeReq(Context context) {
        SharedPreferences signalSharedPreferences = context.getSharedPreferences(PreferenceUtils.SIGNAL_STATUS_PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = signalSharedPreferences.edit();

        // The stored signal value is reset to "NA" before listening, so posts do not report a
        // reading from an earlier session.
        editor.putString(PreferenceUtils.SIGNAL_STATUS_VALUE_KEY,"NA");
        editor.apply();

        // Any earlier listener is detached first, so repeated starts leave only one listener
        // registered.
        stopSignalChangeReq();
        phoneStateListener = new CustomPhoneStateListener(context);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private void stopSignalChangeReq() {
        if (phoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    @Override
    public void onDestroy() {


        // Cleanup covers location, receivers, signal listener, warning notification, the last
        // alarm and activity updates, then the foreground state.
        releaseLocationClients();

        unRegisterAllBroadcastRecivers();

        stopSignalChangeReq();

        closeWarnningNotification();

        stopAlarmManager();

        try
        {
            // remove the activity recognization
            removeActivityUpdates();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // stop the foregound service
        stopForeground(true);
        // Cleared so that, if the service is started again, activity recognition is set up once
        // more after the next successful post.
        firstLocRecivedToStartActivityRec = false;
    }

    /**
     * Stops fused updates, disconnects the API client if it is connected or connecting, and clears
     * every reference, so calling it twice is harmless.
     */
    protected final void releaseLocationClients() {

        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
            mFusedLocationClient = null;
        }

        // to stop the google api client if it is running.
        if(googleApiClient!= null)
        {
            if(googleApiClient.isConnected() || googleApiClient.isConnecting())
            {
                googleApiClient.disconnect();
            }
            googleApiClient =null;
        }


        // Without this reset, the next session's first fix would be judged against a fix from
        // before the release.
        locationLastBest = null;

    }

    private void unRegisterAllBroadcastRecivers() {
        if (isBroadcastRegistredGeofence) {
            unregisterReceiver(geofenceReceiver);
            isBroadcastRegistredGeofence = false;
        }

        if (isGpsStatusChangeBroadcastRegistred) {
            unregisterReceiver(gpsStatusReceiver);
            isGpsStatusChangeBroadcastRegistred = false;
        }


        if(isNotificationBroadcastRegistred)
        {
            unregisterReceiver(notificationReceiver);
            isNotificationBroadcastRegistred = false;
        }

        if(isMyProfileBroadcastRegistered)
        {
            unregisterReceiver(myProfileReceiver);
            isMyProfileBroadcastRegistered = false;
        }

        if(isAlaramReciverBroadcastRegistered)
        {
            unregisterReceiver(alarmReceiver);
            isAlaramReciverBroadcastRegistered = false;
        }





        if(isActivityRecognizationBroadcastRegistered)
        {
            unregisterReceiver(activityReceiver);
            isActivityRecognizationBroadcastRegistered = false;
        }
    }


    private void registerGeofenceBroadCastStuff() {
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, and the same holds
        // for every registration below.
        ContextCompat.registerReceiver(this, geofenceReceiver, new IntentFilter("GEO_FENCE_BROADCAST_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
        isBroadcastRegistredGeofence = true;
    }


    private void registerGpsBroadcast() {
        IntentFilter gpsStatusFilter = new IntentFilter("GPS_BROADCAST_PASSING_TO_SERVICE_CLASS_ACTION_NAME");
        // One receiver handles both the system providers-changed broadcast and the in-app GPS
        // action.
        gpsStatusFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        ContextCompat.registerReceiver(this, gpsStatusReceiver, gpsStatusFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isGpsStatusChangeBroadcastRegistred = true;
    }

    private void registerNotificationBroadcast()
    {
        // Registration depends on the stored reminder subscription, so an unsubscribed user never
        // gets reminder broadcasts.
        if(PreferenceUtils.isUserSubScribedToReminder(this))
        {
            ContextCompat.registerReceiver(this, notificationReceiver, new IntentFilter("BROADCAST_FROM_NOTIFICATION_TO_TRACK_SERVICE"), ContextCompat.RECEIVER_NOT_EXPORTED);
            isNotificationBroadcastRegistred = true;
        }
    }

    private void registerMyProfileBroadcast()
    {
        ContextCompat.registerReceiver(this, myProfileReceiver, new IntentFilter("BROADCAST_FROM_MY_PROFILE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        isMyProfileBroadcastRegistered = true;
    }


    /**
     * Same subscription check as the notification receiver; myProfileReceiver turns both on and
     * off together.
     */
    private void registerAlaramReciver()
    {
        if(PreferenceUtils.isUserSubScribedToReminder(this))
        {
            ContextCompat.registerReceiver(this, alarmReceiver, new IntentFilter("BROADCAST_FROM_ALARAM_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
            isAlaramReciverBroadcastRegistered = true;
        }
    }



    /**
     * Called only from the first successful post, guarded by firstLocRecivedToStartActivityRec.
     */
    private void registerActivityBroadcastReciver() {

        ContextCompat.registerReceiver(this, activityReceiver, new IntentFilter("ACTIVITY_DETECTION_BROADCAST_RECIVER_ACTION_NAME"), ContextCompat.RECEIVER_NOT_EXPORTED);
        isActivityRecognizationBroadcastRegistered = true;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        // FLAG_ONE_SHOT with request code 1 makes a pending intent that can start this service
        // once.
        PendingIntent restartServicePendingIntent = PendingIntent.getService( getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);



        // ELAPSED_REALTIME does not wake the device, so the restart runs about 1 s after the task
        // is removed, or later if the device is asleep.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);

        super.onTaskRemoved(rootIntent);

        // below marshmallow the registered content provider is synced here

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            // Below Android M, removing the task also asks for a sync with the pre-Lollipop
            // purpose flag; errors are only logged.
            try
            {
                performSync(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    // notification functions starts here.

    private void setTheAlaram(long triggerTime, String message)
    {

        // The explicit package makes sure only this app's registered alarmReceiver gets the
        // broadcast.
        Intent intentAlaram = new Intent("BROADCAST_FROM_ALARAM_ACTION");
        intentAlaram.setPackage(getPackageName());
        intentAlaram.putExtra("message",message);


        // A random request code lets several reminder alarms exist at once, but this field keeps
        // only the last one, and that is the only alarm stopAlarmManager cancels.
        pendingIntentAlaram = PendingIntent.getBroadcast(context, CommonFunc.generateRamdomNoForAlaram(), intentAlaram, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if(alarmManager!= null)
        {
            // RTC_WAKEUP uses wall-clock time and wakes the device; a trigger time already in the
            // past fires right away.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime,pendingIntentAlaram);
        }



    }

    public void stopAlarmManager() {
        AlarmManager alarmManagerStop = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Does nothing until an alarm has been set during this service instance.
        if (pendingIntentAlaram != null) {
            if(alarmManagerStop != null)
            {
                alarmManagerStop.cancel(pendingIntentAlaram);
            }

        }
    }


}
