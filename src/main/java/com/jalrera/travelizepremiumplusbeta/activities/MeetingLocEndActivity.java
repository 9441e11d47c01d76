/*
 * Lets the user record their current position against a client's location, for example when ending
 * a meeting visit. Tapping the button checks permission, network and Play Services, then shows a
 * blocking progress dialog. It then connects a GoogleApiClient, checks the device location
 * settings and requests fused location updates. The first fix is either compared with the client
 * coordinates from the intent extras and passed, with the meeting extras, to the direction
 * presenter, or reverse-geocoded into an address TextView. The
 * isGettingLocToCalDistanceFromCurrentPlace flag chooses between these two paths, and the single
 * shared dialog tracks the wait; dismissProgressDialog clears both.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.DirectionPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.DirectionPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.DirectionView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;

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

public class MeetingLocEndActivity extends SupportActivity implements View.OnClickListener, DirectionView {

    /**
     * Built in onCreate; receives the current and client positions once the distance task
     * finishes.
     */
    private DirectionPresentor directionPresentor = null;
    /**
     * Latest device fix from the location callback, read later by
     * CalculateTheDistance.onPostExecute when it calls the presenter.
     */
    private LatLng latLngMyLocTemp = null;
    /**
     * Stays false on devices below API 18, where the mock-provider check is skipped.
     */
    private boolean isMockLocEnabled = false;
    private ReverseGeocodingTask reverseGeocodingTask = null;
    /**
     * Picks the branch in the location callback: true sends the fix to the distance path, false to
     * address lookup. Every call to dismissProgressDialog resets it to false.
     */
    private boolean isGettingLocToCalDistanceFromCurrentPlace = false;
    /**
     * Null whenever no progress dialog exists; showProgressDialog and dismissProgressDialog rely
     * on this to create and drop it.
     */
    private Dialog dialog = null;
    /**
     * Filled in CalculateTheDistance.onPreExecute from the string extras, so it is null until the
     * first distance run.
     */
    LatLng clientLatLng = null;

    private GoogleApiClient googleApiClient = null;
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    /**
     * The address tasks are kept in fields so decodeAddress can skip starting a second one while
     * the first is still RUNNING.
     */
    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;

    private CalculateTheDistance calculateTheDistance = null;
    String meetingId;
    String modeOfTransport;
    String clientName;
    int modeOfTransportId;

    String clientLatitude;
    String clientLongitude;


    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // After the first location is handled, updates are stopped, but any other entries
            // already in the same batch still run through this loop.
            for (Location location : locationResult.getLocations()) {
                MeetingLocEndActivity.this.latLngMyLocTemp = new LatLng(location.getLatitude(), location.getLongitude());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    isMockLocEnabled = location.isFromMockProvider();
                }

                if (!isGettingLocToCalDistanceFromCurrentPlace) {

                    decodeAddress(new LatLng(location.getLatitude(), location.getLongitude()), "ANDROID_API");
                } else {
                    // With the flag set, the fix feeds the distance task rather than the address
                    // lookup.
                    calculateTheDistance(location);

                }

                // Stops updates and disconnects the client so only one round of fixes is handled
                // per button tap.
                stopLocationUpdates();

            }
        }

    };

    private void calculateTheDistance(Location location) {
        calculateTheDistance = new CalculateTheDistance();
        calculateTheDistance.execute(location);
    }

    /**
     * Measures the straight-line distance in metres between the client location and the device
     * fix, then hands both positions to the presenter.
     */
    class CalculateTheDistance extends AsyncTask<Location, Void, Float> {

        private Location locationOfClient = null;

        private CalculateTheDistance() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The client point is built on the main thread before the work starts. A non-numeric
            // ClientLat or ClientLng string, such as an empty one, makes parseDouble throw here.
            // For example, "12.5" and "77.25" become a Location and a matching clientLatLng.
            locationOfClient = new Location("locationCurrentOfClient");
            locationOfClient.setLatitude(Double.parseDouble(clientLatitude));
            locationOfClient.setLongitude(Double.parseDouble(clientLongitude));
            clientLatLng = new LatLng(locationOfClient.getLatitude(), locationOfClient.getLongitude());
        }

        @Override
        protected Float doInBackground(Location... locations) {
            // Location.distanceTo returns the distance in metres as a float, using only the first
            // Location passed to execute.
            return locationOfClient.distanceTo(locations[0]);
        }

        @Override
        protected void onPostExecute(Float aFloat) {
            super.onPostExecute(aFloat);
            // Dismissing also resets the distance flag before the presenter is called.
            dismissProgressDialog();


            directionPresentor.OnMapButtonClickHappened(MeetingLocEndActivity.this, latLngMyLocTemp, clientLatLng, meetingId, modeOfTransport, clientName, isMockLocEnabled, modeOfTransportId);

        }
    }

    /**
     * Fetches the address from the web Geocoding API as a fallback and writes the first result's
     * formatted_address, or "NA", into the address view.
     */
    class AsyncTaskToGetTheAddress extends AsyncTask<String, Void, String> {

        private AsyncTaskToGetTheAddress() {

        }

        @Override
        protected String doInBackground(String... params) {

            // params[0] is the full request URL built in decodeAddress.
            return makeserverConnection(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgressDialog();
            // makeserverConnection returns an empty string on failure. An empty string fails to
            // parse below, goes to the catch, and leaves the address text unchanged.
            if (s != null) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getJSONArray throws JSONException when "results" is absent; that is handled
                    // by the same catch.
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        String addressAt0Pos = jsonObject1.getString("formatted_address");


                        if ((addressAt0Pos != null) && (!addressAt0Pos.isEmpty())) {

                            ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText(String.valueOf(addressAt0Pos));
                        } else {
                            ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText("NA");
                        }
                    } else {
                        ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText("NA");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText("NA");
            }

        }
    }

    /**
     * Reverse-geocodes with the platform Geocoder first and returns "NA" so onPostExecute can fall
     * back to the web API.
     */
    class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {

        double latitude;
        double longitude;

        private ReverseGeocodingTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(LatLng... params) {
            Geocoder geocoder = new Geocoder(MeetingLocEndActivity.this);
            // Coordinates are kept in fields so onPostExecute can reuse them for the web fallback.
            latitude = params[0].latitude;
            longitude = params[0].longitude;

            List<Address> addresses = null;


            try {
                // An IOException leaves addresses null, which ends in "NA" below.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);

            } catch (IOException e) {

            }
            if (addresses != null && addresses.size() != 0) {

                Address address = addresses.get(0);

                ArrayList<String> addressFragments = new ArrayList<String>();

                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }

                return TextUtils.join(System.getProperty("line.separator"), addressFragments);


            } else {

                return "NA";
            }
        }

        @Override
        protected void onPostExecute(String addressText) {

            dismissProgressDialog();
            System.out.println("-------aaaaaaaaaaaaaa------meeeting details----" + addressText);
            if (addressText.equals("NA")) {
                // Android geocoder found nothing, fall back to the web geocoding API
                decodeAddress(new LatLng(latitude, longitude), "GOOGLE_API");
            } else {
                ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText(String.valueOf(addressText));
            }
        }


    }

    /**
     * Asks Play Services whether the device settings can satisfy a default LocationRequest before
     * any updates are requested.
     */
    private void checkForLocationSettings() {
        locationRequest = new LocationRequest();


        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow(true) asks for the settings prompt even when the user has declined it
        // before.
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows an ApiException when the settings check failed, sending
                    // control to the catch block below.
                    task.getResult(ApiException.class);
                    // Location is requested only when both permission and connectivity still hold
                    // at this point. Otherwise the dialog is closed and the client disconnected
                    // before prompting for whichever one is missing.
                    if (PermissionUtils.checkLoactionPermission(MeetingLocEndActivity.this) && NetworkUtils.isConnected(MeetingLocEndActivity.this)) {

                        getLastLocation();


                    } else {
                        dismissProgressDialog();
                        stopLocationUpdates();
                        if (!PermissionUtils.checkLoactionPermission(MeetingLocEndActivity.this)) {
                            PermissionUtils.openPermissionDialog(MeetingLocEndActivity.this, "Please grant location permission");

                        } else

                            NetworkUtils.checkInternetAndOpenDialog(MeetingLocEndActivity.this, MeetingLocEndActivity.this,
                                    findViewById(R.id.activity_meeting_details_scroolview_id));
                    }

                } catch (ApiException ex) {
                    // Any settings failure ends the current attempt: the dialog is closed and
                    // updates are stopped before the user is told.
                    dismissProgressDialog();
                    stopLocationUpdates();
                    switch (ex.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try {

                                // The ClassCastException catch covers openGpsSettings, and shows
                                // an error dialog with code 86.
                                NetworkUtils.openGpsSettings(MeetingLocEndActivity.this);
                            } catch (ClassCastException e) {
                                CommonFunc.commonDialog(MeetingLocEndActivity.this, getString(R.string.alert),
                                        getString(R.string.justErrorCode) + " 86", false, MeetingLocEndActivity.this,
                                        findViewById(R.id.activity_meeting_details_scroolview_id));
                            }
                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(MeetingLocEndActivity.this, "GPS not working", getString(R.string.justErrorCode) + " 87", false, MeetingLocEndActivity.this, findViewById(R.id.activity_meeting_details_scroolview_id));

                            break;
                    }
                }
            }
        });
    }

    private void connectGoogleApiClient() {
        // On success the connection leads straight into the settings check. On failure the user
        // sees a toast, and the field is nulled so stopLocationUpdates skips the disconnect.
        this.googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {


                        checkForLocationSettings();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                        Toast.makeText(MeetingLocEndActivity.this, "Google play service not responding... please refresh your mobile", Toast.LENGTH_LONG).show();
                        googleApiClient = null;
                        dismissProgressDialog();
                    }
                }).build();

        googleApiClient.connect();
    }

    /**
     * Entry point for a location round; the argument sets distance mode. The flag is reset when
     * the internet check or the Play Services check fails, so a later callback does not run in
     * distance mode by mistake.
     */
    private void connectToGoogleApiClientAndGetTheAddress(boolean isToGetLocBeforeAddress) {
        this.isGettingLocToCalDistanceFromCurrentPlace = isToGetLocBeforeAddress;
        if (NetworkUtils.checkInternetAndOpenDialog(MeetingLocEndActivity.this, MeetingLocEndActivity.this, findViewById(R.id.activity_meeting_details_scroolview_id))) {
            if (CommonFunc.isGooglePlayServicesAvailable(MeetingLocEndActivity.this)) {

                // The progress dialog is shown only in distance mode and only if none is already
                // open.
                if (dialog == null && isToGetLocBeforeAddress) {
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
     * Sends ANDROID_API to the platform Geocoder task and any other value to the web API task. In
     * either case a new task starts only when the previous one is not RUNNING. For a fix at 12.5,
     * 77.25 the web URL carries latlng=12.5,77.25 plus the app's maps key.
     */
    private void decodeAddress(LatLng latLngCurrent, String API) {

        String call = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLngCurrent.latitude + "," + latLngCurrent.longitude + "&key=" + getString(R.string.google_maps_key);

        if (API.equals("ANDROID_API")) {
            if (reverseGeocodingTask == null) {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(latLngCurrent.latitude, latLngCurrent.longitude));
            } else if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING) {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(latLngCurrent.latitude, latLngCurrent.longitude));
            }
        } else {
            if (asyncTaskToGetTheAddress == null) {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(call);
            } else if (asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING) {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(call);
            }
        }
    }

    private void getLastLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Requests continuous updates with the stored request; a null looper sends callbacks on
        // the calling thread's looper. locationRequest must already be set by
        // checkForLocationSettings.
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }


    /**
     * Safe to call more than once: each step checks for null or a live connection first.
     */
    private void stopLocationUpdates() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }

        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
    }

    /**
     * Clearing the flag here means every end of a wait, success or failure, also leaves distance
     * mode.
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
     * Performs a blocking GET, so it must run off the main thread, as it does from doInBackground.
     * It returns the body with lines joined without separators. It returns an empty string on a
     * non-200 status or any exception, and never null.
     */
    public String makeserverConnection(String uri) {
        String response = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(uri);
            // Wraps the connection for Firebase Performance Monitoring before it is configured.
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // Sets 60-second timeouts for both connect and read, so a stalled request can hold the
            // background task for up to a minute at each stage.
            conn.setReadTimeout(60 * 1000);
            conn.setConnectTimeout(60 * 1000);
            conn.setRequestMethod("GET");

            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(false);


            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String line;
                while ((line = br.readLine()) != null) {
                    response += line;

                }
                br.close();
            } else {
                response = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is released in finally whether the read succeeded or threw.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.meetinglocend_button_id) {
            // The permission is checked here and again after the settings check, since it can
            // change while the client connects.
            if (PermissionUtils.checkLoactionPermission(MeetingLocEndActivity.this)) {
                connectToGoogleApiClientAndGetTheAddress(true);
            } else {
                PermissionUtils.openPermissionDialog(MeetingLocEndActivity.this, "Please grant location permission to continue");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the container provided by SupportActivity, which also
        // supplies the toolbar field used below.
        RelativeLayout contentFrameLayout = (RelativeLayout) findViewById(R.id.content_support);

        getLayoutInflater().inflate(R.layout.activity_meeting_loc_end, contentFrameLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Update Location");

        Button btnStartRide = findViewById(R.id.meetinglocend_button_id);
        btnStartRide.setOnClickListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // All extras are read without a null check, so starting this screen without extras throws
        // here.
        meetingId = getIntent().getExtras().getString("MeetingID");
        modeOfTransport = getIntent().getExtras().getString("MOT");
        clientName = getIntent().getExtras().getString("ClientName");
        modeOfTransportId = getIntent().getExtras().getInt("MotId");
        clientLatitude = getIntent().getExtras().getString("ClientLat");
        clientLongitude = getIntent().getExtras().getString("ClientLng");
        modeOfTransportId = getIntent().getExtras().getInt("MotId");

        directionPresentor = new DirectionPresentorImp(this);

    }

    @Override
    public void setTheButtonText(String buttonText) {

    }

    @Override
    public void performStartRoute(String message) {


    }

    @Override
    public void performStartRouteFail(String message, String statusCode, boolean isSessionExpired) {

    }

    /**
     * On a successful end of route, opens MeetingStatus and forwards the MEETING_MODEL extra this
     * screen received.
     */
    @Override
    public void performEndRoute(String message) {
        Intent intent = new Intent(MeetingLocEndActivity.this, MeetingStatus.class);
        intent.putExtra("MEETING_MODEL", getIntent().getExtras().getSerializable("MEETING_MODEL"));
        startActivity(intent);
    }

    /**
     * Shows the presenter's failure message. The session-expired flag is passed on to the common
     * dialog.
     */
    @Override
    public void performEndRouteFail(String message, String statusCode, boolean isSessionExpired) {
        CommonFunc.commonDialog(MeetingLocEndActivity.this, statusCode, message,
                isSessionExpired, MeetingLocEndActivity.this, findViewById(R.id.activity_meeting_details_scroolview_id));
    }


    /**
     * Creates one non-cancelable dialog with a transparent background and reuses it until
     * dismissProgressDialog clears the field, so repeated calls never stack dialogs.
     */
    @Override
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(MeetingLocEndActivity.this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

}
