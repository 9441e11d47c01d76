/*
 * Shows one meeting, read from the "MEETING_MODEL" intent extra, and offers three actions:
 * dialling the client, opening directions, and a skip path that measures the distance from the
 * current position. Each onResume asks the presenter for the mode-of-travel list, and its success
 * callback fills the spinner and starts a location lookup: GoogleApiClient connection, then a
 * location-settings check, then fused location updates. The location callback either turns the fix
 * into an address (device Geocoder first, then the web geocoding API over HTTP) or, while the
 * distance flag is set, measures the distance to the client and routes from there. The flag, the
 * last fix, the mock flag and the loading dialog are shared by all these steps, and
 * dismissProgressDialog resets the flag along with the dialog.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;
import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.DirectionPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.DirectionPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.MeetingDetailsPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.DirectionView;
import com.jalrera.travelizepremiumplusbeta.mvp.views.MeetingDetailsView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three buttons and as the view for both presenters, which
 * receive this activity in onCreate; the DirectionView and MeetingDetailsView methods below are
 * the callbacks those interfaces declare.
 */
public class MeetingDetails extends SupportActivity implements View.OnClickListener, DirectionView, MeetingDetailsView {

    /**
     * Shows the default mode of travel from preferences; it is set once, in onCreate.
     */
    AppCompatTextView motTextView;
    /**
     * Loaded from preferences in onCreate and onResume, then replaced by the freshly computed
     * kilometre figure in the far-away branch of CalculateTheDistance before it is sent to
     * SkipDirection.
     */
    String travelKmRemarks;
    /**
     * Holds the single loading dialog, and null means none is shown: showProgressDialog builds it
     * lazily and dismissProgressDialog dismisses and nulls it, so a null check tells whether one
     * is up.
     */
    private Dialog dialog = null;
    /**
     * Index 0 is the "Select" placeholder and the server entries follow in order, so a spinner
     * position maps straight to an index here.
     */
    private ArrayList<ModeOfTravelDataModel> TempModeOfTravelDataModels = new ArrayList<>();
    private MeetingDetailsPresentor meetingDetailsPresentor = null;
    /**
     * Chooses the branch of the location callback: true means measure the distance to the client,
     * false means show the current address. It is set by connectToGoogleApiClientAndGetTheAddress
     * and cleared by dismissProgressDialog and by the lookup's early exits.
     */
    private boolean isGettingLocToCalDistanceFromCurrentPlace = false;
    private DirectionPresentor directionPresentor = null;
    /**
     * Latest fix from the location callback, null until the first one arrives; performStartRoute
     * and the distance task read it.
     */
    private LatLng latLngMyLocTemp = null;
    /**
     * Taken from the latest fix on API 18 and above; on older devices it keeps its false default.
     */
    private boolean isMockLocEnabled = false;
    /**
     * Kept so decodeAddress can skip a new lookup while one is running, and so onStop can cancel
     * it.
     */
    private ReverseGeocodingTask reverseGeocodingTask = null;
    /**
     * Written only by CalculateTheDistance; performStartRoute reads it to choose between the
     * far-away screen and the direction presenter.
     */
    Boolean isClientFarAway = false;
    /**
     * Client position parsed from the model's latitude and longitude strings, rebuilt on every
     * resume and passed to the direction presenter.
     */
    private LatLng latLngClientLocTemp = null;
    BigDecimal defaultKm = new BigDecimal("0.00");
    String remarks = "";
    /**
     * A new client is built for each lookup; stopLocationUpdates disconnects it, and a failed
     * connection sets it to null.
     */
    private GoogleApiClient googleApiClient = null;
    /**
     * Built with default parameters in checkForLocationSettings and reused by getLastLocation, so
     * the settings check must run before updates are requested.
     */
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;
    private CalculateTheDistance calculateTheDistance = null;

