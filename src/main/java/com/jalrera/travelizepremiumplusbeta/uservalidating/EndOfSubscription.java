/*
 * Gates entry into the app behind a server-side subscription check that a tap on the screen
 * starts. A tap passes a connectivity check, then checkUserHasSubscription posts the stored user
 * id and compares the first returned record with the stored app session, enable status, installed
 * version name and SIM info. A session, status or SIM mismatch clears the user preferences and
 * relaunches this activity. A version mismatch shows a blocking update dialog, and a missing SIM
 * shows an alert. Every other outcome, including slow networks, empty bodies, unsuccessful
 * responses and failures, ends in afterConformAllSuccess, which may start tracking, runs the
 * automatic check-out check and opens NavigationActivity.
 */
package com.jalrera.travelizepremiumplusbeta.uservalidating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.SubscriptionModel;
import com.jalrera.travelizepremiumplusbeta.notifications.CommNotifications;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.services.TrackingService;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EndOfSubscription extends SupportActivity
{
    /**
     * Holds the request built by checkUserHasSubscription; it is replaced on each check.
     */
    private Call<List<SubscriptionModel>> callSubscription=null;
    /**
     * Installed version name. It stays null if the package lookup throws, and then the version and
     * SIM checks are skipped and the user proceeds.
     */
    private String versonName=null;
    /**
     * Loading dialog shared by showProgressDialog and dismissProgressDialog. It is built lazily
     * and reset to null on dismiss, so each show after a dismiss builds a new one.
     */
    private Dialog dialog=null;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Runs first so that content_support can be found before this screen's layout is inflated
        // into it.
        super.onCreate(savedInstanceState);
        RelativeLayout contentLayout =  findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_end_of_subscription,contentLayout);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        try {
            versonName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.activity_end_of_subscription_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The subscription check starts only when checkInternetAndOpenDialog returns true.
                // Otherwise the tap does nothing more here.
                if(NetworkUtils.checkInternetAndOpenDialog(EndOfSubscription.this, EndOfSubscription.this, findViewById(R.id.activity_end_of_subscription_topview_id)))
                checkUserHasSubscription();
            }
        });
    }
    /*
    * to check the user has subscription or not
    * */
    private  void checkUserHasSubscription()
    {
        // Without a fast connection the server is not asked at all and the user goes straight on
        // through afterConformAllSuccess.
        if (NetworkUtils.isConnectedFast(this))
        {
            // Only the strings "4G", "Wi-Fi" and "3G" lead to the server call. Any other
            // connection type also skips it and proceeds.
            if(NetworkUtils.getNetworkConnectionType(this).equals("4G") || NetworkUtils.getNetworkConnectionType(this).equals("Wi-Fi") || NetworkUtils.getNetworkConnectionType(this).equals("3G"))
            {
                // Shown before the asynchronous call; onResponse and onFailure both dismiss it
                // before branching.
                showProgressDialog();
                callSubscription= ApiUtils.getAPIService("https://accounts.service.example/client/api/user/PostExpiryCheck/").postToGetTheUserSubscription(PreferenceUtils.getUserIdFromThePreference
                        (this));
                callSubscription.enqueue(new Callback<List<SubscriptionModel>>()
                {
                    @Override
                    public void onResponse(Call<List<SubscriptionModel>>call, Response<List<SubscriptionModel>> response)
                    {
                        dismissProgressDialog();
                        if (response.isSuccessful())
                        {
                            // A null or empty body is treated as no restriction and lets the user
                            // in.
                            if(response.body() ==null)
                            {
                                afterConformAllSuccess();
                            }
                            else if(response.body().isEmpty())
                            {
                                afterConformAllSuccess();
                            }
                            else if (!(response.body().get(0).getAppSession()).equals(PreferenceUtils.getTheAppSessionPreference(EndOfSubscription.this)) || !
                                    (response.body().get(0).getEnableStatus()).equals("1"))
                            {
                                    // Reached when the first record's session differs from the
                                    // stored one or its enable status is not "1". The message is
                                    // picked as follows: both checks failing gives the combined
                                    // text, a session mismatch alone gives "Duplicate session
                                    // identified", and a status other than "1" alone gives
                                    // "Account disabled".
                                    Toast.makeText(EndOfSubscription.this, !(response.body().get(0).getAppSession()).equals
                                            (PreferenceUtils.getTheAppSessionPreference(EndOfSubscription.this)) && !(response.body().get(0).getEnableStatus()).
                                                    equals("1") ? "Duplicate session identified and account disabled" : !(response.body().get(0).getAppSession()).equals
                                            (PreferenceUtils.getTheAppSessionPreference(EndOfSubscription.this)) ? "Duplicate session identified" : "Account disabled", Toast.LENGTH_SHORT).show();
                                    // Clearing preferences, relaunching this screen and signing
                                    // out of Firebase forces a fresh verification, and finish
                                    // drops the current instance from the back stack.
                                    PreferenceUtils.clearUserPreference(EndOfSubscription.this);
                                    startActivity(new Intent(EndOfSubscription.this, EndOfSubscription.class));
                                    FirebaseAuth.getInstance().signOut();
                                    finish();
                            }
                            else if (versonName!=null)
                            {
                                    // Any difference from the server's version string, higher or
                                    // lower, shows the update dialog, and the user does not
                                    // proceed.
                                    if (!versonName.equals(response.body().get(0).getAppVersion()))
                                    {
                                        updateNeededDialog();
                                    } else
                                        {
                                            String simString=CommonFunc.formTheSimInfoString(EndOfSubscription.this);
                                            // With no SIM only an alert is shown, and there is no
                                            // navigation onward.
                                            if(simString.equals("NO_SIM_CARD"))
                                            {
                                                CommonFunc.commonDialog(EndOfSubscription.this, getString(R.string.alert), "Without sim card you cant access travelize", false,
                                                        EndOfSubscription.this, findViewById(R.id.activity_end_of_subscription_topview_id));
                                            }
                                            else if(!simString.equals(PreferenceUtils.getSimDataFromPreference(EndOfSubscription.this)))
                                            {
                                                // A SIM string that differs from the stored one
                                                // clears preferences and relaunches this screen.
                                                // Unlike the session case, it does not sign out of
                                                // Firebase.
                                                Toast.makeText(EndOfSubscription.this, "Sim change detected.. verify again..", Toast.LENGTH_LONG).show();
                                                PreferenceUtils.clearUserPreference(EndOfSubscription.this);
                                                startActivity(new Intent(EndOfSubscription.this, EndOfSubscription.class));
                                                finish();
                                            }
                                            else
                                                {
                                                    // For example, daysLeft 10 is stored as "10", and
                                                    // the expiry date is stored as today plus 10 days;
                                                    // these are the values the offline check reads back.
                                                    PreferenceUtils.addLeftDaysToSharedPreference(EndOfSubscription.this, response.body().get(0).getDaysLeft()+"");
                                                    PreferenceUtils.addsubscriptionexpirydateToSharedPreference(EndOfSubscription.this,
                                                            CommonFunc.getDateAfterDays (CommonFunc.getTodayDate(),response.body().get(0).getDaysLeft()));
                                                    afterConformAllSuccess();
                                                }
                                    }
                            }
                            else
                            {
                                // With no known version name, the version and SIM checks cannot
                                // run, so the user proceeds.
                                afterConformAllSuccess();
                            }
                        } else
                            {
                                // An unsuccessful HTTP response lets the user in as well.
                                afterConformAllSuccess();
                            }
                    }
                    @Override
                    public void onFailure(Call<List<SubscriptionModel>> call, Throwable t)
                    {
                        // A network failure also proceeds, so an unreachable server never blocks
                        // entry.
                        dismissProgressDialog();
                        afterConformAllSuccess();
                    }
                });
            }else
            {
                afterConformAllSuccess();
            }
        } else
        {
            afterConformAllSuccess();
        }
    }
    /*
    * to check the left days count in offline
    * */
    private void checkofflinesubscription()
    {
        // Needs the days-left value saved by a past online check. Without it, this screen is
        // relaunched.
        if(null!=PreferenceUtils.getDaysLeftFromThePreference
                (this))
        {
            // Counts days from today to the stored expiry date. For example, an expiry three days
            // ahead gives 3 and the user continues, while 0 or a negative count relaunches this
            // screen.
            int leftDays=(int) CommonFunc.getDaysBetweenDates(CommonFunc.getTodayDate(),
                    PreferenceUtils.getsubscriptionexpirydateFromThePreference(EndOfSubscription.this));
            if(leftDays>0)
            {
                String simString=CommonFunc.formTheSimInfoString(EndOfSubscription.this);
                // Applies the same SIM rules as the online check: no SIM blocks with an alert, and
                // a changed SIM clears preferences and relaunches.
                if(simString.equals("NO_SIM_CARD"))
                {
                    CommonFunc.commonDialog(EndOfSubscription.this, getString(R.string.alert), "Without sim card you cant access travelize", false,
                            EndOfSubscription.this, findViewById(R.id.activity_end_of_subscription_topview_id));
                }
                else if(!simString.equals(PreferenceUtils.getSimDataFromPreference(EndOfSubscription.this)))
                {
                    Toast.makeText(EndOfSubscription.this, "Sim change detected.. verify again..", Toast.LENGTH_LONG).show();
                    PreferenceUtils.clearUserPreference(EndOfSubscription.this);
                    startActivity(new Intent(EndOfSubscription.this, EndOfSubscription.class));
                    finish();
                }
                else
                {
                    // Starts tracking only for a user who checked in manually and has no running
                    // service, then opens NavigationActivity. This path does not run the automatic
                    // check-out check.
                    if(PreferenceUtils.getIsUserCheckedInManually(EndOfSubscription.this,false,null,null,null,null)
                            && !CommonFunc.isServiceRunning(EndOfSubscription.this))
                        CommonFunc.startTrackingService(EndOfSubscription.this);
                    startActivity(new Intent(this, NavigationActivity.class));
                    finish();
                }
            }else
            {
                startActivity(new Intent(this, EndOfSubscription.class));
                finish();
            }
        }else
        {
            startActivity(new Intent(this, EndOfSubscription.class));
            finish();
        }
    }
    /*
    * After conform all success
    * start tracking if needed, run the auto check-out check and open the navigation screen
    * */
    private void afterConformAllSuccess()
    {
        // Tracking is started only when the user checked in manually and
        // CommonFunc.isServiceRunning reports no running service.
        if(PreferenceUtils.getIsUserCheckedInManually(EndOfSubscription.this,false,null,null,null,null)
                && !CommonFunc.isServiceRunning(EndOfSubscription.this))
        {
            Intent intent=new Intent(this, TrackingService.class);
            intent.setFlags(1);
            startService(intent);
        }
        // Runs after the possible service start. If the stored check-in is from another day, this
        // step stops the service whenever isServiceRunning reports it running.
        checkAutoCheckOutAppSide();
        startActivity(new Intent(this, NavigationActivity.class));
        finish();
    }
    private void checkAutoCheckOutAppSide()
    {
        // A stored stamp of 0 means no check-in. For example, a stamp whose date converts to
        // yesterday differs from today, so the user is checked out automatically, while a stamp
        // from today leaves everything as it is.
        if(   PreferenceUtils.getTodayCheckInTimeStamp(this)!=0  && !    (CommonFunc.convertTimestampToDates(String.valueOf(PreferenceUtils.getTodayCheckInTimeStamp(this)))).equals(CommonFunc.getTodayDate()))
        {
            OfflineDatabase db=new OfflineDatabase(this);
            // Records a check-out entry made of today's date, the literal "---A---" and the
            // current time and date in the offline database.
            db.addLastCheckOutDetails(CommonFunc.getTodayDate()+"---A---"+CommonFunc.getCurrentTimeDate());
            // Resetting the stamp to 0 makes the guard above fail on later calls, so each stale
            // check-in is closed only once.
            PreferenceUtils.addCheckInTimeToSharedPreference(this, 0L);
            if (CommonFunc.isServiceRunning(this))
            {
                Intent intent=new Intent(EndOfSubscription.this, TrackingService.class);
                intent.setFlags(1);
                stopService(intent);
            }
            // Because of the short-circuit, setUserHasCheckedOut runs only when clearing the route
            // meeting id returns true. The notification with id 404 appears only when both return
            // true.
            if(PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(this) && PreferenceUtils.setUserHasCheckedOut(this))
            {
                CommNotifications.notifyy(this, getString(R.string.app_name), 404, "Hi, You have checked out for the day automatically",
                        getString(R.string.app_name));
            }
        }
    }
    /*
    * update Dialog*/
    private void updateNeededDialog()
    {
        // With setCancelable(false), the back key and outside touches do not dismiss the dialog,
        // so the update button is the only way out.
        new AlertDialog.Builder(this, R.style.DialogTheme)
        .setTitle("Alert!!")
        .setMessage("New version of "+getString(R.string.app_name)+" available, Please update to continue")
        .setCancelable(false)
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                EndOfSubscription.this.finish();
            }
        })
        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the store listing for a fixed package id. The activity is not finished
                // here, so after the dialog closes the user stays on this screen.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" +"com.jalrera.travelizepremiumplus"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        })
        .create().show();
    }
    /**
     * to show loading dialog
     */
    public void showProgressDialog()
    {
        try
        {
            // The dialog is built once and reused until dismissProgressDialog clears the field.
            if (dialog == null)
            {
                dialog = new Dialog(this);
                dialog.setCancelable(false);
                // A colour of 0 is fully transparent, so only the loading layout's own views are
                // visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(R.layout.loaging_layout);
            }
            if (!dialog.isShowing())
                dialog.show();
        } catch (Exception e)
        {
            // Failures to build or show the dialog, for example while the activity's window is
            // going away, are printed and do not stop the check.
            e.printStackTrace();
        }
    }
    public void dismissProgressDialog()
    {
        try
        {
            if (dialog != null)
            {
                if (dialog.isShowing())
                    dialog.dismiss();
                // Nulling the field makes the next showProgressDialog call build a new dialog.
                dialog = null;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
