/*
 * Hosts the app's main screen: a toolbar, a bottom navigation bar and a four-page pager with Home,
 * Business, Claims and My Profile, plus an options menu that opens the other screens and handles
 * logout. onCreate wires the views, builds the pager and starts a location settings check whose
 * resolution result comes back through onActivityResult, which also routes the GPS results
 * requested by the Home, Business and direct-visit fragments. Two local receivers, registered in
 * onResume and unregistered in onStop, pass background check-in, check-out and auto-checkout
 * events to the Home page. Any fragment pushed with attachFragment lives in the content container
 * above the pager and is cleared whenever a tab is selected.
 */
package com.jalrera.travelizepremiumplusbeta.basicactivities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.SplashScreen;
import com.jalrera.travelizepremiumplusbeta.activities.AppDetailsActivity;
import com.jalrera.travelizepremiumplusbeta.activities.AttendanceActivity;
import com.jalrera.travelizepremiumplusbeta.activities.ClientsNearMap;
import com.jalrera.travelizepremiumplusbeta.activities.ComplaintTicketActivity;
import com.jalrera.travelizepremiumplusbeta.activities.DefaultMOTActivity;
import com.jalrera.travelizepremiumplusbeta.activities.HelpActivity;
import com.jalrera.travelizepremiumplusbeta.activities.LeadsAct;
import com.jalrera.travelizepremiumplusbeta.activities.LeaveInfo;
import com.jalrera.travelizepremiumplusbeta.activities.MyProfile;
import com.jalrera.travelizepremiumplusbeta.activities.SyncActivity;
import com.jalrera.travelizepremiumplusbeta.adapters.ViewpagerAdapter;
import com.jalrera.travelizepremiumplusbeta.customwidgits.NoSwipePager;
import com.jalrera.travelizepremiumplusbeta.fragments.BusinessFragment;
import com.jalrera.travelizepremiumplusbeta.fragments.ClaimsNewFragment;
import com.jalrera.travelizepremiumplusbeta.fragments.DirectvisitMvp;
import com.jalrera.travelizepremiumplusbeta.fragments.HomeFragment;
import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.ConstantUtils;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavigationActivity extends AppCompatActivity {

    /**
     * Public so the hosted fragments can read or change the selected tab; it is assigned in
     * findviewbyid.
     */
    public BottomNavigationView navigation=null;
    private NoSwipePager viewPager=null;
    /**
     * Holds the four pages in the order built by setupViewPager, so index 0 is Home, 1 Business, 2
     * Claims and 3 My Profile; the receivers and onActivityResult cast by these indices.
     */
    public ViewpagerAdapter adapter=null;
    String appVersionName;

    public Toolbar toolbar=null;
    /**
     * Shared loading dialog; showProgressDialog builds it lazily and dismissProgressDialog
     * discards it, so null means none is shown.
     */
    private Dialog dialog=null;
    /**
     * Kept so onStop can cancel a logout request that is still in flight.
     */
    private Call<ResponseBody> callpostToPerformLogout=null;
    /**
     * Cancelled in onStop when it has been set.
     */
    private Call<ResponseBody> callToSyncDataToTheServer=null;
    AlertDialog.Builder logoutDialogBuilder;
    //class object
    private MeetingDetailsPresentor meetingDetailsPresentor = null;
    private ArrayList<ModeOfTravelDataModel> TempModeOfTravelDataModels = new ArrayList<>();

    /**
     * Switches pager pages from the bottom bar; returning true lets the bar mark the tapped item
     * as selected.
     */
    BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener=new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            // Clears every fragment pushed with attachFragment, so the chosen page is no longer
            // covered by the content container.
            if(getSupportFragmentManager().getBackStackEntryCount()>0){
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            // Each case moves the pager to the page with the matching adapter index and paints
            // only the chosen tab's icon green, the other three dark. For example, tapping Claims
            // shows page 2 with the claims icon green. An unknown id falls through and still
            // returns true.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    getSupportActionBar().setTitle("Home");
                    viewPager.setCurrentItem(0,true);
                    navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_home_nav_green));
                    navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_bussnc_nav_dark));
                    navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_clams_nav_drak));
                    navigation.getMenu().findItem(R.id.navigation_profile).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_profile_nav_dark));
                    return true;
                case R.id.navigation_business:
                    getSupportActionBar().setTitle("Business");
                    viewPager.setCurrentItem(1,true);
                    navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_home_dark_nav));
                    navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_bussnc_nav_green));
                    navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_clams_nav_drak));
                    navigation.getMenu().findItem(R.id.navigation_profile).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_profile_nav_dark));
                    return true;
                case R.id.navigation_claims:
                    getSupportActionBar().setTitle("Claims");
                    viewPager.setCurrentItem(2,true);
                    navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_home_dark_nav));
                    navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_bussnc_nav_dark));
                    navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_clams_nav_green));
                    navigation.getMenu().findItem(R.id.navigation_profile).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_profile_nav_dark));
                    return true;
                case R.id.navigation_profile:
                    getSupportActionBar().setTitle("My Profile");
                    viewPager.setCurrentItem(3,true);
                    navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_home_dark_nav));
                    navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_bussnc_nav_dark));
                    navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_clams_nav_drak));
                    navigation.getMenu().findItem(R.id.navigation_profile).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_profile_nav_green));
                    return true;
            }
            return true;
        }
    };

    /**
     * Asks Play services whether the device location settings meet a default request. If they do,
     * the user's location permission and then internet access are checked, and the first one
     * missing gets its dialog. If not, the status code decides whether to send the user to the
     * settings, show the system resolution dialog or report an error.
     */
    private void checkGPSisOn() {
        LocationRequest locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true); //this is the key ingredient

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // Rethrows the failure as ApiException when the settings are not met, which
                    // moves control into the catch block below.
                    task.getResult(ApiException.class);
                    if (!PermissionUtils.checkLoactionPermission(NavigationActivity.this)) {
                        PermissionUtils.openPermissionDialog(NavigationActivity.this, "Please grant location permission.");
                    } else if (!NetworkUtils.isConnected(NavigationActivity.this)) {
                        NetworkUtils.checkInternetAndOpenDialog(NavigationActivity.this, NavigationActivity.this, findViewById(R.id.content_base_id));
                    }

                }
                catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        // The cast is caught as ClassCastException as well, so an exception that
                        // is not resolvable shows the same error dialog as a failed intent.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // GPS is on but not in high accuracy mode: send the user to the settings
                                if (CommonFunc.isGpsOn(NavigationActivity.this)) {
                                    // When GPS is on and already in high accuracy mode nothing
                                    // further happens here.
                                    if (CommonFunc.getLocationMode(NavigationActivity.this) != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                                        CommonFunc.gotoLocationSettings(NavigationActivity.this);
                                    }
                                } else {
                                    // The user's answer arrives in onActivityResult under this
                                    // request code.
                                    resolvable.startResolutionForResult(NavigationActivity.this, ConstantUtils.REQUEST_CHECK_SETTINGS_NAVIGATION_ACTIVITY);
                                }
                            } catch (IntentSender.SendIntentException e) {
                                CommonFunc.commonDialog(NavigationActivity.this,"GPS not working.. please refresh your device..",
                                        getString(R.string.justErrorCode)+" 97",
                                        false, NavigationActivity.this, findViewById(R.id.content_base_id));
                            } catch (ClassCastException e) {
                                CommonFunc.commonDialog(NavigationActivity.this,"GPS not working.. please refresh your device..",
                                        getString(R.string.justErrorCode)+" 97",
                                        false, NavigationActivity.this, findViewById(R.id.content_base_id));
                            }
                            break;
                        // The settings cannot be changed from a dialog, so only an error is shown.
                        // Status codes other than these two are ignored.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(NavigationActivity.this,"GPS not working.. please refresh your device..",
                                    getString(R.string.justErrorCode)+" 94",
                                    false, NavigationActivity.this, findViewById(R.id.content_base_id));
                            break;
                    }
                }
            }
        });
    }
    /**
     * Binds the pager and the bottom bar and sets their starting state; it must run after
     * setContentView and before setupViewPager, which uses both views.
     */
    private void findviewbyid(){
        viewPager=(NoSwipePager)findViewById(R.id.content_base_viewpager_id);
        navigation=(BottomNavigationView)findViewById(R.id.navigation);
        // Removes the bar's tint so the green and dark icon drawables show in their own colours.
        navigation.setItemIconTintList(null);
        if(viewPager!=null) {
            // With four pages, a limit of 3 keeps every page alive once created, so the fragments
            // the receivers reach by index are not torn down when their tab is left.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setPagingEnabled(false);

        }
        // Every tab starts dark; the Home icon turns green when setupViewPager selects Home
        // through the listener.
        navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_home_dark_nav));
        navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_bussnc_nav_dark));
        navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_clams_nav_drak));
        navigation.getMenu().findItem(R.id.navigation_profile).setIcon(ContextCompat.getDrawable(NavigationActivity.this,R.drawable.ic_profile_nav_dark));
    }

    /**
     * Posts the stored user id to the logout endpoint behind the loading dialog. Success 1 in the
     * JSON reply resets the app data, signs out of Firebase and restarts at the splash screen. Any
     * other Success value shows the server's Msg text. Parse or read errors show code 79, a
     * non-2xx reply code 78 and a network failure code 77.
     */
    private void performLogout(){
        showProgressDialog();
        callpostToPerformLogout=ApiUtils.getAPIService("https://accounts.example/premiumplusbetaclient/api/user/PostLogout/").postToPerformLogout(PreferenceUtils.getUserIdFromThePreference(NavigationActivity.this));
        callpostToPerformLogout.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                if(response.isSuccessful()){
                    try {
                        // The body is read once as a string and parsed as JSON; a missing Success
                        // or Msg key throws JSONException and lands in the catch below.
                        JSONObject jsonObject=new JSONObject(response.body().string());
                        if(jsonObject.getInt("Success")==1){
                            // If the reset reports false, the activity stays open and no message
                            // is shown; the loading dialog is already gone.
                            if(CommonFunc.resetTheAppData(NavigationActivity.this)) {
                                startActivity(new Intent(NavigationActivity.this, SplashScreen.class));
                                // Started before finish so the splash screen replaces this
                                // activity rather than leaving the task empty.
                                FirebaseAuth.getInstance().signOut();
                                finish();
                            }

                        }
                        else{
                            CommonFunc.commonDialog(NavigationActivity.this,getString(R.string.alert),jsonObject.getString("Msg"),
                                    false, NavigationActivity.this, findViewById(R.id.content_base_id));
                        }

                    } catch (JSONException|IOException e) {
                        CommonFunc.commonDialog(NavigationActivity.this,getString(R.string.internalError),
                                getString(R.string.justErrorCode)+" 79",
                                false, NavigationActivity.this, findViewById(R.id.content_base_id));
                    }

                }
                else{
                    CommonFunc.commonDialog(NavigationActivity.this,getString(R.string.internalError),
                            getString(R.string.justErrorCode)+" 78",
                            false, NavigationActivity.this, findViewById(R.id.content_base_id));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A cancel comes from onStop, which has already dismissed the dialog, so no error
                // is shown on a stopped screen.
                if (call.isCanceled()) return;
                dismissProgressDialog();
                CommonFunc.commonDialog(NavigationActivity.this,getString(R.string.noInternetAlert),
                        getString(R.string.noInternetMessage)+" 77",
                        true, NavigationActivity.this, findViewById(R.id.content_base_id));
            }
        });
    }

    /**
     * Builds the adapter in page order and attaches it; the adapter indices used elsewhere depend
     * on this order.
     */
    public void setupViewPager(){
        adapter=new ViewpagerAdapter(getSupportFragmentManager());
        HomeFragment homeFragment=new HomeFragment();
        adapter.addFrag(homeFragment, "Home");

        BusinessFragment businessFragment=new BusinessFragment();
        adapter.addFrag(businessFragment, "Business");

        ClaimsNewFragment claimsMvp=new ClaimsNewFragment();
        adapter.addFrag(claimsMvp, "Claims");

        MyProfile myProfile=new MyProfile();
        adapter.addFrag(myProfile, "My Profile");

        viewPager.setAdapter(adapter);
        // Goes through the navigation listener set just before in onCreate, which sets the Home
        // title and icons and shows page 0.
        navigation.setSelectedItemId(R.id.navigation_home);
    }

    /**
     * True between registerTheBroadcast and a successful unregisterTheBroadCast, so unregistering
     * is skipped when nothing is registered.
     */
    private boolean isBroadcastRegistred=false;
    /**
     * Handles the auto-checkout broadcast; the check-out runs only while the Home tab is selected,
     * otherwise the event is dropped.
     */
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(navigation.getSelectedItemId()==R.id.navigation_home)
                ((HomeFragment)adapter.getItem(0)).performCheckOut();
        }
    };

    /**
     * Handles the background check-in/out result. A missing message extra means success:
     * IS_CHECK_IN true stores ATTENDENCE_ID as checked in and false stores a check-out. A present
     * message is shown in a dialog using the dialogTitle and isInternetError extras. Either way
     * the service is marked stopped and the Home button text is reset.
     */
    private BroadcastReceiver broadcastReceiverForBackgroundCheckin = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("CHECK_IN_OUT_LISNER")){
                PreferenceUtils.setCheckInOutServiceRunning(NavigationActivity.this, false, null);
                if(intent.getStringExtra("message") == null){
                    if(intent.getBooleanExtra("IS_CHECK_IN",false)){
                        PreferenceUtils.setUserHasCheckedIn(NavigationActivity.this,intent.getStringExtra("ATTENDENCE_ID"));
                    }else{
                        PreferenceUtils.setUserHasCheckedOut(NavigationActivity.this);
                    }
                }else{
                    CommonFunc.commonDialog(NavigationActivity.this,intent.getStringExtra("dialogTitle"),
                            intent.getStringExtra("message"),
                            intent.getBooleanExtra("isInternetError",false),
                            NavigationActivity.this,findViewById(R.id.content_base_id));
                }
                try{
                    ((HomeFragment) adapter.getItem(0)).setTheButtonTextDefaultText(intent.getStringExtra("message") == null,intent.getStringExtra("message"));
                } catch(Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * On a received event it shows a snackbar and then runs onStop and onResume directly, which
     * cancels pending calls, unregisters and re-registers the receivers, dismisses the loading
     * dialog and restarts the work manager.
     */
    private BroadcastReceiver broadcastReceiverForNetwork=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Snackbar.make(findViewById(R.id.content_base_id),"Internet restored", Snackbar.LENGTH_SHORT).show();

            onStop();
            onResume();
        }
    };

    /**
     * Not exported, so both receivers get only broadcasts sent from within this app. Called from
     * every onResume.
     */
    private void registerTheBroadcast(){
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter("AUTO_CHECKOUT_NOTIFICATION_INTENT_FILTER_NAME"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, broadcastReceiverForBackgroundCheckin, new IntentFilter("CHECK_IN_OUT_LISNER"), ContextCompat.RECEIVER_NOT_EXPORTED);
        isBroadcastRegistred=true;
    }
    /**
     * unregisterReceiver throws when a receiver is not registered; the exception is printed and
     * the flag then stays true.
     */
    private void unregisterTheBroadCast(){
        if(isBroadcastRegistred){
            try{
                unregisterReceiver(broadcastReceiver);
                unregisterReceiver(broadcastReceiverForBackgroundCheckin);
                isBroadcastRegistred=false;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Add a fragment to current base id
     * @param tag if you want to setTag()
     * @param bundle if you want to setArguments()
     * */
    public void attachFragment(Fragment fragment, boolean addToBackStack, String tag, Bundle bundle){
        // A null bundle leaves any arguments the fragment already has.
        if(bundle!=null)
            fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        // The same tag names both the fragment and its back stack entry; entries added here are
        // the ones onBackPressed and the tab listener pop.
        fragmentTransaction.replace(R.id.content_base_id,fragment,tag);
        if(addToBackStack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    /**
     * Repeated calls show one dialog: it is built only when none exists and shown only when
     * hidden. It cannot be cancelled by the user, so it stays until dismissProgressDialog.
     */
    public void showProgressDialog(){
        if (dialog == null) {
            dialog=new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if(!dialog.isShowing())
            dialog.show();
    }
    public void dismissProgressDialog(){
        if(dialog!=null) {
            if(dialog.isShowing())
                dialog.dismiss();
            // Dropping the reference means the next show builds a new dialog on the current
            // window.
            dialog=null;
        }
    }

    /**
     * Routes results by request code: Home codes go to page 0, the activity's own GPS code is
     * handled here, direct-visit codes go to the fragment in the content container and the
     * Business code goes to page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //!Home->Fragment Specific
        if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT
                || requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT) {
            ((HomeFragment) adapter.getItem(0)).OnGpsRequestResponseForHomeFragment(resultCode, requestCode);
        }

        //!Global
        if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_NAVIGATION_ACTIVITY) {
            // RESULT_OK needs nothing more. A result of 0, which is RESULT_CANCELED, reruns the
            // settings check so the dialog shows again with a hint toast. Any other code only
            // shows the error toast.
            if (resultCode != RESULT_OK) {
                if (resultCode == 0) {
                    checkGPSisOn();
                    Toast.makeText(this, "Please grant Gps access by clicking OK in the shown dialog", Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(this, "Device gps is not responding.. Please refresh your device.. Error code 93", Toast.LENGTH_LONG).show();
            }
        }

        //!Directvisit->Fragment Specific
        if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_DIRECT_VISIT
            || requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT) {
            // The direct-visit screen is pushed into the content container, not the pager, so it
            // is looked up there and called only if it is that type.
            Fragment directVisitFragment = getSupportFragmentManager().findFragmentById(R.id.content_base_id);
            if (directVisitFragment instanceof DirectvisitMvp)
                ((DirectvisitMvp) directVisitFragment).OnGpsStatusChangeForDirectVisit(resultCode,requestCode);
        }

        //!Business->Fragment Specific
        if(requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_BUSINESS_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT)
            ((BusinessFragment) adapter.getItem(1)).OnGpsStatusChangeForBusiness(resultCode, requestCode);
    }

    @Override
    public void onBackPressed() {
        // A fragment pushed by attachFragment is popped first. On Home, back asks for confirmation
        // before finishing. On any other tab, back returns to Home instead of leaving.
        if(getSupportFragmentManager().getBackStackEntryCount()>0) {
            getSupportFragmentManager().popBackStack();
        } else if(navigation.getSelectedItemId()==R.id.navigation_home) {
            // The dialog is cancelable, so tapping outside or pressing back closes it without
            // finishing.
            AlertDialog.Builder dialog=new AlertDialog.Builder(this,R.style.DialogTheme);
            dialog.setTitle("Alert!!")
                    .setMessage("Do you want to close " + getString(R.string.app_name) + " ?")
                    .setCancelable(true)
                    .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }else{
            navigation.setSelectedItemId(R.id.navigation_home);
        }
    }

    /**
     * Order matters: the layout must be set before views are found, setSupportActionBar must come
     * before getSupportActionBar, and the listener must be set before setupViewPager selects Home.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        toolbar = findViewById(R.id.toolbar);

        try{
            // If the package lookup fails the field stays null and string concatenation makes the
            // label read "Vnull".
            appVersionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(),0).versionName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        ((TextView)toolbar.findViewById(R.id.version_name)).setText("V"+ appVersionName);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Home");

        findviewbyid();
        navigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);
        setupViewPager();

        // Runs on every creation, so the GPS and permission prompts show each time this screen is
        // created.
        checkGPSisOn();

    }

    /**
     * Inflates the menu, sets the travel-mode icon from the saved default mode id and gives each
     * other item its icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu, menu);
        int selectedMOT=-1;
        MenuItem motspinner = menu.findItem(R.id.mot_spinner);
        // Maps the stored id to an icon slot: "2" bike, "1" bus, "3" car, "4" train, "5" metro.
        // For example "3" gives slot 2 and the car icon. Any other id leaves -1 and the item keeps
        // its menu icon. A String switch throws NullPointerException on null, so the stored value
        // must be non-null.
        switch (PreferenceUtils.getDefaultMOTID(NavigationActivity.this))
        {

            case "2":
                selectedMOT= 0;
                break;
            case "1":
                selectedMOT= 1;
                break;
            case "3":
                selectedMOT= 2;
                break;
            case "4":
                selectedMOT= 3;
                break;
            case "5":
                selectedMOT= 4;
                break;
        }

        switch (selectedMOT){
            case 0:
                motspinner.setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_bike));
                break;
            case 1:
                motspinner.setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_bus));
                break;
            case 2:
                motspinner.setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_car));
                break;
            case 3:
                motspinner.setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_train));
                break;
            case 4:
                motspinner.setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_metro));
                break;
        }

        menu.findItem(R.id.base_menu_nearest_clients).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_agent_search));
        menu.findItem(R.id.base_menu_leads).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_leads));
        menu.findItem(R.id.base_menu_settings).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_more_vert_white));
        menu.findItem(R.id.base_menu_myprofile).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_profile_icon_logo_clr));
        menu.findItem(R.id.base_menu_leave).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_leave));
        menu.findItem(R.id.base_menu_sync).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_refresh));
        menu.findItem(R.id.base_menu_mot).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_traffic));
        menu.findItem(R.id.base_menu_support).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_support));
        menu.findItem(R.id.base_menu_appdetails).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_details));
        menu.findItem(R.id.base_menu_attendance).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_attendance));
        menu.findItem(R.id.base_menu_complaint).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_complaint));
        menu.findItem(R.id.base_menu_logouts).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_logout));

        return true;
    }

    /**
     * Most items just open a screen. My Profile opens nothing here, the travel-mode icon and menu
     * entry share one screen, and logout is gated on the check-in state.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.base_menu_leads:
                intent = new Intent(this, LeadsAct.class);
                break;
            case R.id.base_menu_leave:
                intent = new Intent(this, LeaveInfo.class);
                break;
            case R.id.base_menu_nearest_clients:
                intent = new Intent(this, ClientsNearMap.class);
                break;
            case R.id.base_menu_myprofile:
                break;
            case R.id.mot_spinner:
            case R.id.base_menu_mot:
                intent = new Intent(this, DefaultMOTActivity.class);
                break;
            case R.id.base_menu_sync:
                intent = new Intent(this, SyncActivity.class);
                break;
            case R.id.base_menu_support:
                intent = new Intent(this, HelpActivity.class);
                break;
            case R.id.base_menu_appdetails:
                intent = new Intent(this, AppDetailsActivity.class);
                break;
            case R.id.base_menu_complaint:
                intent = new Intent(this, ComplaintTicketActivity.class);
                break;
            case R.id.base_menu_attendance:
                intent = new Intent(this, AttendanceActivity.class);
                break;
            case R.id.base_menu_logouts:

                // Logout is offered only when the user is not checked in manually; otherwise a
                // dialog asks them to check out first.
                if(!PreferenceUtils.getIsUserCheckedInManually(this, false, null, null, null, null)) {
                    logoutDialogBuilder = new AlertDialog.Builder(this);
                    // Opens the app's no-internet dialog when there is no connection; the logout
                    // confirmation below is still built and shown either way.
                    if (NetworkUtils.checkInternetAndOpenDialog(NavigationActivity.this, NavigationActivity.this, findViewById(R.id.content_base_id))) {
                        logoutDialogBuilder.setMessage(R.string.dialog_message)
                                .setTitle(R.string.dialog_title);
                    }
                    logoutDialogBuilder.setMessage("Do you want to logout this application ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs only after the user confirms; the request shows its own
                                    // loading dialog.
                                    performLogout();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = logoutDialogBuilder.create();
                    alertDialog.setTitle("Client Management");
                    alertDialog.show();
                } else {
                    CommonFunc.commonDialog(NavigationActivity.this, getString(R.string.alert),
                            "Please check-out and perform logout", false, NavigationActivity.this,
                            findViewById(R.id.content_base_id));
                }
                break;
            default:
                break;
        }
        // Stays null for My Profile, logout and unknown ids, so no screen is started.
        if (intent != null) {
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only forwards to the superclass; receivers, calls and the dialog are released in onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pairs with onStop: the receivers are live only while the screen is between these calls, and
     * the work manager is started on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerTheBroadcast();
        CommonFunc.startWorkManager(NavigationActivity.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(callpostToPerformLogout!=null)
            callpostToPerformLogout.cancel();
        if(callToSyncDataToTheServer!=null)
            callToSyncDataToTheServer.cancel();
        unregisterTheBroadCast();
        dismissProgressDialog();
    }

    /**
     * Only forwards to the superclass; the receivers stay registered until onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
    }



}
