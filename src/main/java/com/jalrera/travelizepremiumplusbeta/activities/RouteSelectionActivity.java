/*
 * Shows a map of the driving routes between two points passed in the launching intent, lets the
 * user pick one by tapping its line, and hands the chosen route's distance back to the caller
 * through setResult. Once the map is ready, a Play services client connects, location settings are
 * checked and location updates start. A non-mock fix is reverse-geocoded; when that request ends,
 * a Directions request asking for alternatives is made, its JSON is parsed off the main thread,
 * and route 0 is drawn and framed. The dialog field doubles as the in-progress flag, and
 * currentApiKey records which of two stored keys the chain used, so an empty or unparsable result
 * under the first key reruns the chain with the second. onStop removes updates and disconnects,
 * and onResume starts the chain again if the map exists.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.model.DirectionsJSONParser;
import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.DirectionPresentor;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, polyline-click and map-ready listener, and draws its layout inside the
 * content container supplied by SupportActivity.
 */
public class RouteSelectionActivity extends SupportActivity implements View.OnClickListener, GoogleMap.OnPolylineClickListener, OnMapReadyCallback {
    AppCompatButton selectRouteButton;
    private com.google.android.gms.maps.GoogleMap mMap;

    /**
     * Non-null while a load is under way: connectToGoogleApiClient starts a new chain only when
     * this is null, and dismissProgressDialog sets it back to null.
     */
    private Dialog dialog = null;
    /**
     * Route origin and green start marker position, taken from the clientLat and clientLog extras
     * in the location callback rather than from the device fix.
     */
    private LatLng latLngMyLocTemp = null;
    /**
     * Route destination and red marker position, built from the currentUserLat and currentUserLoc
     * extras in onCreate, onResume and the location callback; the geo: navigation intent also uses
     * it.
     */
    private LatLng latLngClientLocTemp = null;
    /**
     * First formatted address from reverse geocoding, or NA until a usable one arrives.
     */
    private String myLocationAddress = "NA";
    private Marker markerMyLoc = null;
    private Marker markerClientLoc = null;
    private String tempDistanceAndTimeStorage = "";
    /**
     * True when the latest fix came from a mock provider; it stops routing in the location
     * callback and blocks the direction button in onClick.
     */
    private boolean isMockLocEnable = false;
    private DirectionPresentor directionPresentor = null;
    /**
     * Route points from the last successful parse, one list of lat/lng string maps per route; a
     * route's index here is also its key in routeDistances and routeSummaries and the tag on its
     * polyline.
     */
    List<List<HashMap<String, String>>> routes = null;
    /**
     * Route length in metres per route index; Plot multiplies it by 0.001 for kilometres.
     */
    HashMap<Integer, Long> routeDistances = null;
    HashMap<Integer, String> routeSummaries = null;
    /**
     * Last non-mock fix, kept so the key fallback in ParserTask can run reverse geocoding again
     * from the same place.
     */
    Location myLocation = null;
    /**
     * Key used by the running geocode and directions chain; ParserTask compares it with the two
     * stored keys to decide whether to retry with the second.
     */
    String currentApiKey = "";

    /**
     * Set by ParserTask when a request under the matching key gives no routes.
     */
    Boolean apiKey1Failed = false;
    Boolean apiKey2Failed = false;

    String currentUserLatText = "";
    String currentUserLocText ="";

    String clientLatText = "";
    String clientLogText = "";
    String customerName  = "";
    String customerMobile   ="";
    String customerLocation     ="";
    String calledElement     ="";
    private CustomerDataModel customerDataModel = null;

