/*
 * Entry screen that keeps the user here until several checks pass, then opens the main navigation
 * screen. Each onResume registers a receiver and then requires, in order, automatic date and time,
 * usage access, and location and phone permissions. When those pass, startTheApp waits three
 * seconds and routes by connectivity and login state. A logged-in user on a fast link gets a
 * server subscription check, which can clear the user's data, sign out of Firebase and restart
 * this activity. The other paths reach afterConformAllSuccess, which keeps the tracking alarm
 * running, closes a stale check-in and opens NavigationActivity.
 */
package com.jalrera.travelizepremiumplusbeta;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.broadcast.AlarmReceiver;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.SubscriptionModel;
import com.jalrera.travelizepremiumplusbeta.notifications.CommNotifications;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.uservalidating.ReqForMobileNo;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.ConstantUtils;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity

{
    /**
     * Held so that onStop can cancel it; stays null until the first subscription check starts.
     */
    private Call<List<SubscriptionModel>> callSubscription = null;

    /**
     * Runs the delayed start posted by startTheApp; it is cleared before each new post and in
     * onStop, so at most one start is pending.
     */
    private Handler startHandler = new Handler();

    /**
     * Installed version name read in onCreate; stays null if the lookup fails, and then the
     * subscription check skips the version and SIM steps.
     */
    private String versonName = null;

    /**
     * Shared loading dialog; showProgressDialog builds it on demand and dismissProgressDialog sets
     * it back to null, so the next show builds a fresh one.
     */
    private Dialog dialog = null;

    /**
     * Kept so that onResume does not stack a second usage-access prompt while one is still
     * showing.
     */
    private AlertDialog alertusageDialog = null;

    /**
     * Built in checkForLocationSettings and reused for the update request, so that method must run
     * before getLastLocationFromGoogleApiClient.
     */
    private LocationRequest locationRequest = null;


    private FusedLocationProviderClient mFusedLocationClient = null;

    /**
     * Removes the updates as soon as a result arrives, which makes this a one-shot fetch. It then
     * closes the loader and runs the subscription check once for each location in the delivered
     * batch.
     */
    private LocationCallback locationCallback = new LocationCallback()
    {
        @Override
        public void onLocationResult(LocationResult locationResult)
        {
            StopGoogleLocationLisner();

            dismissProgressDialog();

            for (Location location : locationResult.getLocations())
            {
                // Below Jelly Bean MR2 a notice dialog is shown, but the subscription check below
                // still runs.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                {
                    CommonFunc.commonDialog(SplashScreen.this, "", "Low android version", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                }

                //check here the user subscription
                checkUserHasSubscription();
            }
        }
    };


    /**
     * Does nothing when no fused client exists yet, for example when the activity stops before any
     * location request was made.
     */
    private void StopGoogleLocationLisner()
    {
        if (mFusedLocationClient != null)
        {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }


    /**
     * Asks Play services whether device settings meet a default location request; setAlwaysShow
     * asks for the enable dialog to be shown whenever a change is needed. On success updates are
     * requested; a resolvable failure opens the system dialog, and unavailable settings show error
     * 87.
     */
    private void checkForLocationSettings()
    {
        showProgressDialog();

        locationRequest = new LocationRequest();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        final Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(SplashScreen.this).checkLocationSettings(builder.build());

        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>()
        {

            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task)
            {
                try
                {
                    // getResult rethrows a failed check as ApiException, so its status code can
                    // choose the branch below.
                    LocationSettingsResponse response = task.getResult(ApiException.class);

                    //all location settings are satisfied. user can start fetching locations

                    getLastLocationFromGoogleApiClient();

                }
                catch (ApiException exception)
                {
                    // The loader is closed before any dialog appears, so the dialog is not hidden
                    // behind it.
                    dismissProgressDialog();

                    switch (exception.getStatusCode())
                    {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try
                            {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Opens the system prompt to turn location on; its outcome returns
                                // to onActivityResult under this request code.
                                resolvable.startResolutionForResult(SplashScreen.this, ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT);

                            }
                            catch (IntentSender.SendIntentException | ClassCastException e)
                            {
                                // Reached when the exception cannot be cast to a resolvable one or
                                // when its intent cannot be sent.
                                CommonFunc.commonDialog(SplashScreen.this, getString(R.string.justErrorCode) + " 98", "GPS not working.. Please refresh your device", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));

                            }
                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                            CommonFunc.commonDialog(SplashScreen.this, getString(R.string.justErrorCode) + " 87", "GPS not working.. Please refresh your device", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));

                            break;
                        default:
                            break;
                    }

                }
            }

        });
    }

    /**
     * Creates the fused client and requests updates that go to locationCallback. If neither fine
     * nor coarse location is granted, it returns without requesting anything. Any exception closes
     * the loader and still runs the subscription check, so startup goes on.
     */
    private void getLastLocationFromGoogleApiClient()
    {
        try
        {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                return;
            }

            // A null looper sends updates to the calling thread's looper; here that is the main
            // thread, where task completion listeners run by default.
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
        catch (Exception e)
        {
            dismissProgressDialog();

            checkUserHasSubscription();

            CommonFunc.commonDialog(SplashScreen.this, "", e.getMessage(), false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));

            e.printStackTrace();
        }
    }


    /**
     * Set once the network receiver is registered; unregisterTheBroadCast checks it before
     * unregistering.
     */
    private boolean isBroadcastRegistred = false;

    /**
     * Shows a welcome snackbar each time the custom network-change broadcast arrives while the
     * receiver is registered.
     */
    private BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Snackbar.make(findViewById(R.id.activity_splashscreen_top_view_id), "Welcome to " + getString(R.string.app_name), Snackbar.LENGTH_SHORT).show();
        }
    };

    int userActivity = 0;

    /**
     * Called from every onResume and paired with unregisterTheBroadCast in onStop.
     */
    private void registerTheBroadcast()
    {
        registerReceiver(broadcastReceiverForNetwork, new IntentFilter("BROADCAST_ACTION_NAME_OF_NETWORK_CHANGE"));

        isBroadcastRegistred = true;
    }

    /**
     * Errors such as a receiver that is not currently registered are caught and logged, so onStop
     * does not fail here.
     */
    private void unregisterTheBroadCast()
    {
        if (isBroadcastRegistred == true)
        {
            try
            {
                unregisterReceiver(broadcastReceiverForNetwork);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the non-cancelable, transparent loading dialog on first use and shows it only when it
     * is hidden, so repeated calls reuse one dialog. Errors, for example when the window is
     * already gone, are logged and ignored.
     */
    public void showProgressDialog()
    {
        try
        {
            if (dialog == null)
            {
                dialog = new Dialog(this);

                dialog.setCancelable(false);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.loaging_layout);
            }

            if (dialog.isShowing() == false)
            {
                dialog.show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog if it is showing and drops the reference either way, so the next show
     * builds a new one; a null dialog is a no-op.
     */
    public void dismissProgressDialog()
    {
        try
        {
            if (dialog != null)
            {
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }

                dialog = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the layout, registers the sync account, turns on automatic sync, then reads the version
     * name. Both steps catch their own errors, so the splash layout still appears if either fails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        try
        {
            Account mAccount = CreateSyncAccount(SplashScreen.this);

            // Automatic sync is enabled for the account returned by CommonFunc.getAccountToSync,
            // under this provider authority.
            ContentResolver.setSyncAutomatically(CommonFunc.getAccountToSync(this), "com.jalrera.travelizepremiumplus.provider", true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            // On NameNotFoundException versonName stays null; see the field.
            versonName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * The pending delayed start is removed first, so it cannot launch anything once the screen is
     * stopped. Then the network call is cancelled, the loader closed, location updates removed and
     * the receiver unregistered.
     */
    @Override
    public void onStop()
    {
        super.onStop();

        startHandler.removeCallbacksAndMessages(null);

        if (callSubscription != null)
        {
            callSubscription.cancel();
        }

        dismissProgressDialog();

        StopGoogleLocationLisner();

        unregisterTheBroadCast();
    }

    /**
     * Runs the checks on every return to the screen, including returns from the settings screens
     * opened below, so granting access there continues the flow.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        registerTheBroadcast();

        // Automatic date and time must be on; otherwise a non-cancelable dialog offers only a
        // button that opens the date and time settings.
        if (CommonFunc.isAutomaticTimeAndZoneEnabelled(this))
        {
            if (PermissionUtils.hasAppDetailsPermission(SplashScreen.this) == true)
            {
                //all things are provided and get started on
                checkTheUserActivity();
            }
            else
            {
                // A new usage prompt is built only when none exists yet or the last one is no
                // longer showing.
                if (alertusageDialog == null)
                {
                    reqForAppDetailsPermission();
                }
                else
                {
                    if (alertusageDialog.isShowing() == false)
                    {
                        reqForAppDetailsPermission();
                    }
                }
            }
        }
        else
        {
            new AlertDialog.Builder(this)
                    .setTitle("Alert!!")
                    .setMessage(getString(R.string.app_name) + " " + getString(R.string.time_zone_alert))
                    .setCancelable(false)
                    .setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setPositiveButton("Enable", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            CommonFunc.OpenDateTimeSettingsScreen(SplashScreen.this);
                        }
                    }).create().show();
        }
    }

    /**
     * Non-cancelable prompt whose button opens the usage access settings on Lollipop and later.
     * Coming back triggers onResume, which checks usage access again.
     */
    private void reqForAppDetailsPermission()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Please provide " + getString(R.string.app_name) + " with Usage access to continue.");

        builder.setCancelable(false);

        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {

                dialog.dismiss();

                finish();
            }
        });

        builder.setPositiveButton("Go to usage access", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                {
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), 10);
                }
            }
        });
        alertusageDialog = builder.create();
        alertusageDialog.show();
    }

    /**
     * Whether or not the launch intent carries an action, the app starts if location and phone
     * permissions are held; otherwise they are requested.
     */
    private void checkTheUserActivity()
    {
        if (getIntent().getAction() != null)
        {
            if (PermissionUtils.checkLocAndPhonePermission(SplashScreen.this) == true)
            {
                startTheApp();
            }
            else
            {
                reqForTheLocationAndPhonePermission(SplashScreen.this);
            }
        }
        else
        {
            if (PermissionUtils.checkLocAndPhonePermission(SplashScreen.this) == true)
            {
                startTheApp();
            }
            else
            {
                reqForTheLocationAndPhonePermission(SplashScreen.this);
            }
        }
    }

    /**
     * Shows the loader and routes after a fixed 3000 ms delay. Online and logged in leads to the
     * subscription check, logged out leads to ReqForMobileNo, and offline but logged in goes
     * straight to afterConformAllSuccess. Earlier pending runs are removed first, so quick
     * repeated resumes leave one run.
     */
    private void startTheApp()
    {
        showProgressDialog();

        startHandler.removeCallbacksAndMessages(null);

        startHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (NetworkUtils.checkInternetAndOpenDialog(SplashScreen.this, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id)) == true)
                {
                    if (PreferenceUtils.checkUserisLogedin(SplashScreen.this) == true)
                    {
                        //check here the user subscription
                        checkUserHasSubscription();
                    }
                    else
                    {
                        Intent intent = new Intent(SplashScreen.this, ReqForMobileNo.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else
                {
                    dismissProgressDialog();

                    if (PreferenceUtils.checkUserisLogedin(SplashScreen.this) == true)
                    {
                        afterConformAllSuccess();
                    }
                    else
                    {
                        startActivity(new Intent(SplashScreen.this, ReqForMobileNo.class));
                        finish();
                    }
                }
            }
        }, 3000);
    }

    /**
     * Calls the server only when the connection is fast and typed 4G, Wi-Fi or 3G. Any other type,
     * a slow link or no connection goes straight to afterConformAllSuccess without waiting on the
     * network.
     */
    private void checkUserHasSubscription()
    {
        if (NetworkUtils.isConnectedFast(this) == true)
        {
            if (NetworkUtils.getNetworkConnectionType(this).equals("4G") == true
                    || NetworkUtils.getNetworkConnectionType(this).equals("Wi-Fi") == true
                    || NetworkUtils.getNetworkConnectionType(this).equals("3G") == true)
            {
                {
                    showProgressDialog();

                    // The request carries the stored user id, and the call is kept in
                    // callSubscription so that onStop can cancel it.
                    callSubscription = ApiUtils.getAPIService("https://accounts.app-backend.example/premiumplusbetaclient/api/user/PostExpiryCheck/").postToGetTheUserSubscription(PreferenceUtils.getUserIdFromThePreference(this));

                    callSubscription.enqueue(new Callback<List<SubscriptionModel>>()
                    {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onResponse(Call<List<SubscriptionModel>> call, Response<List<SubscriptionModel>> response)
                        {
                            // The loader is closed before any branch below runs, so redirects and
                            // dialogs do not sit under it.
                            dismissProgressDialog();

                            if (response.isSuccessful())
                            {
                                if (response.body() != null)
                                {
                                    // Only the first element of the list is examined. An
                                    // unsuccessful response, a null body or an empty list skips
                                    // these checks and reaches afterConformAllSuccess.
                                    if (response.body().isEmpty() == false)
                                    {
                                        String versionFromServer = null;

                                        // Normal path: the session matches and the enable status
                                        // is "1". Only a non-null local version equal to the
                                        // server's continues to the SIM step; if either is missing
                                        // or they differ, nothing is stored and the flow reaches
                                        // afterConformAllSuccess.
                                        if (response.body().get(0).getAppSession().equals(PreferenceUtils.getTheAppSessionPreference(SplashScreen.this)) == true
                                                && response.body().get(0).getEnableStatus().equals("1") == true)
                                        {
                                            if (versonName != null)
                                            {
                                                versionFromServer = response.body().get(0).getAppVersion();

                                                if (versionFromServer != null)
                                                {
                                                    if (versonName.equals(versionFromServer) == true)
                                                    {
                                                        // The current SIM summary must equal the one stored
                                                        // in preferences. A match stores the days left; a
                                                        // different SIM clears the user data and restarts
                                                        // this screen; no SIM shows a dialog and stops here.
                                                        String simInfo = CommonFunc.formTheSimInfoString(SplashScreen.this);

                                                        if (simInfo.equals("NO_SIM_CARD") == false)
                                                        {
                                                            if (simInfo.equals(PreferenceUtils.getSimDataFromPreference(SplashScreen.this)) == true)
                                                            {
                                                                PreferenceUtils.addLeftDaysToSharedPreference(SplashScreen.this, "" + response.body().get(0).getDaysLeft());

                                                                // The expiry date is today shifted by getDaysLeft;
                                                                // for example, 12 days left stores the date 12 days
                                                                // from today.
                                                                PreferenceUtils.addsubscriptionexpirydateToSharedPreference(SplashScreen.this, CommonFunc.getDateAfterDays(CommonFunc.getTodayDate(), response.body().get(0).getDaysLeft()));
                                                            }
                                                            else
                                                            {
                                                                //sim change detected remove data references of that sim
                                                                Toast.makeText(SplashScreen.this, "Sim change detected.. verify again..", Toast.LENGTH_LONG).show();

                                                                // Stored user data is cleared before the new
                                                                // instance starts, so the new instance begins from
                                                                // the cleared state.
                                                                PreferenceUtils.clearUserPreference(SplashScreen.this);

                                                                startActivity(new Intent(SplashScreen.this, SplashScreen.class));

                                                                finish();

                                                                return;
                                                            }
                                                        }
                                                        else
                                                        {
                                                            // Returning here skips afterConformAllSuccess, so
                                                            // the user stays on this screen with the dialog.
                                                            CommonFunc.commonDialog(SplashScreen.this, getString(R.string.alert), "Without sim card you cant access travelize", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));

                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        else if (response.body().get(0).getAppSession().equals(PreferenceUtils.getTheAppSessionPreference(SplashScreen.this)) == false
                                                && response.body().get(0).getEnableStatus().equals("1") == false)
                                        {
                                            // Branch order matters: the case where the session
                                            // differs and the status is not "1" is tested before
                                            // the two single-condition branches, which would
                                            // otherwise catch it with a narrower message. Example:
                                            // another session stored on the server with status "0"
                                            // lands here.
                                            Toast.makeText(SplashScreen.this, "Duplicate session identified and account disabled", Toast.LENGTH_SHORT).show();

                                            PreferenceUtils.clearUserPreference(SplashScreen.this);

                                            // Each forced-exit branch clears preferences, starts a
                                            // fresh splash, signs out of Firebase, finishes and
                                            // returns, so afterConformAllSuccess is not reached.
                                            startActivity(new Intent(SplashScreen.this, SplashScreen.class));


                                            FirebaseAuth mAuth = FirebaseAuth.getInstance();

                                            mAuth.signOut();


                                            finish();

                                            return;
                                        }
                                        else if (response.body().get(0).getAppSession().equals(PreferenceUtils.getTheAppSessionPreference(SplashScreen.this)) == false)
                                        {
                                            // Session differs but the account is enabled, for
                                            // example another session with status "1".
                                            Toast.makeText(SplashScreen.this, "Duplicate session identified", Toast.LENGTH_SHORT).show();

                                            PreferenceUtils.clearUserPreference(SplashScreen.this);

                                            startActivity(new Intent(SplashScreen.this, SplashScreen.class));

                                            FirebaseAuth mAuth = FirebaseAuth.getInstance();

                                            mAuth.signOut();

                                            finish();

                                            return;
                                        }
                                        else if (response.body().get(0).getEnableStatus().equals("1") == false)
                                        {
                                            // Session matches but the status is not "1", for
                                            // example "0".
                                            Toast.makeText(SplashScreen.this, "Account disabled", Toast.LENGTH_SHORT).show();

                                            PreferenceUtils.clearUserPreference(SplashScreen.this);

                                            startActivity(new Intent(SplashScreen.this, SplashScreen.class));

                                            FirebaseAuth mAuth = FirebaseAuth.getInstance();

                                            mAuth.signOut();

                                            finish();

                                            return;
                                        }
                                    }
                                }
                            }

                            // Reached on the normal path and for every response the branches above
                            // do not end early, including HTTP error responses.
                            afterConformAllSuccess();
                        }

                        @Override
                        public void onFailure(Call<List<SubscriptionModel>> call, Throwable t)
                        {
                            // A failed request does not hold up startup; the user goes on to the
                            // main screen.
                            dismissProgressDialog();

                            afterConformAllSuccess();
                        }
                    });

                }
            }
            else
            {
                afterConformAllSuccess();
            }
        }
        else
        {
            afterConformAllSuccess();
        }
    }

    /**
     * If the user checked in manually and the service is not running, the repeating alarm is
     * scheduled. Then a stale check-in is closed, NavigationActivity starts and this screen
     * finishes, so Back does not return to it.
     */
    private void afterConformAllSuccess()
    {
        if (PreferenceUtils.getIsUserCheckedInManually(this, false, null, null, null, null) == true)
        {
            if (CommonFunc.isServiceRunning(SplashScreen.this) == false)
            {
                repeatservice();
            }
        }

        checkAutoCheckOutAppSide();

        Intent intent = new Intent(SplashScreen.this, NavigationActivity.class);

        startActivity(intent);

        finish();
    }

    /**
     * Closes a check-in left from an earlier day. It applies only when the stored timestamp is
     * nonzero and its date differs from today, for example a check-in stamped yesterday when the
     * app opens today. It writes a check-out record of today's date, the ---A--- separator and the
     * current time, then resets the timestamp to 0 so this runs once.
     */
    private void checkAutoCheckOutAppSide()
    {
        if (PreferenceUtils.getTodayCheckInTimeStamp(SplashScreen.this) != 0)
        {
            if (CommonFunc.convertTimestampToDates("" + PreferenceUtils.getTodayCheckInTimeStamp(SplashScreen.this)).equals(CommonFunc.getTodayDate()) == false)
            {
                OfflineDatabase mHelper = new OfflineDatabase(SplashScreen.this);

                mHelper.addLastCheckOutDetails(CommonFunc.getTodayDate() + "---A---" + CommonFunc.getCurrentTimeDate());

                //reset the check in time
                PreferenceUtils.addCheckInTimeToSharedPreference(SplashScreen.this, 0L);

                // The alarm is scheduled again if the service is not running.
                if (CommonFunc.isServiceRunning(SplashScreen.this) == false)
                {
                    repeatservice();
                }

                // && short-circuits, so setUserHasCheckedOut runs only when clearing the route
                // meeting id returned true; notification 404 needs both calls to return true.
                if (PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(SplashScreen.this) == true
                        && PreferenceUtils.setUserHasCheckedOut(SplashScreen.this) == true)
                {
                    CommNotifications.notifyy(SplashScreen.this, getString(R.string.app_name),
                            404,
                            "Hi, You have checked out for the day automatically",
                            getString(R.string.app_name));
                }
            }
        }
    }

    /**
     * Schedules an RTC_WAKEUP alarm that broadcasts to AlarmReceiver now and then every half hour.
     * Request code 0 with the same explicit intent gives the same PendingIntent, so a repeat call
     * replaces the earlier alarm instead of adding a second one.
     */
    private void repeatservice()
    {
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);

        PendingIntent pintent = PendingIntent.getBroadcast(this, 0, new Intent(SplashScreen.this, AlarmReceiver.class), 0);

        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_HOUR, pintent);
    }

    /**
     * For a logged-in user it calls storeLocPermissionChangedToSharedPreference first. When the
     * system would show no rationale for either permission, as on a first request or after "don't
     * ask again", the runtime request is made with code 10. Otherwise PermissionUtils opens a
     * dialog naming the required permissions.
     */
    private void reqForTheLocationAndPhonePermission(Activity activity)
    {
        if (PreferenceUtils.checkUserisLogedin(SplashScreen.this) == true)
        {
            PreferenceUtils.storeLocPermissionChangedToSharedPreference(SplashScreen.this);
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION) == false
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE) == false)
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, 10);
        }
        else
        {
            PermissionUtils.openPermissionDialog(activity, "Please grant the Travelize app all permissions from the app settings to run seamlessly (Location and Make,manage phone calls are mandatory)");
        }
    }

    /**
     * Non-cancelable prompt whose Update button opens the store listing for the app package in a
     * new task.
     */
    private void updateNeededDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle("Alert!!")
                .setMessage("New version of " + getString(R.string.app_name) + " available, Please update to continue")
                .setCancelable(false)
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("Update", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.jalrera.travelizepremiumplus"));
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(viewIntent);
                    }
                }).create().show();
    }

    /**
     * Both battery-optimization request codes from IgnoreBatteryOptimizationListener restart this
     * activity, so every check runs again from onCreate; other request codes get no handling here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2500)
        {

            finish();

            startActivity(new Intent(SplashScreen.this, SplashScreen.class));

            //this is for the battery optimization action, just recreate
        }
        else if (requestCode == 2501)
        {

            finish();

            startActivity(new Intent(SplashScreen.this, SplashScreen.class));

            //this is for the battery optimization action, just recreate
        }
    }

    //make one dummy account for sync

    public static Account CreateSyncAccount(Context context)
    {
        // Create the account type and default account
        Account newAccount = new Account("TravelizePremium", "com.jalrera.travelizepremiumplus");
        // Get an instance of the Android account manager
        AccountManager accountManager = (AccountManager) context.getSystemService(ACCOUNT_SERVICE);

        // addAccountExplicitly returns false without throwing when the account already exists, so
        // calling this on each onCreate leaves one account, and the same Account value is returned
        // either way.
        accountManager.addAccountExplicitly(newAccount, null, null);

        return newAccount;
    }

}