    /**
     * Handles each delivered fix and then stops updates, so a lookup normally ends after its first
     * location.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            for (Location location : locationResult.getLocations()) {

                // The fix is stored before branching so that the distance task, performStartRoute
                // and SkipDirection all see the same position.
                latLngMyLocTemp = new LatLng(location.getLatitude(), location.getLongitude());
                // Location.isFromMockProvider exists only from API 18.
                if (Build.VERSION.SDK_INT >= 18)
                    isMockLocEnabled = location.isFromMockProvider();

                if (!isGettingLocToCalDistanceFromCurrentPlace) {

                    // Any type other than "GOOGLE_API" makes decodeAddress use the device Geocoder
                    // first.
                    decodeAddress(new LatLng(location.getLatitude(), location.getLongitude()), "ANDROID_API");

                } else {

                    // The raw Location is passed so the task can call distanceTo on it directly.
                    calculateTheDistance(location);
                }

                // Removes the updates and disconnects the API client; both parts are null- or
                // connection-checked, so repeated calls are harmless.
                stopLocationUpdates();
            }

        }
    };

    /**
     * A new task is created on each call because an AsyncTask instance can execute only once; the
     * reference is kept so onStop can cancel it.
     */
    private void calculateTheDistance(Location locationCurrent) {

        calculateTheDistance = new CalculateTheDistance();
        calculateTheDistance.execute(locationCurrent);

    }