    private GoogleApiClient googleApiClient = null;
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout frameLayout = findViewById(R.id.content_support);
        // The layout is inflated into the container SupportActivity provides, so super.onCreate
        // has to run first.
        getLayoutInflater().inflate(R.layout.activity_route_selection, frameLayout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Direction");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Map setup is asynchronous; the location chain starts only in onMapReady, once mMap is
        // set.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_routeselection_maps_id);
        mapFragment.getMapAsync(this);

        calledElement=getIntent().getStringExtra("CalledElement");

        // getExtras() is dereferenced directly, so the activity has to be started with extras;
        // this model goes back to the caller under dis_model.
        CustomerDataModel customerData = getIntent().getExtras().getParcelable("customerDataModel");

        Intent intent = getIntent();
        currentUserLatText = intent.getStringExtra("currentUserLat");
        currentUserLocText = intent.getStringExtra("currentUserLoc");

        clientLatText = intent.getStringExtra("clientLat");
        clientLogText = intent.getStringExtra("clientLog");
        customerName = intent.getStringExtra("custName");
        customerMobile = intent.getStringExtra("custMobile");
        customerLocation = intent.getStringExtra("custLocation");

        Log.d("LOG","LastLoc=ii"+clientLatText);
        Log.d("LOG","clientLog=ii"+clientLogText);
        Log.d("LOG","custName=ii"+customerName);
        Log.d("LOG","custMobile=ii"+customerMobile);
        Log.d("LOG","custLocation=ii"+customerLocation);
        Log.d("LOG","currentUserLat=ii"+currentUserLatText);
        Log.d("LOG","currentUserLat=ii"+currentUserLatText);


        // Double.parseDouble throws on a null or non-numeric value, so both currentUser extras
        // must hold numbers when the activity is created.
        latLngClientLocTemp = new LatLng(Double.parseDouble(currentUserLatText), Double.parseDouble(currentUserLocText));

        selectRouteButton = (AppCompatButton)findViewById(R.id.activity_routeselection_button_id);
        selectRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns distanceKm under distance1, which is null if nothing has been plotted
                // yet, along with the customer model. finish() only schedules the close, so the
                // lines after it still run.
                Intent intent = new Intent();
                intent.putExtra("distance1", distanceKm);
                intent.putExtra("dis_model", customerData);
                setResult(RESULT_OK, intent);
                finish();

                if (distanceKm != null)
                    PreferenceUtils.addRouteDistance(RouteSelectionActivity.this, distanceKm.replace("Km",""));
                Log.d("LOG","SelectionDistance==="+distanceKm);
            }
        });

    }

    /**
     * Builds and connects a client for the location services API. A successful connect moves on to
     * the settings check; a failure drops the client and ends the progress dialog so a later call
     * can start over.
     */
    private void connectGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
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
                Toast.makeText(RouteSelectionActivity.this, "Google play service not responding... please refresh your mobile", Toast.LENGTH_LONG).show();
                googleApiClient = null;
                dismissProgressDialog();
            }
        }).build();
        googleApiClient.connect();
    }

    /**
     * Entry point of the location chain, called from onMapReady and onResume. It goes on only when
     * internet and Play services are available and no progress dialog exists, so a call made while
     * a chain is running does nothing.
     */
    private void connectToGoogleApiClient() {
        if(NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.activity_direction_content))) {
            if(CommonFunc.isGooglePlayServicesAvailable(this))
            {
                if(dialog == null){
                    showProgressDialog();
                    connectGoogleApiClient();
                }
            }
        }
    }

    /**
     * The default LocationRequest is stored in the field because getLastLocation reuses it to
     * request updates once the settings check passes.
     */
    private void checkForLocationSettings() {
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult(ApiException.class) rethrows a settings failure as ApiException,
                    // which the catch below sorts by status code.
                    task.getResult(ApiException.class);
                    // Permission and network are checked again here; if either is missing, the
                    // dialog ends and the user is asked for what is missing, permission first.
                    if(PermissionUtils.checkLoactionPermission(RouteSelectionActivity.this) && NetworkUtils.isConnected(RouteSelectionActivity.this)) {
                        getLastLocation();
                    } else {
                        dismissProgressDialog();
                        if(!PermissionUtils.checkLoactionPermission(RouteSelectionActivity.this)) {
                            PermissionUtils.openPermissionDialog(RouteSelectionActivity.this, "Please grant location permission");
                        } else {
                            NetworkUtils.checkInternetAndOpenDialog(RouteSelectionActivity.this, RouteSelectionActivity.this, findViewById(R.id.activity_direction_content));
                        }
                    }
                } catch (ApiException e) {
                    dismissProgressDialog();
                    // Only these two status codes open GPS settings or a dialog; any other code
                    // just ends the progress dialog.
                    switch (e.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                NetworkUtils.openGpsSettings(RouteSelectionActivity.this);
                            } catch (ClassCastException ex) {
                                CommonFunc.commonDialog(RouteSelectionActivity.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 39", false, RouteSelectionActivity.this, findViewById(R.id.activity_direction_content));
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(RouteSelectionActivity.this, "GPS not working", getString(R.string.justErrorCode) + " 40", false, RouteSelectionActivity.this, findViewById(R.id.activity_direction_content));
                    }
                }
            }
        });
    }

    /**
     * Starts continuous updates with the stored request instead of reading a last-known fix. Each
     * batch goes to locationCallback until stopLocationUpdates runs in onStop.
     */
    private void getLastLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(RouteSelectionActivity.this);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Every location in a batch is handled, but decodeAddress starts no new request while
            // one is RUNNING, so fixes that arrive during a lookup start nothing.
            for (Location location : locationResult.getLocations()) {

                // isFromMockProvider exists only from API 18, so older devices count as not
                // mocked.
                if (Build.VERSION.SDK_INT >= 18) {
                    isMockLocEnable = location.isFromMockProvider();
                } else {
                    isMockLocEnable = false;
                }

                if (!isMockLocEnable) {
                    // Both route ends come from the intent extras. The device fix only feeds the
                    // address lookup below, which starts with the first stored key.
                    latLngMyLocTemp =  new LatLng(Double.parseDouble(clientLatText),Double.parseDouble(clientLogText));
                    latLngClientLocTemp =  new LatLng(Double.parseDouble(currentUserLatText), Double.parseDouble(currentUserLocText));
                    myLocation = location;
                    decodeAddress(myLocation, PreferenceUtils.getGoogleAPIKey1(RouteSelectionActivity.this));
                } else {
                    // A mock fix ends the chain here and closes the progress dialog.
                    dismissProgressDialog();
                    Toast.makeText(RouteSelectionActivity.this, "Please Disable Mock Location", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Removes the location callback and disconnects the client; both are null-checked because
     * onStop can run before the chain has created them.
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

    // Reads the whole stream into one string without line breaks, closing the stream afterwards.
    private String convertStreamToString(InputStream stream) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuffer buffer = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        } finally {
            stream.close();
        }
    }

    /**
     * Reverse-geocode step of the chain, written as a raw AsyncTask. decodeAddress passes a
     * String[] as the varargs array, which is why the cast to String[] in doInBackground holds.
     */
    class AsyncTaskToGetTheAddress extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            String[] params = (String[]) objects;
            final String url = params[0];
            return CommonFunc.makeserverConnectionComm(url);
        }

        @Override
        protected void onPostExecute(Object object) {
            String jsonResp = null;
            // A null response or bad JSON only leaves myLocationAddress unchanged; the directions
            // request below is made either way.
            if (object != null) {
                jsonResp = (String) object;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonResp);
                    JSONArray results = jsonObject.getJSONArray("results");
                    if (results.length() > 0) {
                        String formatted_address = results.getJSONObject(0).getString("formatted_address");
                        if (formatted_address != null && !formatted_address.isEmpty()) {
                            myLocationAddress = formatted_address;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Next step of the chain, run on the main thread after the geocode request ends, with
            // the key chosen in decodeAddress.
            String url = getDirectionsUrl(latLngMyLocTemp, latLngClientLocTemp, currentApiKey);
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.execute(url);
        }
    }

    /**
     * Records the key for the whole chain, falling back to the first stored key when the argument
     * is empty, then starts the geocode request. A new task starts only when none exists or the
     * last one is not RUNNING. When ParserTask calls this as its fallback, the previous geocode
     * task has already finished, so the retry goes ahead.
     */
    private void decodeAddress(final Location location, String apiKey) {
        if (apiKey.length() != 0)
            currentApiKey = apiKey;
        else
            currentApiKey = PreferenceUtils.getGoogleAPIKey1(RouteSelectionActivity.this);

        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + location.getLatitude() + "," + location.getLongitude() + "&key=" + apiKey;
        if (asyncTaskToGetTheAddress != null) {
            if (asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING) {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(new String[]{url});
            }
        } else {
            asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
            asyncTaskToGetTheAddress.execute(new String[]{url});
        }
    }

    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;

    /**
     * Dismisses the dialog if it is showing and clears the field; clearing it is what lets
     * connectToGoogleApiClient start a new chain later.
     */
    public void dismissProgressDialog() {
        if (dialog != null)
        {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Creates the non-cancelable loading dialog with a transparent background once, and shows it
     * if hidden. The field stays set until dismissProgressDialog.
     */
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Builds the Directions query for driving with metric units and alternatives=true, so the
     * reply can hold several routes for Plot to offer. For origin (12.5, 77.25), destination
     * (13.0, 77.5) and key K, the query is
     * origin=12.5,77.25&destination=13.0,77.5&sensor=false&units=metric&mode=driving&alternatives=true&key=K.
     */
    public String getDirectionsUrl(LatLng origin, LatLng dest, String apiKey) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        String units = "units=metric";
        String mode = "mode=driving";
        String altern = "alternatives=true";
        String gkey = "";

        // gkey carries its own leading &, so it is appended without a separator; an empty key
        // falls back to the first stored key.
        if (apiKey.length() != 0)
            gkey = "&key=" + apiKey;
        else
            gkey = "&key=" + PreferenceUtils.getGoogleAPIKey1(this);

        String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + units + "&" + mode + "&" + altern + gkey;

        String output = "json";

        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
        return url;
    }

    /**
     * Downloads the directions JSON off the main thread and passes whatever it got, even an empty
     * string, on to ParserTask.
     */
    public class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... url) {
            String data = "";
            try {
                // makeserverConnection catches its own exceptions and returns an empty string on
                // any failure or non-200 reply; that empty string then fails JSON parsing in
                // ParserTask.
                data = makeserverConnection(url[0]);

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
                Toast.makeText(RouteSelectionActivity.this, "Network error... check internet", Toast.LENGTH_LONG).show();
            }
            return data;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);
        }
    }

    /**
     * Parses the directions JSON in the background, then on the main thread either plots the
     * routes or runs the key fallback.
     */
    public class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        /**
         * Set only when parsing finished without an exception; onPostExecute uses it to tell a
         * fresh result from a failure.
         */
        private boolean parsed = false;
        private HashMap<Integer, Long> parsedDistances = null;
        private HashMap<Integer, String> parsedSummaries = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            List<List<HashMap<String, String>>> parsedRoutes = null;
            try {
                JSONObject jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                // These three results are parsed on the background thread and stored in the
                // fields on the main thread in onPostExecute, where Plot reads them; the same
                // index picks one route in each. An exception leaves routes as it was, so a
                // failed first request reaches onPostExecute as null.
                parsedRoutes = parser.parse(jObject);
                parsedDistances = parser.distance;
                parsedSummaries = parser.routeSummary;
                parsed = true;


            } catch (Exception e) {
                e.printStackTrace();
            }
            return parsedRoutes;
        }

        @Override
        public void onPostExecute(List<List<HashMap<String, String>>> result) {
            // After a failed parse, the routes from an earlier successful request, if any, are
            // plotted again.
            if (parsed) {
                routes = result;
                routeDistances = parsedDistances;
                routeSummaries = parsedSummaries;
            } else {
                result = routes;
            }
            dismissProgressDialog();
            mMap.clear();

            // No routes at all. Under the first key, the failure is reported, the key switches to
            // the second and the whole chain, geocoding included, runs again from myLocation.
            // Under the second key, or under a key equal to neither, it stops with an error
            // dialog.
            if (result == null) {
                if(currentApiKey.equals(PreferenceUtils.getGoogleAPIKey1(RouteSelectionActivity.this))){
                    apiKey1Failed = true;

                    CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(RouteSelectionActivity.this, PreferenceUtils.getUserIdFromThePreference(RouteSelectionActivity.this), "GoogleAPIKey1", "null" , PreferenceUtils.getGoogleAPIKey1(RouteSelectionActivity.this));
                    commonExceptionHandler.saveExceptionToServer();


                    currentApiKey = PreferenceUtils.getGoogleAPIKey2(RouteSelectionActivity.this);
                    decodeAddress(myLocation, currentApiKey);
                } else if(currentApiKey.equals(PreferenceUtils.getGoogleAPIKey2(RouteSelectionActivity.this))){
                    apiKey2Failed = true;
                    CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(RouteSelectionActivity.this, PreferenceUtils.getUserIdFromThePreference(RouteSelectionActivity.this), "GoogleAPIKey2", "null" , PreferenceUtils.getGoogleAPIKey2(RouteSelectionActivity.this));
                    commonExceptionHandler.saveExceptionToServer();

                    CommonFunc.commonDialog(RouteSelectionActivity.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 121-a", false, RouteSelectionActivity.this, findViewById(R.id.activity_direction_content));
                } else{
                    CommonFunc.commonDialog(RouteSelectionActivity.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 121-b", false, RouteSelectionActivity.this, findViewById(R.id.activity_direction_content));
                }

                return;
            }

            // An empty list means the reply parsed but held no route; it is handled like the null
            // case, differing only in the reported value and the dialog code.
            if(result.isEmpty()){
                if(currentApiKey.equals(PreferenceUtils.getGoogleAPIKey1(RouteSelectionActivity.this))){
                    apiKey1Failed = true;

                    CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(RouteSelectionActivity.this, PreferenceUtils.getUserIdFromThePreference(RouteSelectionActivity.this), "GoogleAPIKey1", " " , PreferenceUtils.getGoogleAPIKey1(RouteSelectionActivity.this));
                    commonExceptionHandler.saveExceptionToServer();

                    currentApiKey = PreferenceUtils.getGoogleAPIKey2(RouteSelectionActivity.this);
                    decodeAddress(myLocation, currentApiKey);
                } else if(currentApiKey.equals(PreferenceUtils.getGoogleAPIKey2(RouteSelectionActivity.this))){
                    apiKey2Failed = true;

                    CommonExceptionHandler commonExceptionHandler = new CommonExceptionHandler(RouteSelectionActivity.this, PreferenceUtils.getUserIdFromThePreference(RouteSelectionActivity.this), "GoogleAPIKey2", " " , PreferenceUtils.getGoogleAPIKey2(RouteSelectionActivity.this));
                    commonExceptionHandler.saveExceptionToServer();

                    CommonFunc.commonDialog(RouteSelectionActivity.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 122-a", false, RouteSelectionActivity.this, findViewById(R.id.activity_direction_content));
                } else{
                    CommonFunc.commonDialog(RouteSelectionActivity.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 122-b", false, RouteSelectionActivity.this, findViewById(R.id.activity_direction_content));
                }

                return;
            }

            // Draws route 0 as the selected one, then frames the camera on its points.
            new PostioinCamara().execute(Plot(0));
        }
    }

    /**
     * Distance of the selected route in km with two decimals; set by Plot, null until the first
     * plot, and returned by the select button.
     */
    String distanceKm;
    /**
     * Redraws the map with route poly_line_number selected. The other routes get a thin grey
     * clickable line tagged with their index, and the selected one gets a wider blue line;
     * onPolylineClick reads the tag back. It also updates the summary text and both markers and
     * returns the selected route's points. routes, routeDistances and routeSummaries must already
     * be set and hold that index.
     */
    public List<LatLng> Plot(int poly_line_number)
    {
       // clear() removes every earlier polyline and marker, so each call rebuilds the whole
       // overlay.
       mMap.clear();

       // Metres to km with two decimals: 15230 m gives 15.23. String.format uses the default
       // locale, so the decimal mark may be a comma.
       distanceKm = String.format("%.2f", routeDistances.get(poly_line_number) * 0.001d);

       ArrayList<PolylineOptions> options = new ArrayList<>();

       for (int x = 0; x < routes.size(); x++) {
           // The selected index is skipped here and drawn after the loop with its own style.
           if (x != poly_line_number) {
               ArrayList<LatLng> points = new ArrayList<>();
               PolylineOptions lineOptions = new PolylineOptions();
               lineOptions.clickable(true);

               // Traversing through all the points of route x
               List<HashMap<String, String>> path = routes.get(x);

               for (int j = 0; j < path.size(); j++) {
                   HashMap<String, String> point = path.get(j);
                   // Each point map holds lat and lng as strings; parseDouble throws if either is
                   // missing.
                   double lat = Double.parseDouble(point.get("lat"));
                   double lng = Double.parseDouble(point.get("lng"));
                   LatLng position = new LatLng(lat, lng);

                   points.add(position);
               }

               // Adding all the points in the route to LineOptions
               lineOptions.addAll(points);

               lineOptions.width(7);
               lineOptions.color(Color.parseColor("#A9A9A9"));
               lineOptions.jointType(JointType.ROUND);

               // The tag is the route index, which onPolylineClick turns back into an int.
               mMap.addPolyline(lineOptions).setTag(x);
               lineOptions.getPoints();
           }
       }

       ArrayList<LatLng> points = new ArrayList<>();
       PolylineOptions lineOptions = new PolylineOptions();
       lineOptions.clickable(true);

       // Traversing through all the points of the selected route
       List<HashMap<String, String>> path = routes.get(poly_line_number);

       for (int j = 0; j < path.size(); j++) {
           HashMap<String, String> point = path.get(j);
           double lat = Double.parseDouble(point.get("lat"));
           double lng = Double.parseDouble(point.get("lng"));
           LatLng position = new LatLng(lat, lng);

           points.add(position);
       }

       // Adding all the points in the route to LineOptions
       lineOptions.addAll(points);

       lineOptions.width(10);
       lineOptions.color(Color.parseColor("#1E90FF"));
       lineOptions.jointType(JointType.ROUND);
       options.add(lineOptions);

       mMap.addPolyline(lineOptions).setTag(poly_line_number);
       // These points are returned and become the camera bounds computed in PostioinCamara.
       List<LatLng> polyenpoints = lineOptions.getPoints();
       ((TextView) findViewById(R.id.route_summary_txt)).setText(distanceKm + " - " + routeSummaries.get(poly_line_number));
       tempDistanceAndTimeStorage = "Distance : " + distanceKm;
       Log.d("DistanceAndTimeStorage", tempDistanceAndTimeStorage);

       // The first call creates both markers; later calls create them again, since clear() above
       // has already taken the old ones off the map.
       if (markerMyLoc == null) {
           markerMyLoc = mMap.addMarker(new MarkerOptions().position(latLngMyLocTemp).draggable(true).title("Starting Point").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
       } else {
           if (markerClientLoc.isVisible())
               markerClientLoc.remove();

           markerClientLoc = null;
           markerMyLoc = mMap.addMarker(new MarkerOptions().position(latLngMyLocTemp).draggable(true).title("Starting Point").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
           markerMyLoc.setPosition(latLngMyLocTemp);
       }

       // The destination marker opens its info window, so its Destination title shows right away.
       if (markerClientLoc == null) {
           markerClientLoc = mMap.addMarker(new MarkerOptions().position(latLngClientLocTemp).draggable(true).title("Destination").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
           markerClientLoc.showInfoWindow();
       } else {
           if (markerClientLoc.isVisible())
               markerClientLoc.remove();

           markerClientLoc = null;
           markerClientLoc = mMap.addMarker(new MarkerOptions().position(latLngClientLocTemp).draggable(true).title("Destination").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
           markerClientLoc.setPosition(latLngClientLocTemp);
       }

        return polyenpoints;
    }

    /**
     * Finds the selected route's bounding box in the background, then fits the camera to it and
     * limits the camera target to it on the main thread.
     */
    class  PostioinCamara extends AsyncTask<List<LatLng> , Void, Boolean> {

       Double maxLat = null;
       Double minLat  = null;
       Double maxLng = null;
       Double minLng = null;

       @Override
       protected void onPreExecute() {
           super.onPreExecute();
       }

       @Override
       protected Boolean doInBackground(List<LatLng> ...objlist) {

           // The list must hold at least one point: the four extremes start as null and are
           // unboxed in onPostExecute.
           List<LatLng> poly_points = objlist[0];

           for(LatLng latLng : poly_points)
           {
               // Running minimum and maximum, with the first point seeding all four. For points
               // (12.9, 77.6) and (13.1, 77.4), the box runs from latitude 12.9 to 13.1 and
               // longitude 77.4 to 77.6.
               maxLat = maxLat != null ? Math.max(latLng.latitude, maxLat) : latLng.latitude;
               
               minLat = minLat != null? Math.min(latLng.latitude, minLat) : latLng.latitude;

               maxLng = maxLng != null ? Math.max(latLng.longitude, maxLng) : latLng.longitude;

               minLng = minLng != null ? Math.min(latLng.longitude, minLng) : latLng.longitude;
           }

           return true;
       }

       @Override
       protected void onPostExecute(Boolean result) {
          super.onPostExecute(result);
          dismissProgressDialog();

          LatLngBounds.Builder builder = new LatLngBounds.Builder();
          // Two opposite corners are enough for the builder to span the whole box.
          builder.include(new LatLng(maxLat, maxLng));
          builder.include(new LatLng(minLat, minLng));
          LatLngBounds bounds = builder.build();

          // Padding is 50 pixels. moveCamera jumps to the bounds, animateCamera targets the same
          // bounds again, and setLatLngBoundsForCameraTarget keeps later panning of the camera
          // target inside the route's box.
          mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
          mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
          mMap.setLatLngBoundsForCameraTarget(bounds);
       }
    }


    /**
     * Plain GET with 60-second connect and read timeouts, wrapped for Firebase Performance
     * monitoring. The body is read only on HTTP 200, with lines joined without separators; any
     * other status or any exception yields an empty string, and the connection is disconnected in
     * every case.
     */
    public String makeserverConnection(String _url) {
        String results = "";
        HttpURLConnection con = null;
        try {
            URL url = new URL(_url);
            con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            con.setReadTimeout(60000);
            con.setConnectTimeout(60000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setDoOutput(false);

            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                while ((inputLine = reader.readLine()) != null) {
                    results += inputLine;
                }
                reader.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null)
                con.disconnect();
        }


        return results;
    }

    /**
     * Handles the navigation and direction buttons by view id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.activity_direction_navigat_float_button:
                if(latLngClientLocTemp != null) {
                    try {
                        // Opens an app that handles geo: URIs with a pin at the destination,
                        // labelled with the text in parentheses.
                        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + latLngClientLocTemp.latitude + "," + latLngClientLocTemp.longitude + "(Test location)"));
                        startActivity(intent);
                    }
                    catch (NumberFormatException nbe) {
                        CommonFunc.commonDialog(this, getString(R.string.alert), getString(R.string.justErrorCode) + " 83", false, this, findViewById(R.id.activity_direction_content));
                    }
                }
                else
                    CommonFunc.commonDialog(this, getString(R.string.alert), "Location not routed... but you can continue..", false, this, findViewById(R.id.activity_direction_content));
                break;

            case R.id.activity_direction_button_id:
                // Unless the last fix was mocked, passes both route ends, the meeting id and name
                // from the MEETING_MODEL extra, and the MOT and MOT_Id extras to the presenter.
                if(!isMockLocEnable) {
                    directionPresentor.OnMapButtonClickHappened(this, latLngMyLocTemp, latLngClientLocTemp, ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getMeetingID(), getIntent().getStringExtra("MOT"), ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName(), isMockLocEnable, getIntent().getIntExtra("MOT_Id", 0));
                }
                else {
                    dismissProgressDialog();
                    Toast.makeText(RouteSelectionActivity.this, "Please disable fake location", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Runs once the map fragment is ready; only then can the location chain start, because its
     * later steps draw on mMap.
     */
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.setBuildingsEnabled(true);
        connectToGoogleApiClient();
        mMap.setOnPolylineClickListener(this);
    }

    /**
     * Replots with the tapped route selected, using the index stored as its tag. The camera stays
     * where it is, and distanceKm changes, so the select button now returns the tapped route.
     */
    @Override
    public void onPolylineClick(Polyline polyline) {
        Plot(Integer.parseInt((polyline.getTag().toString())));

    }

    /**
     * Replaces the content of activity_direction_content with the fragment, optionally adding it
     * to the back stack under the same tag.
     */
    public void attachFragment(Fragment fragment, boolean isNeedAddToBackStack, String tag, @Nullable Bundle arguments) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.activity_direction_content, fragment, tag);
        if (isNeedAddToBackStack)
            ft.addToBackStack(tag);
        ft.commit();
    }
    /**
     * Rebuilds the destination from the extras and restarts the location chain that onStop tore
     * down; while mMap is still null, onMapReady starts the chain instead.
     */
    @Override
    public void onResume()
    {
            super.onResume();
            latLngClientLocTemp = new LatLng(Double.parseDouble(currentUserLatText), Double.parseDouble(currentUserLocText));
            if (mMap != null)
                connectToGoogleApiClient();


    }
    /**
     * Stops location updates, disconnects the client, stops the presenter if one exists, and
     * clears the dialog so the next onResume can start a fresh chain.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopLocationUpdates();

        if (directionPresentor != null) {
            directionPresentor.onStopMvpPresentor();
        }

        dismissProgressDialog();
    }
}
