/*
 * Performs a check-out from a single location fix while running as a foreground service.
 * onStartCommand shows the notification and requests location updates. The first fix starts a
 * ReverseGeocodingTask and stops the updates. The task's onPostExecute calls performCheckOut, and
 * the presenter answers through the BaseView callbacks: success asks to stop the periodic sync,
 * and either result of that stop shuts down TrackingService. Every path that ends the check-out
 * goes through sendBroadcast, which calls stopSelf, so onDestroy then removes any location updates
 * still registered and clears the running flag.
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

/**
 * The check-out counterpart of PostCheckInServices, started by HomeFragment with the running flag
 * set to "cout": it takes the first location fix, turns it into an address, saves the check-out
 * through BasePresentor.performCheckOut, stops the periodic data sync and the tracking service,
 * and reports to NavigationActivity with the "CHECK_IN_OUT_LISNER" broadcast (IS_CHECK_IN false).
 */
public class PostCheckOutServices extends Service implements BaseView
{
    private Context context = null;
    private BasePresentor basePresentor     = null;
    /**
     * Holds the mock-provider flag of the latest fix; it is passed to performCheckOut in
     * onPostExecute.
     */
    private boolean isMockLocEnabled        = false;

    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient    = null;
    private ReverseGeocodingTask reverseGeocodingTask           = null;


    /**
     * The callback runs on the main looper because requestLocationUpdates gets a null looper from
     * onStartCommand. The task therefore cannot reach onPostExecute before this loop has set
     * isMockLocEnabled for the batch.
     */
    private LocationCallback locationCallback = new LocationCallback()
    {
        @Override
        public void onLocationResult(LocationResult locationResult)
        {
            for (Location location : locationResult.getLocations())
            {
                saveLocToServer(location);

                // Location.isFromMockProvider exists only from API 18, so older devices report the
                // fix as not mocked.
                if (Build.VERSION.SDK_INT >= 18)
                {
                    isMockLocEnabled = location.isFromMockProvider();
                }

                else
                {
                    isMockLocEnabled = false;
                }
            }
        }
    };


    public PostCheckOutServices()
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
        context                 = this;
        // The presenter reports back through this service's BaseView methods, so context and
        // basePresentor must be set before any fix arrives.
        basePresentor           = new BasePresentorImp(this);

        showTheForegroundNotification();
        setRequestTime();

        // If the process is killed, the service is not restarted, and a check-out in progress is
        // abandoned.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy()
    {
        stopLocationUpdates();

        // Runs after stopSelf from sendBroadcast, so the running flag is cleared whether the
        // check-out succeeded or failed.
        PreferenceUtils.setCheckInOutServiceRunning(context, false, null);
    }

    //==================================================================================================================

