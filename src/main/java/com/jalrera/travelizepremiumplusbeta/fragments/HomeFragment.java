package com.jalrera.travelizepremiumplusbeta.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activities.AttendanceActivity;
import com.jalrera.travelizepremiumplusbeta.activities.ClaimsVisitDetailsAct;
import com.jalrera.travelizepremiumplusbeta.activities.ClientsNearMap;
import com.jalrera.travelizepremiumplusbeta.activities.LeadsAct;
import com.jalrera.travelizepremiumplusbeta.activities.LeaveInfo;
import com.jalrera.travelizepremiumplusbeta.activities.MeetingActivity;
import com.jalrera.travelizepremiumplusbeta.activities.SettingsActivity;
import com.jalrera.travelizepremiumplusbeta.activities.SyncActivity;
import com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientNameActForRes;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.DirectVisitPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.DirectVisitPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.MeetingDetailsPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.BaseView;
import com.jalrera.travelizepremiumplusbeta.mvp.views.DirectVisitView;
import com.jalrera.travelizepremiumplusbeta.mvp.views.MeetingDetailsView;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.DownloadDataService;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.PostCheckInServices;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.PostCheckOutServices;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.ConstantUtils;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for two presenters, so the presenters report back through the after...
 * callbacks further down; the check-in/out callbacks from DirectVisitView are left empty because
 * check-in/out here is run by services, not by the presenter.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, BaseView,DirectVisitView,MeetingDetailsView
{

    /**
     * Root view inflated in onCreateView; every findViewById in this class goes through it, so any
     * method that touches views relies on onCreateView having run first.
     */
    private View viewFragment = null;
    /**
     * Dialog shown only while DownloadDataService runs; it is opened by showclientprogress and
     * closed by dismissclientprogress when the download broadcast arrives.
     */
    private ProgressDialog thedialog = null;

   private final int REQ_CODE_TO_GET_THE_ClIENT_DATA = 11;
    private final int REQ_CODE_HOME_TO_CLIENT_PAGE = 101;
    /**
     * Created in onCreateView with this fragment as its view; setAddressToViews uses it to request
     * the mode-of-travel list once a my-visit address is known.
     */
    private MeetingDetailsPresentor meetingDetailsPresentor = null;
    private DirectVisitPresentor directVisitPresentor = null;
    /**
     * Bound in onCreateView to the view that shows today's number of meetings; it is public so
     * other code can update the count.
     */
    public AppCompatTextView textViewNoOfMeetings = null;
    private OfflineDirectVisitModel offlineDirectVisitModel = null;
    /**
     * Latitude of the latest fix as text; stays "0.0" until a location callback writes it, and is
     * passed to MyVisitFragment and saved after a direct visit is stored.
     */
    private String lat = "0.0";
    private String lng = "0.0";
    /**
     * Latest decoded address; "NA" is both the starting value and the marker that no address could
     * be found.
     */
    private String latestAddress = "NA";
    private OfflineDatabase offlineDatabase = null;
    TextView claimsTextView,userEmailTextView,userNameTextView;

    private ArrayList<ModeOfTravelDataModel> TempModeOfTravelDataModels = new ArrayList<>();
   private AlertDialog alertDialogForMyVisit = null;

    /**
     * Set from the most recent fix on API 18 and above; once true, both the check-in button and
     * the my-visit button refuse to proceed until a later fix reports a real provider.
     */
    private boolean isMockLocEnabled = false;

   /**
    * Set to true when the user confirms a my visit; setAddressToViews requests the travel-mode
    * list only while this is true, and nothing in this class sets it back to false.
    */
   private boolean MyVisitClicked = false;
    /**
     * Kept so callServiceRunningClass can cancel a still-pending or running instance before
     * starting a fresh one.
     */
    private StartServiceAsyncTask startServiceAsyncTask = null;
    private ReverseGeocodingTask reverseGeocodingTask = null;

    private ArrayList<ModeOfTravelDataModel> HomeModeOfTravelDataModels = new ArrayList<>();

    private String mImageFileLocation = "";
    private Context context = null;
    private String image = "";


    public HomeFragment() {
        // Required empty public constructor
    }

/**
 * Shown when any offline table still holds unsynced rows, hidden otherwise; the decision is made
 * once in onCreateView.
 */
View syncIndicator;
FloatingActionButton meetingFab, clientsFab, nearByClientsFab, leaveInfoFab, syncFab, attendanceFab, motFab, leadsFab;


    /**
     * Attaches the click handlers of the floating buttons; it must run after onCreateView has
     * found them, which is why onCreateView calls it last.
     */
    private void FabClick()
    {
        nearByClientsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent clientNearMapAct = new Intent(getActivity(), ClientsNearMap.class);
                startActivity(clientNearMapAct);
            }
        });

        // This button is not bound in onCreateView, so it is looked up here before its listener is
        // attached.
        motFab = viewFragment.findViewById(R.id.mot_fab);
        motFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent MOTAct = new Intent(getActivity(), SettingsActivity.class);
                startActivity(MOTAct);
            }
        });


        clientsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras tell the client list which caller opened it; it is started with
                // startActivity, so no result comes back to this fragment.
                Intent clientNearMapAct = new Intent(getActivity(), ClientNameActForRes.class);
                clientNearMapAct.putExtra("CalledElement", "DirectVisitMvp");
                clientNearMapAct.putExtra("isTrue", "fromHome");
                startActivity(clientNearMapAct);
            }
        });


        meetingFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent meetingAct = new Intent(getActivity(), MeetingActivity.class);
                startActivity(meetingAct);
            }
        });


        leaveInfoFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent leaveAct = new Intent(getActivity(), LeaveInfo.class);
                startActivity(leaveAct);
            }
        });

        leadsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent leadsAct = new Intent(getActivity(), LeadsAct.class);
                startActivity(leadsAct);
            }
        });

        syncFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent syncActivity = new Intent(getActivity(), SyncActivity.class);
                startActivity(syncActivity);
            }
        });

        attendanceFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent attendanceActivity = new Intent(getActivity(), AttendanceActivity.class);
                startActivity(attendanceActivity);
            }
        });
    }



    /**
     * ************************************************************** MY VISIT SPECIFIC METHODS
     */

    private void OnMyVisitButtonClick() {
        // Both buttons get null listeners here, and the OK button's listener is replaced after the
        // dialog is shown, so pressing OK does not close the dialog and it can stay up as a
        // "Searching for GPS..." status.
        AlertDialog.Builder alertdialobuilder = new AlertDialog.Builder(getActivity());
        alertdialobuilder.setMessage("Do you want to mark this place as visited ?");
        alertdialobuilder.setPositiveButton("ok", null);
        alertdialobuilder.setNegativeButton("cancel", null);
        alertDialogForMyVisit = alertdialobuilder.create();


        // The dialog's buttons exist only once it is shown, which is why the OK handler is
        // attached inside the show listener.
        alertDialogForMyVisit.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {


                Button button = alertDialogForMyVisit.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // With both buttons hidden, the dialog stays open as a status message
                        // until dismissDialogOfMyVisit closes it from setAddressToViews or
                        // dismissProgressDialog.
                        alertDialogForMyVisit.setMessage("Searching for GPS...");
                        alertDialogForMyVisit.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                        alertDialogForMyVisit.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                        MyVisitClicked = true;
                        getCurrentLoc();
                    }
                });

            }
        });

        alertDialogForMyVisit.show();

    }

    /**
     * Can be called any number of times; it does nothing when no my-visit dialog was built or it
     * is already hidden.
     */
    private void dismissDialogOfMyVisit() {
        if (alertDialogForMyVisit != null && alertDialogForMyVisit.isShowing()) {
            alertDialogForMyVisit.dismiss();
        }
    }

    /**
     * Called by the hosting activity with the outcome of the location-settings dialog started in
     * checkForLocationSettings, since that dialog reports to the activity; note the argument order
     * is result code first, then request code. The request code tells which flow to resume:
     * check-in/out continues with callServiceRunningClass, my visit continues with the location
     * request.
     */
    public void OnGpsRequestResponseForHomeFragment(int resultCode, int requestCode) {
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT) {
                showProgressDialog();
                callServiceRunningClass();
            } else if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT) {
                dismissDialogOfMyVisit();
                showProgressDialog();
                reqForLocToCheckIn();
            } else {
                dismissDialogOfMyVisit();
                dismissProgressDialog();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {

            // Any spinner is closed first because checkForLocationSettings does not show one and
            // the user is back at a system dialog.
            dismissProgressDialog();
            if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT) {
                // Rerunning the settings check for the same flow brings the settings dialog back,
                // so each cancel is followed by another prompt along with the toast below.
                checkForLocationSettings(true);
            } else if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT) {
                checkForLocationSettings(false);
            }

            Toast.makeText(getActivity(), "Please grant Gps access by clicking OK in the shown dialog", Toast.LENGTH_LONG).show();
        } else {

            dismissProgressDialog();
            Toast.makeText(getActivity(), "Device gps is not responding.. Please refresh your device.. Error code 92", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the visit remark dialog with the travel modes from the presenter and the values of the
     * last fix; the mock flag is sent as the text "true" or "false" built by string concatenation.
     */
    private void OpenDialogToGetMyVisitRemark(ArrayList<ModeOfTravelDataModel> modeOfTravelDataModels) {

        MyVisitFragment remMyVisit = new MyVisitFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ModeOfTravelData", modeOfTravelDataModels);
        bundle.putString("CurrentVisitAddress", latestAddress);
        bundle.putString("MockLocation", isMockLocEnabled + "");
        bundle.putString("ClientLatitude", lat);
        bundle.putString("ClientLongitude", lng);
        remMyVisit.setArguments(bundle);
        // The dialog is shown on the activity's fragment manager, so it is not tied to this
        // fragment's child manager.
        remMyVisit.show(getActivity().getSupportFragmentManager(),
                remMyVisit.getTag());
    }

    /**
     * *************************************************************** LOCATION SPECIFIC METHODS
     */

    private FusedLocationProviderClient mFusedLocationClient = null;

    /**
     * Starts a check-in/out (isCheckIn true) or my-visit (false) flow, but only when Play services
     * are available and no progress dialog exists; a non-null dialogProgress marks a flow already
     * in progress, so a second tap during one does nothing.
     */
    private void connectToGoogleApiClientAndGetTheAddress(boolean isCheckIn) {
        if (CommonFunc.isGooglePlayServicesAvailable(getActivity())) {

            if (dialogProgress == null) {
                showProgressDialog();
               checkForLocationSettings(isCheckIn);
            }

        }

    }

    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;

    /**
     * Any value of which other than "GOOGLE_API" uses the platform Geocoder. For a fix at 10.5,
     * 20.25 the web URL is built as "...latlng=10.5,20.25&key=" followed by the key from
     * resources.
     */
    private void decodeAddress(LatLng location, String which) {

        String geoApiUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + location.latitude + "," + location.longitude + "&key=" + getString(R.string.google_maps_key);


        if (which.equals("GOOGLE_API")) {
            // An AsyncTask can execute only once, so a new instance is made for each lookup; while
            // one is still running a new request is dropped rather than queued.
            if (asyncTaskToGetTheAddress == null) {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(geoApiUrl);
            } else {
                if (asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING) {
                    asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                    asyncTaskToGetTheAddress.execute(geoApiUrl);
                }
            }
        } else {
            // Same single-use rule for the platform lookup: a request that arrives while the
            // previous lookup runs is ignored, so the address follows the first fix of a burst.
            if (reverseGeocodingTask == null) {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(location.latitude, location.longitude));
            } else {
                if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING) {
                    reverseGeocodingTask = new ReverseGeocodingTask();
                    reverseGeocodingTask.execute(new LatLng(location.latitude, location.longitude));
                }
            }

        }
    }

    /**
     * Looks up an address with the platform Geocoder off the main thread, keeping the coordinates
     * on the instance so onPostExecute can hand them to the web fallback.
     */
    class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {

        double latitude;
        double longitude;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        // Finding address using reverse geocoding
        @Override
        protected String doInBackground(LatLng... params) {
            Geocoder geocoder = new Geocoder(getActivity());
            double latitude = params[0].latitude;
            double longitude = params[0].longitude;

            // The fields keep the input for onPostExecute, which receives only the address text.
            this.latitude = latitude;
            this.longitude = longitude;

            List<Address> addresses = null;
            String addressText = "NA";

            // A failed lookup (for example no network or no geocoder backend) is swallowed,
            // leaving addresses null so the result is "NA".
            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
            }

            // An empty list also gives "NA". Only the first match is used, since at most one was
            // asked for.
            if (addresses != null && addresses.size() != 0) {
                Address address = addresses.get(0);
                ArrayList<String> strReturnedAddress = new ArrayList<String>();

                // getMaxAddressLineIndex returns -1 when the address has no lines, in which case
                // the loop does not run and the joined text is an empty string rather than "NA",
                // so no web fallback follows.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.add(address.getAddressLine(i));
                }


                // Address lines are joined with the platform line separator, so lines "A" and "B"
                // become "A\nB" on Android.
                addressText = TextUtils.join(System.getProperty("line.separator"), strReturnedAddress);
            }

            return addressText;

        }

        @Override
        protected void onPostExecute(String addressText) {
            // The spinner is closed before branching, so the web fallback below runs without a
            // progress dialog.
            dismissProgressDialog();
            System.out.println("-------aaaaaaaaaaaaaa------checkin/out----" + addressText);
            // "NA" means the platform Geocoder found nothing; the stored coordinates are retried
            // through the web Geocoding API.
            if (addressText.equals("NA")) {

                decodeAddress(new LatLng(latitude, longitude), "GOOGLE_API");
            } else {
                setAddressToViews(addressText);
            }
        }
    }

    public void dismissclientprogress() {
        if (thedialog != null && thedialog.isShowing()) {
            thedialog.dismiss();
        }
    }

    /**
     * Fetches the Geocoding web API response and passes the first result's formatted_address to
     * setAddressToViews.
     */
    class AsyncTaskToGetTheAddress extends AsyncTask<String, Void, String> {


        /**
         * makeserverConnection blocks on the network, which is why it runs here on the background
         * thread.
         */
        protected String doInBackground(String... urls) {
            // make server connection and read data
            String dataFromServer = makeserverConnection(urls[0]);
            return dataFromServer;
        }

        /**
         * makeserverConnection returns an empty string rather than null on a failed or non-200
         * request, and parsing "" throws JSONException, so in that case only the spinner is closed
         * and setAddressToViews is not called.
         */
        protected void onPostExecute(String s) {
            System.out.println("hhhhhhhhhhhhhh-------s----------" + s);
            if (s != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("results");

                    // A reply with an empty results array is passed on as "NA", which still lets a
                    // my visit continue to the travel-mode request.
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        String address = jsonObject1.getString("formatted_address");
                        setAddressToViews(address);
                    } else {
                        dismissProgressDialog();
                        setAddressToViews("NA");
                    }
                } catch (JSONException e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                }
            } else {
                dismissProgressDialog();
                setAddressToViews("NA");
            }
        }

    }

    /**
     * Performs a blocking GET with 60-second connect and read timeouts, traced by Firebase
     * Performance, and returns the body only on HTTP 200; any other status or any exception yields
     * an empty string. It must not be called on the main thread.
     */
    public String makeserverConnection(String u) {
        String resultToDisplay = "";
        URL url;
        HttpURLConnection httpURLConnection = null;

        try {
            url = new URL(u);
            httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setConnectTimeout(60000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setDoOutput(false);
            int status = httpURLConnection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {

                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are appended without separators, which leaves JSON intact but drops
                    // line breaks from the body.
                    resultToDisplay += line;
                }
                br.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection whether the read succeeded, failed
            // or the status was not 200.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return resultToDisplay;
    }

    /**
     * Built fresh by checkForLocationSettings and then reused by
     * getLastLocationFromGoogleApiClient, so the settings check has to run before the fused
     * fallback asks for updates.
     */
    private LocationRequest locationRequest = null;

    /**
     * Checks that device location settings satisfy a default LocationRequest; on success it
     * continues the chosen flow, and when the user can fix the settings it opens the system
     * dialog, whose result reaches OnGpsRequestResponseForHomeFragment through the activity with a
     * request code that records the flow.
     */
    private void checkForLocationSettings(final boolean isCheckIn) {
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // Marks location as required for this request, so the settings dialog is shown without an
        // option to dismiss it permanently.
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> settingsTask = LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build());

        settingsTask.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> completedTask) {

                try {
                    // getResult rethrows the task's failure as ApiException, which moves the
                    // failed case into the catch block.
                    completedTask.getResult(ApiException.class);
                    // All location settings are satisfied
                    if (isCheckIn) {
                        callServiceRunningClass();
                    } else {
                        reqForLocToCheckIn();
                    }

                } catch (ApiException exception) {
                    // The spinner is closed before any dialog below is shown; status codes other
                    // than the two handled cases end the flow here with no message.
                    dismissProgressDialog();
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            // Location settings can be fixed by showing the user a dialog
                            try {
                                // The cast fails when the exception carries no resolution, which
                                // is handled together with a failure to launch the dialog.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;

                                if (isCheckIn)
                                    resolvable.startResolutionForResult(getActivity(), ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT);
                                else
                                    resolvable.startResolutionForResult(getActivity(), ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT);

                            } catch (IntentSender.SendIntentException | ClassCastException e) {
                                CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device", (getString(R.string.justErrorCode) + " 98"), false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
                            }

                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings cannot be fixed from here
                            CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device", (getString(R.string.justErrorCode) + " 87"), false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Starts the location fix for the my-visit flow; it is reached after the settings check
     * succeeds or after the user accepts the settings dialog.
     */
    private void reqForLocToCheckIn() {
        getTheLocationFromLocationManager();
    }


    /**
     * Fused fallback: asks for continuous updates on the default request; with a null looper,
     * callbacks arrive on the calling thread's looper, here the main thread because the timer or
     * the catch in getTheLocationFromLocationManager calls it. Failures, such as a missing
     * permission, are only logged.
     */
    private void getLastLocationFromGoogleApiClient() {
        try {

            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

            mFusedLocationClient.requestLocationUpdates(locationRequest,
                    locationCallback,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LocationManager locationManager = null;

    // Falls back to the fused location client if GPS gives no fix within 15 seconds
    private CountDownTimer countDownTimer = new CountDownTimer(15000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @SuppressLint("MissingPermission")
        @Override
        public void onFinish() {
            // GPS updates are removed before the fused request starts, so a late GPS fix cannot
            // start a second address lookup.
            stopLocationManagerLisner();
            getLastLocationFromGoogleApiClient();
        }
    };

    @SuppressLint("MissingPermission")
    private void getTheLocationFromLocationManager() {
        // The timer starts before the request so the 15-second budget also covers a slow setup.
        countDownTimer.start();
        try {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // A minimum time and distance of zero deliver the very next fix; the listener removes
            // itself after the first one.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, locationListener);


        } catch (Exception e) {
            // When GPS updates cannot be requested (for example no location service or no GPS
            // provider), the timer is cancelled and the fused client is used at once.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            getLastLocationFromGoogleApiClient();
        }
    }

    /**
     * Does nothing until getTheLocationFromLocationManager has fetched the location service.
     */
    private void stopLocationManagerLisner() {
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
    }

    /**
     * Does nothing until the fused fallback has created the client.
     */
    private void StopGoogleLocationLisner() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    // Define the callback for what to do when data is received
     LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            lat = String.valueOf(location.getLatitude());
            lng = String.valueOf(location.getLongitude());
            countDownTimer.cancel();
            stopLocationManagerLisner();
            // isFromMockProvider exists from API 18, so on older devices the mock flag keeps its
            // previous value.
            if (Build.VERSION.SDK_INT >= 18)
                isMockLocEnabled = location.isFromMockProvider();
            decodeAddress(new LatLng(location.getLatitude(), location.getLongitude()), "ANDROID_API");
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };
    //method to get location
    private void getCurrentLoc() {
        if (PermissionUtils.checkLoactionPermission(getActivity())) {
            connectToGoogleApiClientAndGetTheAddress(false);
        } else {
            PermissionUtils.openPermissionDialog(getActivity(), "Please grant location permission");
        }
    }

    // callback for the fused location updates
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {

                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                if (Build.VERSION.SDK_INT >= 18)
                    isMockLocEnabled = location.isFromMockProvider();
                decodeAddress(new LatLng(location.getLatitude(), location.getLongitude()), "ANDROID_API");
                // Updates are removed after the first delivered batch, so this callback is used
                // for a single fix per flow.
                StopGoogleLocationLisner();
            }
        }
    };

    /**
     * Any earlier instance that is pending or running is cancelled first, then a new single-use
     * task is executed.
     */
    private void callServiceRunningClass() {
        if (startServiceAsyncTask == null) {
            startServiceAsyncTask = new StartServiceAsyncTask();
        } else {
            if (startServiceAsyncTask.getStatus() == AsyncTask.Status.RUNNING || startServiceAsyncTask.getStatus() == AsyncTask.Status.PENDING) {
                startServiceAsyncTask.cancel(true);
                startServiceAsyncTask = new StartServiceAsyncTask();
            } else {
                startServiceAsyncTask = new StartServiceAsyncTask();
            }
        }
        startServiceAsyncTask.execute();
    }

    /**
     * Decides on a background thread whether a check-in or check-out service is already running
     * and, if neither is, starts the one that matches the user's current check-in state.
     */
    class StartServiceAsyncTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Returns "Check-In" or "Check-Out" for a service already running, and null when
            // neither is.
            if (CommonFunc.isServiceRunningForCheckInAndOut(getActivity(), true))
                return "Check-In";
            else if (CommonFunc.isServiceRunningForCheckInAndOut(getActivity(), false))
                return "Check-Out";

            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result == null) {
                // Not yet checked in starts the check-in service, relabels the button and stores
                // the running flag with "cin"; otherwise the check-out service starts with "cout".
                // The new label is what checkIsCheckingInRunning later reads to block repeated
                // taps.
                if (!PreferenceUtils.getIsUserCheckedInManually(getActivity(), false, null, null, null, null)) {
                    Intent intent = new Intent(getActivity(), PostCheckInServices.class);
                    getActivity().startService(intent);
                    ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Checking-In...");
                    PreferenceUtils.setCheckInOutServiceRunning(getActivity(), true, "cin");

                } else {
                    Intent intent = new Intent(getActivity(), PostCheckOutServices.class);
                    getActivity().startService(intent);
                    ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Checking-Out...");
                    PreferenceUtils.setCheckInOutServiceRunning(getActivity(), true, "cout");
                }

            } else if (result.equals("Check-In")) {
                // A service of the same kind is still working, so only a wait message is shown and
                // nothing new starts.
                CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Check-in under process please wait..", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
            } else if (result.equals("Check-Out")) {
                CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Check-out under process please wait..", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
            } else {
                Toast.makeText(getActivity(), "Open app again", Toast.LENGTH_SHORT).show();
                System.exit(0);
            }

        }
    }

    /**
     * Final step of address lookup: closes the my-visit and progress dialogs, stores the address,
     * and during a my visit asks the presenter for travel modes, which reports back through
     * afterMOTlistDownlodeSuccess or afterMOTlistDownlodeFail.
     */
    public void setAddressToViews(String address) {
        dismissDialogOfMyVisit();

        this.latestAddress = address;
        dismissProgressDialog();

        if (MyVisitClicked) {
            meetingDetailsPresentor.reqToGetTheMOT(getActivity(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
        }

    }

    /**
     * ********************************************UTILITY METHODS
     */
    public void performCheckOut() {
        if (this.isAdded()) {
            ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-In");
        }
    }

    /*
     * ********************************* ACTIVITY METHORDS
     * * *****************************************
     */

    @Override
    @SuppressLint("WrongConstant")
    public void onResume() {
        // Refreshes the check-in button label without a message, then either watches a data
        // download already in progress or starts one when local tables need it.
        super.onResume();

        // Any failure while relabelling is only logged, so the download check below still runs.
        try {
            setTheButtonTextDefaultText(false, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // While the download service runs, the receiver is registered unless it already is, and
        // the user is asked not to interrupt.
        if (CommonFunc.isServiceRunningOfDataDownload(getActivity())) {
            if (!isBroadcastRegistred)
                registerBroadCastStuff();
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Please don't interrupt", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
        }else {
            // The download starts only when the travel-mode table or the purposes table is empty
            // and the device is online; offline it is retried on the next resume.
            if (new OfflineDatabase(getActivity()).getMotFromDBCount() == 0 || new OfflineDatabase(getActivity()).getPurposesFromDBCount() == 0) {
                if (NetworkUtils.isConnected(getActivity())) {
                    // The "Downloading Data.." dialog is shown only on API 24 and above, while the
                    // service starts and the receiver is registered on every version.
                    if (Build.VERSION.SDK_INT>=24)
                    showclientprogress();
                    Intent intent = new Intent(getActivity(), DownloadDataService.class);
                    intent.setFlags(Service.START_FLAG_REDELIVERY);
                    getActivity().startService(intent);
                    registerBroadCastStuff();
                }
            }
        }
    }

    /**
     * Closes the shared spinner first so the download dialog is the only one left on screen; the
     * dialog cannot be cancelled and stays until the receiver calls dismissclientprogress.
     */
    public void showclientprogress() {
        if (dialogProgress != null && dialogProgress.isShowing())
            dialogProgress.dismiss();
        thedialog = new ProgressDialog(getActivity());
        thedialog.setMessage("Downloading Data..");
        thedialog.setCancelable(false);
        thedialog.getWindow().setGravity(Gravity.CENTER);
        thedialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));

        // set you layout.
        thedialog.setContentView(R.layout.loaging_layout);
        thedialog.show();
    }

    /**
     * Stops every pending location source and listener, unregisters the download receiver, cancels
     * a running web lookup and closes dialogs, so a my visit left unfinished when the screen stops
     * has to be started again.
     */
    @Override
    public void onStop() {
        super.onStop();

        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        StopGoogleLocationLisner();
        stopLocationManagerLisner();

        unregisterbroadcast();

        // Only a web lookup that is still running is cancelled here; a platform lookup is handled
        // in onDestroy.
        if (asyncTaskToGetTheAddress != null && asyncTaskToGetTheAddress.getStatus() == AsyncTask.Status.RUNNING)
            asyncTaskToGetTheAddress.cancel(true);


        try {
            CommonFunc.closeUpdateDialogConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A platform lookup still running is dropped, so its result never reaches a detached
        // fragment.
        if (reverseGeocodingTask != null && reverseGeocodingTask.getStatus() == AsyncTask.Status.RUNNING)
            reverseGeocodingTask.cancel(true);
    }

    /**
     * Also closes the my-visit dialog, and resetting dialogProgress to null is what lets
     * connectToGoogleApiClientAndGetTheAddress start the next flow.
     */
    @Override
    public void dismissProgressDialog() {
        dismissDialogOfMyVisit();
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            dialogProgress = null;
        }
    }

    /**
     * Null means no progress dialog and therefore no location flow in progress; see
     * connectToGoogleApiClientAndGetTheAddress.
     */
    private Dialog dialogProgress = null;

    /**
     * Does nothing while detached; otherwise creates the spinner once and shows it again if it was
     * hidden, so repeated calls do not stack dialogs.
     */
    @Override
    public void showProgressDialog() {
        if (getActivity() != null) {
            if (dialogProgress == null) {
                dialogProgress = new Dialog(getActivity());
                dialogProgress.setCancelable(false);
                // The transparent window background leaves only the loading layout visible.
                dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogProgress.setContentView(R.layout.loaging_layout);


                dialogProgress.show();
            } else {
                if (!dialogProgress.isShowing())
                    dialogProgress.show();
            }
        }

    }

    /**
     * The client, check-in and check-out callbacks of DirectVisitView are left empty because this
     * screen does not start those presenter calls.
     */
    @Override
    public void afterAddingNewClientSuccess(String success) {

    }

    @Override
    public void afterAddingNewClientFail(String fail, String title, boolean okButton) {

    }

    @Override
    public void afterCheckInSuccess(String success) {

    }

    @Override
    public void afterCheckInFail(String fail, String title, boolean okButton) {

    }

    @Override
    public void afterCheckOutSuccess(String success) {

    }

    @Override
    public void afterCheckOutFail(String fail, String title, boolean okButton) {

    }

    /**
     * After a visit is saved, and only if the preference write of the last submitted address
     * succeeds, the last-location table is cleared and refilled with this single fix and address,
     * the success message is shown and the background service is started.
     */
    @Override
    public void afterDirectVisitSaveSuccess(String success) {
        if (PreferenceUtils.addLastSubmitedAddress(lat, lng, latestAddress, getActivity())) {
            offlineDatabase.deleteAllLastLoc();
            offlineDatabase.insertLastLocValue(latestAddress, lat, lng);
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), success, false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
            CommonFunc.startService(getActivity());
        }
    }

    @Override
    public void afterDirectVisitSaveFail(String fail, String title, boolean okButton) {
        CommonFunc.commonDialog(getActivity(), title, fail, okButton, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
    }

    /**
     * Ends the my-visit flow: the spinner is closed and the remark dialog opens with the
     * downloaded travel modes.
     */
    @Override
    public void afterMOTlistDownlodeSuccess(ArrayList<ModeOfTravelDataModel> success) {
        dismissProgressDialog();
        OpenDialogToGetMyVisitRemark(success);
    }

    /**
     * The presenter supplies title, message and whether an OK button is needed.
     */
    @Override
    public void afterMOTlistDownlodeFail(String fail, String title, boolean okButton) {
        CommonFunc.commonDialog(getActivity(), title, fail, okButton, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
    }

    /**
     * The periodic data-sending callbacks are left empty; this screen does not react to them.
     */
    @Override
    public void afterPeriodicDataSendingSyncRequestSuccess() {

    }

    @Override
    public void afterPeriodicDataSendingSyncRequestFail() {

    }

    @Override
    public void afterPeriodicDataSendingStopedSuccess() {

    }

    @Override
    public void afterPeriodicDataSendingStopedFail() {

    }

    /**
     * Only results of the profile-picture picker (SELECT_FILE) with RESULT_OK and data are
     * handled; the chosen URI is saved in default preferences under "image" and shown in the
     * profile picture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {

                    mImageUri= data.getData();
                    Log.d("TAGimageUriiii==", String.valueOf(data));
                    // Grants this app's own package read access to the picked URI.
                    getActivity().grantUriPermission(getActivity().getPackageName(), mImageUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // On API 19 and above the picker used ACTION_OPEN_DOCUMENT, whose URIs can be
                    // made persistable, so the picture can still be read after a restart.
                    if (Build.VERSION.SDK_INT >= 19) {
                        getActivity().getContentResolver().takePersistableUriPermission(mImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                    editor.putString("image", String.valueOf(mImageUri));
                    // commit writes synchronously, so loadImageFromUri right below already reads
                    // the new value.
                    editor.commit();


                    if (mImageUri == null) {
                        Log.d("aamediaPathNULL", String.valueOf(mImageUri));
                    } else {
                        // loadImageFromUri also copies the URI into PreferenceUtils' profile image
                        // entry.
                        loadImageFromUri();

                    }

                    Log.d("aamediaPath00", String.valueOf(mImageUri));
                    profileImageView.setImageURI(mImageUri);
                    profileImageView.invalidate();

                }
            }
        }
    }



    /**
     * Unregisters only when registration succeeded; if unregistering throws, the flag is left
     * unchanged and the error is only logged.
     */
    private void unregisterbroadcast() {
        try {
            if (isBroadcastRegistred)
                getActivity().unregisterReceiver(dataDownloadReceiver);
            isBroadcastRegistred = false;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    CircleImageView profileImageView;
    private static final int REQUEST_PICK_PHOTO = 2;
    /**
     * Request code for the image chooser, checked in onActivityResult.
     */
    public static int SELECT_FILE = 2001;

    /**
     * Inflates the layout and binds views, shows the session user's name and email, creates the
     * offline database and presenters, sets the sync indicator, and wires the claims text, the
     * profile picture picker and the floating buttons.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.fragment_home, container, false);

        viewFragment.findViewById(R.id.fragment_home_check_in_out).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_my_visit_button_id).setOnClickListener(this);

        textViewNoOfMeetings = (AppCompatTextView) viewFragment.findViewById(R.id.fragment_home_no_of_meet_today);
        claimsTextView = (TextView) viewFragment.findViewById(R.id.clams_tv);
        userEmailTextView=(TextView)viewFragment.findViewById(R.id.userEmailDB_tv);
        // Email and full name come from the private session preferences, with "NA" shown when
        // missing.
        String uerEmailString= (getActivity().getSharedPreferences("SESSION_PREFERENCE_NAME",Context.MODE_PRIVATE)).getString("SESSION_PREFERENCE_EMAIL","NA");
        userEmailTextView.setText(""+uerEmailString);

        userNameTextView=(TextView)viewFragment.findViewById(R.id.userNameDB_tv);
        String userNameString= (getActivity().getSharedPreferences("SESSION_PREFERENCE_NAME",Context.MODE_PRIVATE)).getString("SESSION_PREFERENCE_FULLNAME","NA");
        userNameTextView.setText(""+userNameString);


        offlineDatabase = new OfflineDatabase(getActivity());

        // Both presenters get this fragment as their view, so their results come back through the
        // callbacks above.
        meetingDetailsPresentor = new MeetingDetailsPresentorImp(this);
        directVisitPresentor = new DirectVisitPresentorImp(this);
        attendanceFab =viewFragment.findViewById(R.id.attendance_activity);
        syncFab=viewFragment.findViewById(R.id.sync_activity);
        leadsFab=viewFragment.findViewById(R.id.leads_activity);
        leaveInfoFab=viewFragment.findViewById(R.id.leaveInfo_activity);
        meetingFab = viewFragment.findViewById(R.id.meetingActivity_fab);
        clientsFab = viewFragment.findViewById(R.id.clients_fab);
        nearByClientsFab = viewFragment.findViewById(R.id.nearByClients_fab);
        syncIndicator =viewFragment.findViewById(R.id.syncIndicator);
        // Visible when any of six offline counts is non-zero; for example a single unsynced visit
        // makes the indicator show.
        if (offlineDatabase.getCheckInCountFromDb()==0&&offlineDatabase.getCheckOutCountFromDb()==0&&offlineDatabase.getUserLocCount()==0&&offlineDatabase.getVisitCountNo()==0&&offlineDatabase.getMeetingStatusCount()==0&& offlineDatabase.getKmReadingCount()==0)
            syncIndicator.setVisibility(View.GONE);
        else syncIndicator.setVisibility(View.VISIBLE);
        claimsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), ClaimsVisitDetailsAct.class);
                // Today's date is sent both inside the intent action, as "<date>'s visits", and as
                // the "date" extra.
                intent.setAction(CommonFunc.getTodayDate()+"'s visits");
                intent.putExtra("date",CommonFunc.getTodayDate());
                startActivity(intent);
                Log.d("HomeFragmentTodayDate= ",CommonFunc.getTodayDate());
            }
        });

        profileImageView=viewFragment.findViewById(R.id.profile_image);

        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The storage permission request is asynchronous and the picker is launched in the
                // same tap regardless of its outcome.
                int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                }

                Intent intent;
                // Below API 19 a plain content picker is used; from 19 on the document picker with
                // openable files lets onActivityResult take a persistable permission.
                if (Build.VERSION.SDK_INT < 19) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                } else {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                }

                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_FILE);
            }
        });

        // mImageUri is set only by onActivityResult, so on first creation it is null and only a
        // log line is written.
        if(mImageUri==null){
            Log.d("aa=imageOnCreate==", String.valueOf(mImageUri));
        }

        // Restores the picture saved under "image" in default preferences, if any.
        loadImageFromUri();

        // Called last because its listeners use the buttons bound above.
        FabClick();

        return viewFragment;
    }

    /**
     * The flag is set only after registration succeeds; a failure is only logged.
     */
    private void registerBroadCastStuff() {
        try {
            getActivity().registerReceiver(dataDownloadReceiver, new IntentFilter("DATA_DOWNLOAD_LISNER_BROADCAST_NAME"));
            isBroadcastRegistred = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isBroadcastRegistred = false;

    /**
     * Receives DownloadDataService's completion broadcast, closes both dialogs and reports which
     * lists arrived.
     */
    BroadcastReceiver dataDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
            dismissclientprogress();
            if (intent.getAction().equals("DATA_DOWNLOAD_LISNER_BROADCAST_NAME")) {

                boolean isClientListDownloaded = intent.getBooleanExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isClientListDownloaded", false);
                boolean isPurposeListDownloaded = intent.getBooleanExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isPurposeListDownloaded", false);
                boolean isMotListDownloaded = intent.getBooleanExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isMotListDownloaded", false);

                // All three lists give a success dialog; clients and travel modes without purposes
                // send the user to the sync screen; any other mix only closes the dialogs.
                if (isClientListDownloaded && isPurposeListDownloaded && isMotListDownloaded)
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Clients list downloaded", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
                else if (isClientListDownloaded && isMotListDownloaded) {
                    Toast.makeText(getActivity(), "Purpose list download was interrupted", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), SyncActivity.class));
                }
            }
        }
    };


    /**
     * Derives the button label, which the rest of the class treats as state, from the
     * running-service preference, the services actually running and the manual check-in flag. For
     * example, with the flag set, no service alive and the user checked in, the label becomes
     * "Check-Out" and, when asked, the message is specialMessage or "Successfully checked-in" if
     * specialMessage is null.
     */
    public void setTheButtonTextDefaultText(boolean isToastNeedToShow, String specialMessage) {
        if (PreferenceUtils.isCheckInOutServiceRunning(getActivity())) {
            if (CommonFunc.isServiceRunningForCheckInAndOut(getActivity(), true)) {
                ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Checking-In...");
                if (isToastNeedToShow)
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Checking-in in process...", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));

            } else if (CommonFunc.isServiceRunningForCheckInAndOut(getActivity(), false)) {
                ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Checking-Out...");
                if (isToastNeedToShow)
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Checking-out in process...", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));

            } else {
                // The running flag is set but neither service is alive, so the service has
                // finished and the label falls back to the user's check-in state.
                if (!PreferenceUtils.getIsUserCheckedInManually(getActivity(), false, null, null, null, null)) {
                    ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-In");
                    if (isToastNeedToShow)
                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Successfully checked-out", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));

                } else {
                    ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-Out");
                    if (isToastNeedToShow) {
                        if (specialMessage != null)
                            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), specialMessage, false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
                        else
                            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Successfully checked-in", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
                    }

                }
            }
        } else {
            // Without a running flag the label follows only the manual check-in state.
            if (!PreferenceUtils.getIsUserCheckedInManually(getActivity(), false, null, null, null, null)) {
                ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-In");
                if (isToastNeedToShow)
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Successfully checked-out", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
            } else {
                ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-Out");
                if (isToastNeedToShow) {
                    if (specialMessage != null)
                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), specialMessage, false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
                    else
                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Successfully checked-in", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
                }
            }
        }
    }

    /**
     * The check-in button is refused while the last fix was mocked; the my-visit button
     * additionally needs the user checked in, the check-in dated today and a working internet
     * connection, each checked in that order.
     */
    @Override
    public void onClick(View callview) {

        switch (callview.getId()) {
            case R.id.fragment_home_check_in_out:
                if (!isMockLocEnabled)
                    checkIsCheckingInRunning();
                else CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Please disable the mock location", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));

                break;
            case R.id.fragment_my_visit_button_id:

                if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview), getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
                    if (PreferenceUtils.isCheckInDataMatchTodayDate(getActivity(), null, true, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview), getString(R.string.previous_day_not_check_out_message), getString(R.string.checkout_button_name))) {
                        if (NetworkUtils.checkInternetAndOpenDialog(getActivity(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview))) {
                          if (!isMockLocEnabled)
                            OnMyVisitButtonClick();
                          else CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Please disable the mock location", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));

                        }
                    }
                }
                break;
        }
    }

    /**
     * Branches on the button label: an in-progress label only shows a wait message, while
     * "Check-In" or "Check-Out" first requires no unsynced user locations, visits, check-ins or
     * check-outs and otherwise sends the user to the sync screen.
     */
    private void checkIsCheckingInRunning() {
        if (((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).getText().toString().equals("Checking-In...") ||
                ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).getText().toString().equals("Checking-Out...")) {
            switch (((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).getText().toString()) {
                case "Checking-In...":
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Checking-in in process... please wait..", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
                    break;
                case "Checking-Out...":
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Checking-out in process... please wait..", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_home_scroolview));
                    break;
            }
        } else if (((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).getText().toString().equals("Check-Out")) {
            // Only these four tables block check-in/out, while the sync indicator also counts
            // meeting status and km readings.
            if (offlineDatabase.getUserLocCount() > 0 || offlineDatabase.getVisitCountNo() > 0 || offlineDatabase.getCheckInCountFromDb() > 0 || offlineDatabase.getCheckOutCountFromDb() > 0) {
                Toast.makeText(getActivity(), "Please sync the data before checkout", Toast.LENGTH_LONG).show();
                startActivity(new Intent(getActivity(), SyncActivity.class));
            } else {
                alertCheckInOuTDialog();
            }
        } else if (((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).getText().toString().equals("Check-In")) {
            if (offlineDatabase.getUserLocCount() > 0 || offlineDatabase.getVisitCountNo() > 0 || offlineDatabase.getCheckInCountFromDb() > 0 || offlineDatabase.getCheckOutCountFromDb() > 0) {
                Toast.makeText(getActivity(), "Please sync the data before checkin", Toast.LENGTH_LONG).show();
                startActivity(new Intent(getActivity(), SyncActivity.class));
            } else {
                alertCheckInOuTDialog();
            }
        }
    }

    /**
     * Asks the user to confirm, worded from the current label; Yes starts the same flow with
     * isCheckIn true for both check-in and check-out, and StartServiceAsyncTask later decides
     * which service to start.
     */
    private void alertCheckInOuTDialog() {

        AlertDialog.Builder alertdialobuilder = new AlertDialog.Builder(getActivity());

        switch (((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).getText().toString()) {
            case "Check-In":
                alertdialobuilder.setMessage("Do you want to check-in ?");
                break;
            case "Check-Out":
                alertdialobuilder.setMessage("Do you want to check-out ?");
                break;
        }

        alertdialobuilder.setCancelable(true);

        alertdialobuilder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // Without location permission the user is asked for it and has to tap the
                        // button again.
                        if (PermissionUtils.checkLoactionPermission(getActivity())) {
                            connectToGoogleApiClientAndGetTheAddress(true);
                        } else {
                            PermissionUtils.openPermissionDialog(getActivity(), "Please grant location permission");
                        }

                    }
                });

        alertdialobuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertForCheckInCheckOut = alertdialobuilder.create();

        alertForCheckInCheckOut.show();

    }



    public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";


    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final int REQUEST_TAKE_PHOTO = 0;

    public static final String MyPREFERENCES = "myprefs";
    public static final String value = "key";

    private Button btnCapturePicture;

    /**
     * mImageUri holds the most recently picked profile picture and is set only in
     * onActivityResult.
     */
    private Uri fileUri, mImageUri;

    private ImageView mImage;


    /**
     * Requested together when write access to external storage is not yet granted, before the
     * picture picker opens.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code sent with the storage permission request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private String mediaPath, postPath;

    private String imageURL;

    private void onSelectFromGalleryResult(Intent data) {
        data.getData();
    }


    private static final int CAMERA_PIC_REQUEST = 1111;


    /**
     * Reads the saved picture URI from default preferences; when it is absent nothing changes,
     * otherwise it is shown and also stored as the profile image in PreferenceUtils.
     */
    private void loadImageFromUri() {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String image = sharedPrefs.getString("image", null);
        if (image == null) {
            Log.d("aa=imageGlide==", String.valueOf(image));
        } else {

            // Uri.parse accepts the string exactly as onActivityResult saved it with
            // String.valueOf.
            profileImageView.setImageURI(Uri.parse(image));
            String profileimage = PreferenceUtils.getProfileImage(getActivity());
            Log.d("aa=imageGlide==", String.valueOf(image));
            Log.d("aa=image00==", profileimage);
            PreferenceUtils.addProfileImage(getActivity(), image);

        }
    }





}
