/*
 * Performs a one-shot check-in as a started foreground service. onStartCommand posts a
 * notification and requests fused location updates. The first fix stops those updates and starts a
 * background reverse-geocoding task, whose address (or "NA") goes to the presenter's
 * performCheckIn together with the coordinates and the mock-location flag. The presenter answers
 * through the BaseView callbacks. Success stores the attendance id and requests periodic sync;
 * either outcome of that request starts TrackingService and broadcasts the id. A failed check-in
 * posts an error notification and broadcasts the message. Each broadcast stops the service, and
 * onDestroy removes location updates and clears the running flag.
 */
package com.jalrera.travelizepremiumplusbeta.services.apipostservices;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.BasePresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.BasePresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.BaseView;
import com.jalrera.travelizepremiumplusbeta.services.TrackingService;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PostCheckInServices extends Service implements BaseView
{
    /**
     * Assigned only in onStartCommand, so it stays null until the first start command; onDestroy
     * and the task both rely on it.
     */
    private Context context = null;
    private BasePresentor basePresentor     = null;
    private boolean isMockLocEnabled        = false;

    private GoogleApiClient googleApiClient = null;
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient    = null;
    /**
     * Null until the first fix; saveLocToServer uses that null state to know it must also stop
     * location updates.
     */
    private ReverseGeocodingTask reverseGeocodingTask           = null;


    private LocationCallback locationCallback = new LocationCallback()
    {
        @Override
        public void onLocationResult(LocationResult locationResult)
        {
            // A single result can carry several locations, and each one goes through
            // saveLocToServer.
            for (Location location : locationResult.getLocations())
            {
                saveLocToServer(location);

                // isFromMockProvider exists only from API 18, so older devices always report
                // false.
                if (Build.VERSION.SDK_INT >= 18)
                {
                    // The task reads this flag only in onPostExecute. That runs on the main thread
                    // after this callback returns, so setting it after saveLocToServer still
                    // reaches the check-in request.
                    isMockLocEnabled = location.isFromMockProvider();
                }

                else
                {
                    isMockLocEnabled = false;
                }
            }
        }
    };


    public PostCheckInServices()
    {

    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }


    @Override
    public void onCreate()
    {

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The presenter receives this service as its view, so its results come back through the
        // BaseView methods below.
        context                 = this;
        basePresentor           = new BasePresentorImp(this);

        // The notification is posted before location work begins, so the service runs in the
        // foreground while it waits for a fix.
        showTheForegroundNotification();
        connectToGoogleApiClientAndGetTheAddress();

        // If the process is killed, the system does not recreate the service unless new start
        // intents are pending.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy()
    {
        stopLocationUpdatesAndRemoveGoogleApiClient();

        // Runs however the service ends, so the running flag is cleared even when no broadcast was
        // sent.
        PreferenceUtils.setCheckInOutServiceRunning(context, false, null);
    }

    //==================================================================================================================

    private void connectGoogleApiClient()
    {
        setRequestTime();
    }

    private void connectToGoogleApiClientAndGetTheAddress()
    {
        connectGoogleApiClient();
    }

    private void saveLocToServer(Location location)
    {
        // At most one ReverseGeocodingTask runs at a time. Location updates stop at the first fix,
        // so one check-in request is sent.
        if (reverseGeocodingTask == null)
        {
            reverseGeocodingTask = new ReverseGeocodingTask();
            reverseGeocodingTask.execute(new LatLng(location.getLatitude(), location.getLongitude()));
            // Removing updates right after the first task starts limits the check-in to the first
            // fix.
            stopLocationUpdatesAndRemoveGoogleApiClient();
        }

        else
        {
            // A later location starts a fresh task only once the previous one is no longer
            // running; while one runs, the location is dropped.
            if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING)
            {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    }

    /**
     * Every call ends the service through stopSelf. Receivers read the result from these extra
     * keys.
     */
    private void sendBroadcast(boolean isCheckIn, String attenceId, String message, String diloagTitle, boolean isInternetError)
    {
        Intent intent = new Intent("CHECK_IN_OUT_LISNER");
        intent.putExtra("IS_CHECK_IN", isCheckIn);
        intent.putExtra("ATTENDENCE_ID", attenceId);
        intent.putExtra("message", message);
        intent.putExtra("dialogTitle", diloagTitle);
        intent.putExtra("isInternetError", isInternetError);

        context.sendBroadcast(intent);

        // stopSelf leads to onDestroy, which removes location updates and resets the running flag.
        stopSelf();
    }

    private void setRequestTime()
    {
        locationRequest = new LocationRequest();
        // Updates are requested every 10000 ms (10 s), and only after a move of at least 10
        // metres.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000);
        locationRequest.setSmallestDisplacement(10);

        startLocationReq();
    }

    private void showTheForegroundNotification()
    {
        // The notification channel is created before the builder refers to a channel by id.
        CommonFunc.CreateTrackingNotificationChannel(context);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        Intent notificationIntent = new Intent(this, NavigationActivity.class);
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before creating this
        // one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");
        notificationCompat.setSmallIcon(R.drawable.app_ticker_icon);
        notificationCompat.setContentTitle("Travelize");
        notificationCompat.setLargeIcon(icon);
        notificationCompat.setTicker("Performing check-in");
        notificationCompat.setContentText("Checking-in...");
        notificationCompat.setContentIntent(pendingIntent);
        notificationCompat.setPriority(NotificationCompat.PRIORITY_HIGH); // This will show the notif alert

        // Notification id 12 is fixed, so later starts replace the same notification.
        startForeground(12, notificationCompat.build());
    }

    private void startLocationReq()
    {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // With a null looper, callbacks arrive on the calling thread's looper, which is the main
        // thread when called from onStartCommand.
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Both clients are set to null after release, so repeated calls, as from saveLocToServer and
     * then onDestroy, do nothing the second time.
     */
    private void stopLocationUpdatesAndRemoveGoogleApiClient()
    {
        if (mFusedLocationClient != null)
        {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
            mFusedLocationClient = null;
        }

        if (googleApiClient != null)
        {
            if (googleApiClient.isConnected() || googleApiClient.isConnecting())
            {
                googleApiClient.disconnect();
            }

            googleApiClient = null;
        }
    }

    //==================================================================================================================


    //===================================================================== MVP ========================================


    @Override
    public void afterCheckInSuccess(String attenceId)
    {
        System.out.println("uuuuuuuuuuu------attenceId--------" + attenceId);

        // The id is stored before sync is requested, because the sync callbacks read it back from
        // preferences.
        PreferenceUtils.setUserHasCheckedIn(context, attenceId);
        basePresentor.reqToSetPeriodicDataSync(context);
    }


    @Override
    public void afterCheckInFail(String errorMsg, String dialogTitle, boolean isInternetError)
    {
        // The error text is passed as both title and body. The broadcast that follows stops the
        // service.
        CommonFunc.showTheServiceClassErrorNotification(errorMsg, errorMsg, "NOTIFICATION_TYPE_NOTHING", context, true, false);

        sendBroadcast(true, null, errorMsg, dialogTitle, isInternetError);
    }


    @Override
    public void afterCheckOutSuccess(String userName)
    {

    }


    @Override
    public void afterCheckOutFail(String errorMsg, String dialogTitle, boolean isInternetError)
    {

    }


    @Override
    public void showProgressDialog()
    {

    }


    @Override
    public void dismissProgressDialog()
    {

    }


    @Override
    public void afterPeriodicDataSendingSyncRequestSuccess()
    {
        // The running flag is cleared here, before TrackingService takes over with the stored
        // attendance id.
        PreferenceUtils.setCheckInOutServiceRunning(context, false, null);
        Intent intent = new Intent(context, TrackingService.class);
        intent.putExtra("ATTENDENCE_ID", PreferenceUtils.getCheckedInUserAttenceId(context));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startService(intent);

        // On success the broadcast carries the id with null message and title, then stops the
        // service.
        sendBroadcast(true, PreferenceUtils.getCheckedInUserAttenceId(context), null, null, false);
    }


    @Override
    public void afterPeriodicDataSendingSyncRequestFail()
    {
        // A failed sync request is handled exactly like success, so check-in still completes and
        // tracking still starts.
        afterPeriodicDataSendingSyncRequestSuccess();
    }


    @Override
    public void afterPeriodicDataSendingStopedFail()
    {

    }


    @Override
    public void afterPeriodicDataSendingStopedSuccess()
    {

    }

    //==================================================================================================================


    class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String>
    {
        /**
         * Set in doInBackground and read in onPostExecute, so the check-in uses the coordinates
         * that were geocoded.
         */
        double latitude;
        double longitude;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(LatLng... params)
        {
            Geocoder geocoder = new Geocoder(context);
            latitude = params[0].latitude;
            longitude = params[0].longitude;

            List<Address> addresses = null;

            try
            {
                // At most one result is requested. An IOException leaves addresses null, which
                // produces "NA".
                addresses = geocoder.getFromLocation(latitude, longitude,1);
            }

            catch (IOException ioException)
            {
                //Catch network or other I/O problems.
            }

            // Handle case where no address was found.
            if (addresses == null || addresses.size()  == 0)
            {
                return "NA";
            }
            else
            {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();

                // Fetch the address lines using getAddressLine, join them, and return the result.
                for(int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                {
                    // If getMaxAddressLineIndex returns -1, the loop adds nothing and the join
                    // gives an empty string.
                    addressFragments.add(address.getAddressLine(i));
                }

                // The lines are joined with the platform line separator, so address lines A and B
                // become "A", separator, "B".
                return TextUtils.join(System.getProperty("line.separator"), addressFragments);
            }
        }

        protected void onPostExecute(String address)
        {
            // An empty result, as from an address with no lines, is replaced by "NA" below, so
            // performCheckIn never gets a blank address.
            if (!(address == null || address.isEmpty()))
            {
                // Coordinates are sent as decimal strings, for example 12.5 becomes "12.5". The
                // two trailing arguments are null on this check-in path.
                basePresentor.performCheckIn(context, address, String.valueOf(latitude), String.valueOf(longitude), isMockLocEnabled, null, null);
            }

            else
            {
                basePresentor.performCheckIn(context, "NA", String.valueOf(latitude), String.valueOf(longitude), isMockLocEnabled, null, null);
            }
        }
    }
}