    private void saveLocToServer(Location location)
    {
        // At most one ReverseGeocodingTask runs at a time, as in PostCheckInServices.
        if (reverseGeocodingTask == null)
        {
            reverseGeocodingTask = new ReverseGeocodingTask();
            reverseGeocodingTask.execute(new LatLng(location.getLatitude(), location.getLongitude()));
            // Updates are removed right after the first fix, so each check-out uses one location.
            stopLocationUpdates();
        }

        else
        {
            // A later location in the same batch arrives while the first task is still RUNNING, so
            // it is dropped here.
            if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING)
            {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    }

    private void sendBroadcast(boolean isCheckIn, String attenceId, String message, String diloagTitle, boolean isInternetError)
    {
        Intent intent = new Intent("CHECK_IN_OUT_LISNER");
        intent.putExtra("IS_CHECK_IN", isCheckIn);
        intent.putExtra("ATTENDENCE_ID", attenceId);
        intent.putExtra("message", message);
        intent.putExtra("dialogTitle", diloagTitle);
        intent.putExtra("isInternetError", isInternetError);

        context.sendBroadcast(intent);

        // Each broadcast is the last step of a check-out, so the service stops itself here.
        stopSelf();
    }

    private void setRequestTime()
    {
        locationRequest = new LocationRequest();
        // Asks for a fix every 10 000 ms and only after at least 10 m of movement, but only the
        // first delivered fix is used.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000);
        locationRequest.setSmallestDisplacement(10);

        startLocationReq();
    }

    private void showTheForegroundNotification()
    {
        CommonFunc.CreateTrackingNotificationChannel(context);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        Intent notificationIntent = new Intent(this, NavigationActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for NavigationActivity with
        // request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");
        notificationCompat.setSmallIcon(R.drawable.app_ticker_icon);
        notificationCompat.setContentTitle("Travelize");
        notificationCompat.setLargeIcon(icon);
        notificationCompat.setTicker("Performing check-out");
        notificationCompat.setContentText("Checking-out...");
        notificationCompat.setContentIntent(pendingIntent);
        notificationCompat.setPriority(NotificationCompat.PRIORITY_HIGH);

        // 12 is used by PostCheckInServices and DownloadDataService.
        startForeground(13, notificationCompat.build());
    }

    private void startLocationReq()
    {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    private void stopLocationUpdates()
    {
        if (mFusedLocationClient != null)
        {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
            mFusedLocationClient = null;
        }
    }

    //===================================================================== MVP ========================================


    @Override
    public void afterCheckInSuccess(String attenceId)
    {

    }


    @Override
    public void afterCheckInFail(String errorMsg, String dialogTitle, boolean isInternetError)
    {

    }


    @Override
    public void afterCheckOutSuccess(String userName)
    {
        // Success does not broadcast yet; the broadcast waits for one of the periodic-sync stop
        // callbacks below.
        basePresentor.reqToStopPeriodicDataSync(context);
    }


    @Override
    public void afterCheckOutFail(String errorMsg, String dialogTitle, boolean isInternetError)
    {
        // Raises a notification with the error text, then hands the same message, title and
        // internet flag to NavigationActivity.
        CommonFunc.showTheServiceClassErrorNotification(errorMsg, errorMsg, "NOTIFICATION_TYPE_NOTHING", context, true, false);

        sendBroadcast(false, null, errorMsg, dialogTitle, isInternetError);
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

    }


    @Override
    public void afterPeriodicDataSendingSyncRequestFail()
    {

    }


    @Override
    public void afterPeriodicDataSendingStopedFail()
    {
        // A failed sync stop still completes the check-out the same way as a successful one.
        afterPeriodicDataSendingStopedSuccess();
    }


    @Override
    public void afterPeriodicDataSendingStopedSuccess()
    {
        // Stops the background tracking before NavigationActivity is told that the user is checked
        // out.
        stopService(new Intent(context, TrackingService.class));

        sendBroadcast(false, null, null, null, false);
    }

    //==================================================================================================================


    class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String>
    {
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background writes
         * visible on the main thread.
         */
        double latitude;
        double longitude;

        @Override
        protected String doInBackground(LatLng... params)
        {
            Geocoder geocoder = new Geocoder(context);
            latitude = params[0].latitude;
            longitude = params[0].longitude;

            List<Address> addresses = null;

            try
            {
                // Asks for at most one address. An IOException leaves addresses null, so the
                // address becomes "NA".
                addresses = geocoder.getFromLocation(latitude, longitude,1);
            }

            catch (IOException ioException)
            {
                //Catch network or other I/O problems.
            }

            if (addresses == null || addresses.size()  == 0)
            {
                return "NA";
            }
            else
            {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();

                // getMaxAddressLineIndex returns -1 when the address has no lines, so the loop
                // does not run and the result is an empty string. Lines "A" and "B" are joined as
                // "A" + line separator + "B".
                for(int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                {
                    addressFragments.add(address.getAddressLine(i));
                }

                return TextUtils.join(System.getProperty("line.separator"), addressFragments);
            }
        }

        protected void onPostExecute(String address)
        {
            // Same argument order as the check-in: address, latitude, longitude, mock flag.
            if (!(address == null || address.isEmpty()))
            {
                basePresentor.performCheckOut(context, address, String.valueOf(latitude), String.valueOf(longitude), isMockLocEnabled, null, null);
            }

            else
            {
                // Covers a null result and the empty string produced by an address without lines,
                // so the server always receives a place name.
                basePresentor.performCheckOut(context, "NA", String.valueOf(latitude), String.valueOf(longitude), isMockLocEnabled, null, null);
            }
        }
    }
}