    /**
     * Checks that the device's location settings satisfy a default LocationRequest. On success it
     * also needs location permission and connectivity before requesting updates; on failure it
     * maps the status code to the GPS settings screen or an error dialog.
     */
    private void checkForLocationSettings() {

        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow asks Play services to offer the enable-location prompt without a "never"
        // option.
        builder.setAlwaysShow(true);

        SettingsClient settingsClient = LocationServices.getSettingsClient(MeetingDetails.this);

        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {

                try {
                    // getResult rethrows a failed check as ApiException, so the status-code
                    // handling below lives in the catch block.
                    task.getResult(ApiException.class);

                    // Both conditions are needed. If either fails, the dialog is dismissed first,
                    // which also clears the distance flag; a missing permission is reported before
                    // a missing connection.
                    if (PermissionUtils.checkLoactionPermission(MeetingDetails.this) && NetworkUtils.isConnected(MeetingDetails.this)) {
                        getLastLocation();
                    } else {
                        dismissProgressDialog();
                        if (!PermissionUtils.checkLoactionPermission(MeetingDetails.this)) {
                            PermissionUtils.openPermissionDialog(MeetingDetails.this, "Please grant location permission");

                        } else {
                            NetworkUtils.checkInternetAndOpenDialog(MeetingDetails.this, MeetingDetails.this,
                                    findViewById(R.id.activity_meeting_details_scroolview_id));
                        }

                    }

                } catch (ApiException e) {

                    // Dismissed before any message so the non-cancelable loading dialog cannot
                    // stay on screen behind it.
                    dismissProgressDialog();
                    int statusCode = e.getStatusCode();

                    switch (statusCode) {
                        // The user can fix this by turning location on, so the GPS settings screen
                        // is opened; a ClassCastException from that attempt is shown as error code
                        // 86.
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {

                                NetworkUtils.openGpsSettings(MeetingDetails.this);
                            } catch (ClassCastException ex) {

                                CommonFunc.commonDialog(MeetingDetails.this, getString(R.string.alert),
                                        getString(R.string.justErrorCode) + " 86", false,
                                        MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));

                            }
                            break;
                        // Settings cannot be changed on this device, so only error code 87 is
                        // shown; any other status code leaves no message.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(MeetingDetails.this, "GPS not working", getString(R.string.justErrorCode) + " 87", false,
                                    MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));
                            break;
                    }

                }
            }
        });
    }

    /**
     * Builds and connects a Play services client limited to the location API. A successful
     * connection triggers the settings check. A failure shows a toast, drops the client reference
     * and closes the loading dialog.
     */
    private void connectGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        checkForLocationSettings();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                        Toast.makeText(MeetingDetails.this, "Google play service not responding... please refresh your mobile",
                                Toast.LENGTH_LONG).show();
                        // Nulled so that stopLocationUpdates will not try to disconnect a client
                        // that never connected.
                        googleApiClient = null;
                        dismissProgressDialog();
                    }
                })
                .build();

        googleApiClient.connect();

    }

    /**
     * condition true starts the distance flow from the skip button; false only shows the current
     * address. The flag is reset whenever the internet or Play services check fails, so a later
     * list download can start an address lookup again.
     */
    private void connectToGoogleApiClientAndGetTheAddress(boolean condition) {

        isGettingLocToCalDistanceFromCurrentPlace = condition;
        // The helper returns whether the device is online and, as its name and arguments indicate,
        // is relied on to tell the user when it is not.
        if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.activity_meeting_details_scroolview_id))) {
            if (CommonFunc.isGooglePlayServicesAvailable(this)) {

                // The loading dialog is only used for the distance flow, and only when none is
                // open yet.
                if (dialog == null && isGettingLocToCalDistanceFromCurrentPlace) {
                    showProgressDialog();
                }
                connectGoogleApiClient();
            } else {
                isGettingLocToCalDistanceFromCurrentPlace = false;
            }

        } else {
            isGettingLocToCalDistanceFromCurrentPlace = false;
        }

    }

    /**
     * "GOOGLE_API" fetches the address over HTTP; any other type uses the device Geocoder. A new
     * task starts only when none exists or the previous one is no longer RUNNING, so a request
     * arriving during a lookup is dropped. For example, 12.97, 77.59 gives
     * "...latlng=12.97,77.59&key=" followed by the string resource.
     */
    private void decodeAddress(LatLng latLngCurrent, String type) {

        String googleApi = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
                + latLngCurrent.latitude + "," +
                latLngCurrent.longitude
                + "&key=" + getString(R.string.google_maps_key);
        if (type.equals("GOOGLE_API")) {

            // First web lookup for this activity instance.
            if (asyncTaskToGetTheAddress == null) {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(googleApi);
            } else {
                // A finished or cancelled task cannot be re-executed, so a fresh one replaces it.
                if (asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING) {
                    asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                    asyncTaskToGetTheAddress.execute(googleApi);
                }

            }

        } else {

            if (reverseGeocodingTask == null) {

                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(latLngCurrent.latitude, latLngCurrent.longitude));

            } else {

                // Same guard as the web branch: only a task that is not running gets replaced.
                if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING) {
                    reverseGeocodingTask = new ReverseGeocodingTask();
                    reverseGeocodingTask.execute(new LatLng(latLngCurrent.latitude, latLngCurrent.longitude));

                }
            }

        }

    }

    /**
     * Requests repeated updates with the shared request rather than reading a cached fix; the
     * callback stops them after the first delivery. A null looper makes the client use the calling
     * thread's looper.
     */
    private void getLastLocation() {

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);

    }

    /**
     * Reads the model from the extras for each field. The "" + prefix turns any value into text,
     * so a null field is shown as "null" instead of throwing.
     */
    private void setTheMeetDataToAllViews() {
        ((AppCompatTextView) findViewById(R.id.activity_meeting_details__client_name_id)).setText("" +
                ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName());

        ((AppCompatTextView) findViewById(R.id.activity_meeting_details_client_address_id)).setText("" +
                ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLocation());

        ((AppCompatTextView) findViewById(R.id.activity_meeting_details_client_phno_id)).setText("" +
                ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getPhone());

        ((AppCompatTextView) findViewById(R.id.activity_meeting_details_client_timing_id)).setText("" +
                ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getOnTime());

        ((AppCompatTextView) findViewById(R.id.activity_meeting_details_meeting_purpose_id)).setText("" +
                ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getPurpose());

    }

    /**
     * Called by the location callback after each fix and again in onStop.
     */
    private void stopLocationUpdates() {
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(locationCallback);

        if (googleApiClient != null) {

            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }

        }
    }

    /**
     * Shows the presenter's error in the shared dialog, anchored to the scroll view.
     */
    @Override
    public void afterMOTlistDownlodeFail(String errorMsg, String errorTittle, boolean isDialogShowedWithNegButton) {
        CommonFunc.commonDialog(this, errorTittle, errorMsg, isDialogShowedWithNegButton,
                this, findViewById(R.id.activity_meeting_details_scroolview_id));

    }

    /**
     * Rebuilds the spinner list with the placeholder first. For example, a server list of Bike and
     * Car becomes Select, Bike, Car, and spinner position 2 then maps to Car.
     */
    @Override
    public void afterMOTlistDownlodeSuccess(ArrayList<ModeOfTravelDataModel> modeOfTravelDataModels) {
        // Cleared first because this runs on every resume, and appending again would duplicate
        // entries.
        TempModeOfTravelDataModels.clear();
        TempModeOfTravelDataModels.add(new ModeOfTravelDataModel("Select"));
        for (int i = 0; i < modeOfTravelDataModels.size(); i++) {
            TempModeOfTravelDataModels.add(modeOfTravelDataModels.get(i));
        }

        // The array runs parallel to the model list, so both share the same indices.
        String[] motList = new String[TempModeOfTravelDataModels.size()];
        for (int i = 0; i < motList.length; i++) {

            motList[i] = TempModeOfTravelDataModels.get(i).getModeOfTravel();
        }
        ((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).setItemsArray(motList);
        ((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).setDefaultErrorEnabled(false);
        // This starts an address lookup every time the list arrives, which happens on every
        // onResume, unless a distance request is already pending.
        if (!isGettingLocToCalDistanceFromCurrentPlace)
            connectToGoogleApiClientAndGetTheAddress(false);

    }

    /**
     * Besides closing the dialog it ends the distance flow, so every path that stops the loading
     * state also resets the flag. Nulling the dialog makes the next showProgressDialog build a new
     * one.
     */
    @Override
    public void dismissProgressDialog() {
        isGettingLocToCalDistanceFromCurrentPlace = false;
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

    }

    /**
     * Sends a GET to the given URL with 60-second timeouts through a Firebase
     * Performance-instrumented connection. On 200 it returns the body lines joined without line
     * breaks; otherwise it returns an empty string. An exception is printed and leaves whatever
     * was read so far. It does blocking network I/O, so it is called from doInBackground.
     */
    public String makeserverConnection(String postData) {
        String responseUrl = "";

        HttpURLConnection httpURLConnection = null;
        try {
            // instrument wraps the connection so that Firebase Performance records the request.
            httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(postData).openConnection());
            httpURLConnection.setReadTimeout(60 * 1000);
            httpURLConnection.setConnectTimeout(60 * 1000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setDoOutput(false);
            // getResponseCode is what actually sends the request and waits for the status line.
            int responseCode = httpURLConnection.getResponseCode();
            // Any status other than 200 produces an empty string rather than an error body.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    responseUrl += line;
                }
                br.close();
            } else {
                responseUrl = "";

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after an exception.
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }

        return responseUrl;
    }

    /**
     * Dispatches the three button clicks set up in onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_meeting_details_call_button_id:
                // Dials only when the check-in test returns true.
                if (PreferenceUtils.getIsUserCheckedInManually(this,true,this,findViewById(R.id.activity_meeting_details_scroolview_id),
                        getString(R.string.please_check_in),
                        getString(R.string.checkin_button_name))) {
                    // ACTION_DIAL opens the dialer with the number filled in and needs no call
                    // permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getPhone()));
                    startActivity(intent);
                }
                break;

            // Directions need location permission, a loaded mode-of-travel list and a fix that did
            // not come from a mock provider.
            case R.id.activity_meeting_details_direction_button_id:
                if (PermissionUtils.checkLoactionPermission(this)) {
                    // getSelectedItemPosition returns -1 when nothing is selected, which the range
                    // check below catches.
                    int motPosition = ((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                            .getSpinner().getSelectedItemPosition();
                    // Navigation waits for the mode-of-travel list, and is refused while the last
                    // fix came from a mock provider.
                    if (motPosition < 0 || motPosition >= TempModeOfTravelDataModels.size()) {
                        Toast.makeText(MeetingDetails.this, "Mode of travel list not loaded yet", Toast.LENGTH_SHORT).show();
                    } else if (!isMockLocEnabled) {
                        // Hands Directions the meeting model plus the name and id of the selected
                        // mode of travel, both taken from the same spinner position.
                        Intent navigationIntent = new Intent(MeetingDetails.this, Directions.class);
                        navigationIntent.putExtra("MEETING_MODEL", (MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL"));
                        navigationIntent.putExtra("MOT",
                                (TempModeOfTravelDataModels.get(((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                                        .getSpinner().getSelectedItemPosition()).getModeOfTravel()));
                        navigationIntent.putExtra("MOT_Id",
                                (TempModeOfTravelDataModels.get(((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                                        .getSpinner().getSelectedItemPosition()).getMotId()));
                        startActivity(navigationIntent);
                    } else {
                        Toast.makeText(MeetingDetails.this, "Please disable fake location", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    PermissionUtils.openPermissionDialog(MeetingDetails.this, "Please grant location permission to continue");
                }

                break;

            // Starts the distance flow, which shows the loading dialog and ends in
            // CalculateTheDistance.
            case R.id.activity_meeting_details_skip_button_id:

                if (PermissionUtils.checkLoactionPermission(this)) {
                    // true sets the distance flag, so the next fix is measured against the client
                    // instead of being geocoded.
                    connectToGoogleApiClientAndGetTheAddress(true);

                } else {
                    PermissionUtils.openPermissionDialog(MeetingDetails.this, "Please grant location permission to continue");
                }

                break;

        }

    }

    /**
     * Puts the meeting layout inside the parent's container, wires the buttons and back
     * navigation, fills the views, creates both presenters and parses the client position.
     * Double.parseDouble throws if the model's latitude or longitude is not numeric.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The meeting layout is inflated into the content_support container rather than set as the
        // content view, so the surrounding parent layout stays.
        RelativeLayout content =  findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_meeting_details, content);
        findViewById(R.id.activity_meeting_details_direction_button_id).setOnClickListener(this);
        findViewById(R.id.activity_meeting_details_call_button_id).setOnClickListener(this);
        findViewById(R.id.activity_meeting_details_skip_button_id).setOnClickListener(this);

        // The title is set only when the extra holds a model.
        if (((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")) != null)
            getSupportActionBar().setTitle(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName() + "'s details");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow behaves like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setTheMeetDataToAllViews();
        // Both presenters receive this activity as their view.
        meetingDetailsPresentor = new MeetingDetailsPresentorImp(this);
        directionPresentor = new DirectionPresentorImp(this);

        latLngClientLocTemp = new LatLng(Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude()),
                Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude()));

        // Logged under the activity's tag for debugging.
        travelKmRemarks = PreferenceUtils.getTravilzeKMremarks(this);
        Log.d("MeetingDetails", "directionKM0== " + travelKmRemarks);

        motTextView = findViewById(R.id.activity_meeting_details_MOT_id);
        // Shown as plain text, separate from the spinner selection.
        motTextView.setText(PreferenceUtils.getDefaultMOT(this));

    }

    /**
     * Each resume re-fetches the mode-of-travel list, and its success callback starts a fresh
     * address lookup. The client position and the stored remarks are reloaded here too.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Recomputed so the direction presenter always receives a position parsed from the current
        // extras.
        latLngClientLocTemp = new LatLng(Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude()),
                Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude()));
        // The presenter reports back through afterMOTlistDownlodeSuccess or
        // afterMOTlistDownlodeFail.
        meetingDetailsPresentor.reqToGetTheMOT(this, this, findViewById(R.id.activity_meeting_details_scroolview_id));
        travelKmRemarks = PreferenceUtils.getTravilzeKMremarks(this);
        Log.d("MeetingDetails", "directionKM0== " + travelKmRemarks);


    }

    /**
     * Stops the presenters, cancels the distance and reverse-geocoding tasks, stops location
     * updates and closes the dialog. A cancelled AsyncTask gets onCancelled instead of
     * onPostExecute, so those tasks will not start screens or touch views afterwards.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (meetingDetailsPresentor != null)
            meetingDetailsPresentor.onStopMvpPresentor();

        if (calculateTheDistance != null) {
            // Only pending or running tasks are cancelled; a finished task has nothing left to
            // stop.
            if (calculateTheDistance.getStatus() == AsyncTask.Status.RUNNING || calculateTheDistance.getStatus() == AsyncTask.Status.PENDING)
                calculateTheDistance.cancel(true);
        }

        if (directionPresentor != null)
            directionPresentor.onStopMvpPresentor();

        if (reverseGeocodingTask != null) {

            if (reverseGeocodingTask.getStatus() == AsyncTask.Status.RUNNING|| reverseGeocodingTask.getStatus() == AsyncTask.Status.PENDING)
                reverseGeocodingTask.cancel(true);

        }

        // Without this, updates could keep arriving and start lookups while the activity is
        // stopped.
        stopLocationUpdates();

        // This also clears the distance flag, so a pending distance request is dropped.
        dismissProgressDialog();

    }

    /**
     * Opens MeetingStatus with the same meeting model; the message argument is not used.
     */
    @Override
    public void performEndRoute(String msg) {

        // The model extra is passed on as the Serializable read from this activity's intent.
        Intent intentEndRoute = new Intent(MeetingDetails.this,MeetingStatus.class);
        intentEndRoute.putExtra("MEETING_MODEL", getIntent().getExtras().getSerializable("MEETING_MODEL"));
        startActivity(intentEndRoute);
    }

    /**
     * Shows the presenter's failure text in the shared dialog.
     */
    @Override
    public void performEndRouteFail(String errorMsg, String errorTitle, boolean isDialogShowedWithNegBtn) {

        CommonFunc.commonDialog(this, errorTitle, errorMsg, isDialogShowedWithNegBtn,
                this, findViewById(R.id.activity_meeting_details_scroolview_id));

    }

    /**
     * Far-away clients go to MeetingLocEndActivity with the current fix, the client data and the
     * selected mode of travel. Otherwise the direction presenter is called with the literal "Car"
     * and the number 3.
     */
    @Override
    public void performStartRoute(String msg) {

        // isClientFarAway keeps its false default until a distance has been computed, so before
        // that the presenter branch runs.
        if (isClientFarAway) {
            Intent intent = new Intent(MeetingDetails.this, MeetingLocEndActivity.class);
            intent.putExtra("LatLng", latLngMyLocTemp);
            intent.putExtra("MeetingID", ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getMeetingID());
            intent.putExtra("MOT", (TempModeOfTravelDataModels.get(((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                    .getSpinner().getSelectedItemPosition()).getModeOfTravel()));

            intent.putExtra("ClientName", ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName());
            // Passed on so the next screen gets the same mock state as this one.
            intent.putExtra("isMockLocEnabled", isMockLocEnabled);
            intent.putExtra("ClientLat", ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude());
            intent.putExtra("ClientLng", ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude());
            intent.putExtra("MEETING_MODEL", getIntent().getExtras().getSerializable("MEETING_MODEL"));
            intent.putExtra("MotId", (TempModeOfTravelDataModels.get(((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                    .getSpinner().getSelectedItemPosition()).getMotId()));

            startActivity(intent);

        } else {

            // Same call as the near branch of CalculateTheDistance, with the current and client
            // positions.
            directionPresentor.OnMapButtonClickHappened(MeetingDetails.this, latLngMyLocTemp,
                    latLngClientLocTemp, ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getMeetingID(),
                    "Car", ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName(), isMockLocEnabled,3);

        }

    }

    /**
     * Shows the presenter's start-route error in the shared dialog.
     */
    @Override
    public void performStartRouteFail(String errorMsg, String errorTitle, boolean isDailogShowedWithNegBtn) {
        CommonFunc.commonDialog(this, errorTitle, errorMsg, isDailogShowedWithNegBtn,
                MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));

    }

    @Override
    public void setTheButtonText(String text) {

    }

    /**
     * Builds the non-cancelable loading dialog with a transparent window background once, then
     * shows it if it is not already showing; repeated calls reuse the same dialog.
     */
    @Override
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            // The transparent background leaves only the loading layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);

        }
        if (!dialog.isShowing()) {

            dialog.show();
        }


    }

    /**
     * Looks up the address with the device Geocoder on a background thread and returns "NA" when
     * the lookup fails or finds nothing. It keeps the coordinates in fields so onPostExecute can
     * retry through the web API with the same point.
     */
    class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {

        double latitude, longitude;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(LatLng... latLng) {

            // The Geocoder is bound to the activity context and used only inside doInBackground.
            Geocoder geocoder = new Geocoder(MeetingDetails.this);

            this.latitude = latLng[0].latitude;
            this.longitude = latLng[0].longitude;

            List<Address> addresses = null;
            // "NA" is also the marker that onPostExecute checks to decide on the web fallback.
            String addressText = "NA";

            try {

                // getFromLocation can block on network I/O, which is why it runs in
                // doInBackground; at most one result is requested.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
            }

            // A null list means the call threw; an empty list means no address matched.
            if (addresses != null && addresses.size() != 0) {

                Address address = addresses.get(0);

                ArrayList<String> addressFragments = new ArrayList<String>();

                // getMaxAddressLineIndex returns -1 when there are no lines, so the loop does not
                // run and the joined text is empty rather than "NA".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {

                    addressFragments.add(address.getAddressLine(i));

                }

                // For example, lines "12 Main St" and "Springfield" become one string with a line
                // separator between them.
                addressText = TextUtils.join(System.getProperty("line.separator"), addressFragments);

            }

            return addressText;

        }

        @Override
        protected void onPostExecute( String address) {


            // The dialog is closed before the result is shown, which also clears the distance
            // flag.
            dismissProgressDialog();
            System.out.println("-------aaaaaaaaaaaaaa------meeeting details----" + address);
            if (address.equals("NA")) {

                // Device geocoder found nothing, fall back to the web geocoding API
                decodeAddress(new LatLng(latitude, longitude), "GOOGLE_API");

            } else {

                ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText(String.valueOf(address));

            }

        }
    }

    /**
     * Runs makeserverConnection off the main thread and shows the formatted_address of the first
     * geocoding result, or "NA" when there are no results or the address is empty.
     */
    class AsyncTaskToGetTheAddress extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return makeserverConnection(strings[0]);

        }

        @Override
        protected void onPostExecute(String value) {

            // Closed before parsing, so the dialog goes away even if parsing throws.
            dismissProgressDialog();
            if (value != null) {
                try {

                    // The response is expected to be a JSON object with a "results" array, and
                    // only its first element is used.
                    JSONArray jsonArray = new JSONObject(value).getJSONArray("results");
                    if (jsonArray.length() > 0) {

                        String address = jsonArray.getJSONObject(0).getString("formatted_address");
                        // getString returns the field's text, and an empty value is shown as "NA".
                        if (address != null && !address.isEmpty()) {
                            ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText(String.valueOf(address));

                        } else {
                            ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText("NA");
                        }

                    } else {
                        ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText("NA");

                    }


                } catch (JSONException e) {
                    // A parse error is only printed, and the address view keeps its previous text.
                    e.printStackTrace();


                }

            } else {
                ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText("NA");
            }
        }
    }

    /**
     * Measures the straight-line distance between the client and the current fix, then either
     * starts the route through the direction presenter or, for distant clients, opens
     * SkipDirection with the distance in kilometres.
     */
    class CalculateTheDistance extends AsyncTask<Location, Void, Float> {

        private Location locationOfClient = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the intent extras are read there; the
            // provider string is only a label for this Location.
            locationOfClient = new Location("locationCurrentOfClient");
            locationOfClient.setLatitude(Double.parseDouble(((MeetingModel) getIntent().getExtras()
                    .getSerializable("MEETING_MODEL")).getLatitude()));
            locationOfClient.setLongitude(Double.parseDouble(((MeetingModel) getIntent().getExtras()
                    .getSerializable("MEETING_MODEL")).getLongitude()));

        }

        @Override
        protected Float doInBackground(Location... locations) {

            // distanceTo returns the distance in metres as a float.
            return locationOfClient.distanceTo(locations[0]);
        }

        @Override
        protected void onPostExecute(Float aFloat) {
            super.onPostExecute(aFloat);
            // The dialog is dismissed and the distance flag cleared before any navigation starts.
            dismissProgressDialog();

            // Clients 500 metres or more away are treated as far away
            isClientFarAway = aFloat < 500 ? false : true;
            BigDecimal directionKM = new BigDecimal(aFloat / (float) 1000).setScale(1, BigDecimal.ROUND_HALF_UP);

            // With a mock fix neither the route nor the skip screen is started.
            if (!isMockLocEnabled) {

                if (!isClientFarAway) {

                    // Near clients start the route directly, with the literal "Car" and 3,
                    // matching performStartRoute.
                    directionPresentor.OnMapButtonClickHappened(MeetingDetails.this, latLngMyLocTemp,
                            latLngClientLocTemp, ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getMeetingID(),
                            "Car", ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName(), isMockLocEnabled,3);

                } else {
                    // The metre distance becomes kilometres rounded half-up to one decimal; for
                    // example, 2346 m gives 2.346 and then 2.3, and 1250 m gives 1.25 and then
                    // 1.3.
                    BigDecimal remaks = new BigDecimal(aFloat / (float) 1000).setScale(1, BigDecimal.ROUND_HALF_UP);
                    Log.d("ScheludMeeting", "Remarks== " + remaks);
                    // Replaces the preference value, so SkipDirection receives the distance just
                    // measured.
                    travelKmRemarks = remaks.toString();
                    // SkipDirection gets the model, the selected mode of travel and its id, the
                    // distance text, the current coordinates and the mock flag.
                    Intent intent = new Intent(MeetingDetails.this, SkipDirection.class);
                    intent.putExtra("MEETING_MODEL", (MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL"));
                    intent.putExtra("MOT", (TempModeOfTravelDataModels.get(((LabelledSpinner)
                            findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner().getSelectedItemPosition()).getModeOfTravel()));
                    intent.putExtra("MOT_Id", (TempModeOfTravelDataModels.get(((LabelledSpinner) findViewById(R.id.activity_meeting_details_travel_by_spinner_id))
                            .getSpinner().getSelectedItemPosition()).getMotId()));
                    intent.putExtra("alertmessage", "You are " + travelKmRemarks + " kms far from this client location.");
                    // latLngMyLocTemp is non-null here because the location callback set it before
                    // starting this task.
                    intent.putExtra("currentLat", latLngMyLocTemp.latitude);
                    intent.putExtra("currentLng", latLngMyLocTemp.longitude);
                    // The alert message and directionKM both carry the distance just computed.
                    intent.putExtra("directionKM", travelKmRemarks);
                    intent.putExtra("ismock", isMockLocEnabled);

                    startActivity(intent);
                }

            } else {
                // The same mock-location message used by the directions button.
                Toast.makeText(MeetingDetails.this, "Please disable fake location", Toast.LENGTH_SHORT).show();
            }

        }
    }


}
