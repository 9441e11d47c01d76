/*
 * Activity that finds the device's current position, lists the locally stored clients within 10 km
 * of it, and returns the client the user picks as the activity result. Startup connects a Play
 * services client, checks location settings and takes one fused location fix. It then stops
 * updates and reads the offline database on a background task, filtering by great-circle distance
 * into two pairs of parallel lists: the full nearby set, and the subset matching the name search.
 * Tagging a client opens a map picker, posts the chosen point to the server, fetches the client
 * list the server returns, syncs it into the offline database and then returns the tagged client.
 * The header address comes from the platform geocoder, or from the Geocoding web service when that
 * finds nothing. Many of these steps share one progress dialog, and a separate loading dialog from
 * onCreate is hidden when a list load finishes.
 */
package com.jalrera.travelizepremiumplusbeta.activitysforresults;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.CommRespModel;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.model.CustomerModel;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.ConstantUtils;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;
import com.varshavikshith.commonplacepicker.PlacePickMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearbyClients extends SupportActivity implements SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared by openPlacePicker's startActivityForResult and the check in onActivityResult. The
     * two must stay equal for a picked point to reach tagTheClient.
     */
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    private SearchView searchView = null;
    /**
     * Last fix delivered by locationCallback. Currentlat and CurrentLng hold the same coordinates,
     * and they are what the distance filter reads.
     */
    private Location locationOfUserCurrentLoc = null;
    private boolean isMockLocEnabled = false;
    /**
     * Built fresh by each checkForLocationSettings call and reused by getLastLocation, so a
     * settings check must run before updates are requested.
     */
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    /**
     * Kept in fields so onStop can cancel the tag request and the list-update request while they
     * are in flight. Both callbacks return early on a cancelled call.
     */
    private Call<CommRespModel> CallToTagTheUser = null;
    private Call<CustomerModel> customerDataModelCallToUpdate = null;
    private AddNewDataToDatabase addNewDataToDatabaseAsyncTask = null;
    /**
     * Replaced with a new list on each successful update fetch, and filled before the sync task is
     * built.
     */
    private ArrayList<CustomerDataModel> customerDataModelsToPassNewelyAddedDataToAsynctask = new ArrayList<>();
    private Dialog dialogProgress = null;
    /**
     * customerDataModelsGlobel with filteredDistances holds every client within 10 km.
     * customerDataModelsInAdapter with distances holds the subset matching the search text. Within
     * each pair, index i of the client list and index i of the distance list describe the same
     * client.
     */
    private ArrayList<CustomerDataModel> customerDataModelsInAdapter = new ArrayList<>();
    private ArrayList<CustomerDataModel> customerDataModelsGlobel = new ArrayList<>();
    private CustomerAdapter customerAdapter = null;
    /**
     * The client whose tag button or alert was last used. onActivityResult passes it to
     * tagTheClient once the map picker returns.
     */
    private CustomerDataModel tempCustomerDataModelForTag = null;
    private TextView textViewForSearch = null;
    private OfflineDatabase offlineDatabase = null;
    private AttachTheClientToView attachTheClientToView = null;
    /**
     * Text copy of the last tag request, attached to the error reports sent from tagTheClient's
     * callbacks.
     */
    private String Data = null;
    /**
     * Both start at 0.0 until the first location fix, so a list load before then measures
     * distances from latitude 0, longitude 0.
     */
    private Double Currentlat = 0.0, CurrentLng = 0.0;
    private GoogleApiClient googleApiClient = null;
    private boolean isGettingLocToCalDistanceFromCurrentPlace = false;
    private Dialog dialog = null;
    /**
     * Loading dialog shown from onCreate. Only AttachTheClientToView.onPostExecute dismisses it.
     */
    private ProgressDialog thedialog = null;
    private android.location.Location currentLocation = null;
    /**
     * At most one task of each geocoding kind is tracked. decodeAddress starts a new one only when
     * the tracked one is not running.
     */
    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;
    private ReverseGeocodingTask reverseGeocodingTask = null;
    String latitudeText, longitudeText;
    ArrayList<String> filteredDistances = new ArrayList<>();
    ArrayList<String> distances = new ArrayList<>();
    /**
     * Read from the "CalledElement" intent extra in onCreate and handed to setTheRes when a client
     * is returned.
     */
    private String PassedElement = null;

    /**
     * For each location in a batch, this callback stores the fix and starts reverse geocoding. It
     * then writes the address or the raw coordinates into the header and stops updates, which also
     * starts a client list load.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                locationOfUserCurrentLoc = location;
                //save to global variable
                if (Build.VERSION.SDK_INT >= 18) {
                    // isFromMockProvider exists only from API 18, hence the version check.
                    isMockLocEnabled = location.isFromMockProvider();
                }

                // Any value other than "GOOGLE_API" routes decodeAddress to the on-device
                // ReverseGeocodingTask first.
                decodeAddress(new LatLng(location.getLatitude(), location.getLongitude()), "ANDROID_API");


                // Stored before stopLocationUpdates below, so the list load it starts measures
                // from this fix.
                Currentlat = location.getLatitude();
                CurrentLng = location.getLongitude();


                // Offline, the header shows the coordinates as text instead of a looked-up
                // address.
                if (NetworkUtils.isConnected(NearbyClients.this)) {

                    ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id))
                            .setText(
                                    getaddress(NearbyClients.this, latitudeText, longitudeText)
                            );

                } else {
                    ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id))
                            .setText(
                                    "\nLatitude: "
                                            + String.valueOf(Currentlat)
                                            + "\nLongitude: "
                                            + String.valueOf(CurrentLng));
                }
                // Called inside the loop, so every location in the batch triggers a list load.
                // getTheCustomerListFromTheServer cancels an earlier pending or running load
                // before starting the next.
                stopLocationUpdates();


            }
        }
    };

    /**
     * Asks Play services whether the device settings allow a high-accuracy request, and starts
     * location updates if they do. If the settings can be changed, it shows the system dialog with
     * a request code chosen by isFromAddNewClient; OnGpsStatusChange maps those two codes back to
     * the same flag. A failure that cannot be resolved shows an error dialog.
     */
    private void checkForLocationSettings(final boolean isFromAddNewClient) {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        com.google.android.gms.location.SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {

                try {

                    // getResult with ApiException.class rethrows the task's failure as an
                    // ApiException, so reaching the next line means the settings are already
                    // satisfied.
                    task.getResult(ApiException.class);

                    getLastLocation();

                } catch (ApiException exception) {

                    // The progress dialog is hidden before any resolution or error dialog appears.
                    dismissProgressDialog();

                    // Only RESOLUTION_REQUIRED and SETTINGS_CHANGE_UNAVAILABLE are handled. Any
                    // other status code leaves the screen with no dialog and no location request.
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // The cast and startResolutionForResult can each fail, and both
                                // failures end in the same error dialog.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                if (isFromAddNewClient) {

                                    // The chosen request code tells OnGpsStatusChange which flag
                                    // to use when it checks the settings again.
                                    resolvable.startResolutionForResult(
                                            NearbyClients.this,
                                            ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT
                                    );

                                } else {
                                    resolvable.startResolutionForResult(
                                            NearbyClients.this,
                                            ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_DIRECT_VISIT
                                    );
                                }
                            } catch (IntentSender.SendIntentException sendEx) {

                                CommonFunc.commonDialog(
                                        NearbyClients.this,
                                        "GPS not working in your device. Please refresh your device",
                                        getString(R.string.justErrorCode) + " 99",
                                        false,
                                        NearbyClients.this,
                                        findViewById((R.id.activity_nearbyclients_top_view_id))
                                );
                            } catch (ClassCastException cce) {

                                CommonFunc.commonDialog(
                                        NearbyClients.this,
                                        "GPS not working in your device. Please refresh your device",
                                        getString(R.string.justErrorCode) + " 99",
                                        false,
                                        NearbyClients.this,
                                        findViewById((R.id.activity_nearbyclients_top_view_id))
                                );
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied and cannot be fixed from here.

                            CommonFunc.commonDialog(
                                    NearbyClients.this,
                                    "GPS not working in your device. Please refresh your device",
                                    getString(R.string.justErrorCode) + " 87",
                                    false,
                                    NearbyClients.this,
                                    findViewById((R.id.activity_nearbyclients_top_view_id))
                            );
                            break;
                    }
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.content_support);
        // Inflates this screen's layout into the base activity's content_support container, so the
        // shared toolbar and frame stay around it.
        getLayoutInflater().inflate(R.layout.activity_nearby_clients, mainLayout);

        // The 10 km in the title matches the threshold in AttachTheClientToView; change both
        // together.
        getSupportActionBar().setTitle("Nearby Clients (< 10 kms)");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //close the activity
                onBackPressed();
            }
        });

        // Must run before any list load, because AttachTheClientToView writes into the
        // textViewForSearch set up here.
        settingTheSearchView();

        // Non-cancellable and shown at once. It stays up until a list load reaches onPostExecute.
        thedialog = new ProgressDialog(this);
        thedialog.setCancelable(false);
        thedialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        thedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        thedialog.setContentView(R.layout.loaging_layout);
        thedialog.show();

        //paas through intent
        PassedElement = getIntent().getStringExtra("CalledElement");


        // onResume runs after onCreate and calls this too. connectGoogleApiClient disconnects the
        // earlier client before building a new one, so only the last one stays connected.
        connectToGoogleApiClientAndGetTheAddress(false);


        ((SwipeRefreshLayout) findViewById(R.id.activity_business_add_products_swip_refresh_id))
                .setOnRefreshListener(this);

        // The location flow started above completes on the main thread after onCreate returns, so
        // this field is set before any list load reads it.
        offlineDatabase = new OfflineDatabase(NearbyClients.this);
    }

    /**
     * Records the flag and connects only when Play services are available. Otherwise the flag goes
     * back to false, and no location request or list load starts from here.
     */
    private void connectToGoogleApiClientAndGetTheAddress(boolean getAddressOrCalCulFromCurrentPlace) {
        isGettingLocToCalDistanceFromCurrentPlace = getAddressOrCalCulFromCurrentPlace;
        if (CommonFunc.isGooglePlayServicesAvailable(NearbyClients.this)) {
            connectGoogleApiClient();
        } else {

            isGettingLocToCalDistanceFromCurrentPlace = false;
        }
    }

    /**
     * Builds a client for the location API whose onConnected starts the settings check with the
     * flag false. On connection failure it shows a toast, drops the client and hides the progress
     * dialog.
     */
    private void connectGoogleApiClient() {

        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        // A new client is built on every call, because the old one was just disconnected.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {

                        //check for location settings
                        checkForLocationSettings(false);
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {


                        Toast.makeText(NearbyClients.this, "Google play service not responding... please refresh your mobile", Toast.LENGTH_LONG).show();

                        // Clearing the field means the next call skips the disconnect step.
                        googleApiClient = null;
                        dismissProgressDialog();
                    }
                }).build();

        googleApiClient.connect();
    }

    /**
     * Submitting does nothing extra, because filtering already happens on every text change.
     * Returning false lets SearchView handle the submit as usual.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Rebuilds the shown pair of lists from the full pair, using a case-insensitive substring
     * match on the client name. Example: full names "North Depot", "South Depot" and "Main Store"
     * with distances "2.1", "4.7" and "8.3". The text "depot" keeps indices 0 and 1, so the shown
     * lists become the two depots with "2.1" and "4.7". Empty text matches every name.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        customerDataModelsInAdapter.clear();
        distances.clear();

        for (int i = 0; i < customerDataModelsGlobel.size(); i++) {

            if (customerDataModelsGlobel.get(i).getCustomerName().toLowerCase().contains(newText.toLowerCase())) {

                //adding matching element to the ArrayList which is passed to the Adapter
                customerDataModelsInAdapter.add(customerDataModelsGlobel.get(i));
                // Index i is read from filteredDistances because it runs parallel to
                // customerDataModelsGlobel, which keeps each shown client next to its own
                // distance.
                distances.add(filteredDistances.get(i));
            }
        }


        // If no list has been attached yet, the adapter is created on the first change. Otherwise
        // the existing adapter redraws from the rebuilt lists.
        if (customerAdapter != null) {
            customerAdapter.notifyDataSetChanged();
        } else {

            customerAdapter = new CustomerAdapter();
            ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id))
                    .setLayoutManager(new LinearLayoutManager(
                            NearbyClients.this
                            , LinearLayoutManager.VERTICAL
                            , false));
            ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id))
                    .setAdapter(customerAdapter);
        }

        // false leaves SearchView's default handling in place.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only results from the map picker are handled here; other request codes go only to super.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {

                // Coordinates default to 0 when the picker omits them, which the list later treats
                // as untagged ("0.0").
                double latitude = data.getDoubleExtra("SELECT_LOCATION_LATITUDE", 0);
                double longitude = data.getDoubleExtra("SELECT_LOCATION_LONGITUDE", 0);
                // String.valueOf turns a missing address extra into the text "null" rather than a
                // null argument.
                tagTheClient(String.valueOf(data.getStringExtra("PLACE_PICKER_ADDRESS"))
                        , String.valueOf(latitude)
                        , String.valueOf(longitude)
                        , tempCustomerDataModelForTag
                );

            } else if (resultCode == RESULT_CANCELED) {

                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Sets the search hint and makes typed text black by finding the platform's internal query
     * text view by its resource name. It then registers this activity for query changes.
     */
    private void settingTheSearchView() {
        searchView = ((SearchView) findViewById(R.id.activity_business_add_products_searchview_id));

        // The two-argument Html.fromHtml exists only from API 24, so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


            searchView.setQueryHint(Html.fromHtml("<font color = #0000>Search by client name</font>", Html.FROM_HTML_MODE_LEGACY));


        } else {

            searchView.setQueryHint(Html.fromHtml("<font color = #0000>Search by client name</font>"));
        }


        // use this method to search for textview Id
        int id = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);

        // textViewForSearch is later written by AttachTheClientToView to pre-fill the search.
        textViewForSearch = (TextView) searchView.findViewById(id);
        textViewForSearch.setTextColor(Color.BLACK);


        searchView.setOnQueryTextListener(NearbyClients.this);
    }

    /**
     * The swipe spinner is cleared at once because getTheUpdatedList shows its own progress
     * dialog. Passing null makes the sync end with a fresh list load instead of returning a
     * client.
     */
    @Override
    public void onRefresh() {

        ((SwipeRefreshLayout) findViewById(R.id.activity_business_add_products_swip_refresh_id))
                .setRefreshing(false);

        getTheUpdatedList(null);
    }

    /**
     * Starts continuous updates on the calling thread's looper, using the request built by
     * checkForLocationSettings. locationCallback removes them after the first result.
     */
    private void getLastLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);


    }

    //loading the clients from the local database
    private void getTheCustomerListFromTheServer() {

        // A pending or running load is cancelled first, so only the newest load's onPostExecute
        // updates the lists and the adapter. An AsyncTask instance can run only once, so a new one
        // is built each time.
        if (attachTheClientToView != null) {

            if (attachTheClientToView.getStatus() == AsyncTask.Status.PENDING
                    || attachTheClientToView.getStatus() == AsyncTask.Status.RUNNING) {

                attachTheClientToView.cancel(true);
                attachTheClientToView = null;
            }

            attachTheClientToView = new AttachTheClientToView();
        } else {
            attachTheClientToView = new AttachTheClientToView();
        }

        attachTheClientToView.execute();
    }


    /**
     * Besides removing updates, this is the step that starts the nearby client load, so removing
     * the call would leave the list empty after a fix.
     */
    private void stopLocationUpdates() {
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(locationCallback);


        getTheCustomerListFromTheServer();
    }


    @Override
    public void onResume() {
        // Runs on every return to the screen, so each resume takes a new fix and reloads the list.
        super.onResume();

        connectToGoogleApiClientAndGetTheAddress(false);
    }

    @Override
    public void onStop() {
        // Cancelling here makes the request callbacks see isCanceled and return without showing
        // dialogs after the screen stops.
        super.onStop();

        //if call to server is initiated then cancel it
        if (CallToTagTheUser != null) {

            CallToTagTheUser.cancel();
        }

        if (customerDataModelCallToUpdate != null) {

            customerDataModelCallToUpdate.cancel();
        }

        dismissProgressDialog();
    }

    //database updation
    class AddNewDataToDatabase extends AsyncTask<CustomerDataModel, Void, CustomerDataModel> {

        // Each task keeps the list that was current when it was created.
        private final ArrayList<CustomerDataModel> customerDataModelsToPassNewelyAddedDataToAsynctask = NearbyClients.this.customerDataModelsToPassNewelyAddedDataToAsynctask;

        /**
         * Applies each fetched record to the offline database. "NewClient" records are inserted
         * unless a client with the same ID already exists. "UpdatedClient" records are deleted
         * when their status is "0" and otherwise get their latitude, longitude and location
         * updated. Records with any other flag are skipped. The parameter is not read here; it is
         * only handed back as the result.
         */
        @Override
        protected CustomerDataModel doInBackground(CustomerDataModel... customerDataModels) {

            for (int i = 0; i < customerDataModelsToPassNewelyAddedDataToAsynctask.size(); i++) {

                if (customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getFlag().equals("NewClient")) {

                    if (!offlineDatabase.isClientNameAlreadyPresent(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getCustomerID())) {

                        offlineDatabase.addClientToDatabase(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i));
                    }

                } else if (customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getFlag().equals("UpdatedClient")) {

                    if (customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getStatus().equals("0")) {
                        //in status we receive 0 then we will go with deleting the client

                        offlineDatabase.deleteSingleClient(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getCustomerID());
                    } else {

                        offlineDatabase.updateClientsLatLngAndLoc(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i));
                    }
                }
            }

            // execute is always called with one argument, so index 0 exists. It is null when the
            // sync came from a refresh, and it is the tagged client after a tag.
            return customerDataModels[0];
        }

        @Override
        protected void onPostExecute(CustomerDataModel customerDataModel) {
            super.onPostExecute(customerDataModel);

            // Ends the progress dialog that getTheUpdatedList showed.
            dismissProgressDialog();


            // A non-null model means this sync followed a successful tag, so the tagged client is
            // returned to the caller. Null means a refresh, so the nearby list is reloaded from
            // the database.
            if (customerDataModel != null) {
                setTheRes(customerDataModel, PassedElement);
            } else {
                getTheCustomerListFromTheServer();
            }
        }
    }

    /**
     * Binds customerDataModelsInAdapter and distances, position by position, into selection_row
     * views. Both the tag button and the row read the holder's adapter position when they are
     * clicked.
     */
    public class CustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        class SelectionHolder extends RecyclerView.ViewHolder {
            private AppCompatTextView textView = null;
            private AppCompatTextView appCompatTextViewTag = null;
            private AppCompatTextView mobiletextview = null;
            private AppCompatTextView landlinetextview = null;
            private AppCompatTextView contactptextview = null;
            private AppCompatTextView locationtextview = null;
            private AppCompatTextView distancetextview = null;
            private LinearLayoutCompat linearLayoutCompatTag = null;
            private LinearLayoutCompat linearLayoutRow = null;
            private LinearLayoutCompat linearLayoutDistance = null;
            private LinearLayoutCompat linearLayoutLandline = null;

            /**
             * Looks up each row view once, so binding does not search the view hierarchy again.
             */
            public SelectionHolder(View itemView) {
                super(itemView);

                //object binding
                textView = (AppCompatTextView) itemView.findViewById(R.id.selection_row_textview_id);
                mobiletextview = (AppCompatTextView) itemView.findViewById(R.id.selection_mobile_textview_id);
                landlinetextview = (AppCompatTextView) itemView.findViewById(R.id.selection_landline_textview_id);
                contactptextview = (AppCompatTextView) itemView.findViewById(R.id.selection_contact_person_textview_id);
                locationtextview = (AppCompatTextView) itemView.findViewById(R.id.selection_location_textview_id);
                distancetextview = (AppCompatTextView) itemView.findViewById(R.id.selection_distance_textview_id);
                linearLayoutCompatTag = (LinearLayoutCompat) itemView.findViewById(R.id.selection_row_tag_loc_button);
                linearLayoutRow = (LinearLayoutCompat) itemView.findViewById(R.id.row_layout);
                linearLayoutDistance = (LinearLayoutCompat) itemView.findViewById(R.id.distance_layout);
                linearLayoutLandline = (LinearLayoutCompat) itemView.findViewById(R.id.landline_layout);
                appCompatTextViewTag = (AppCompatTextView) itemView.findViewById(R.id.selection_row_tag_textview);
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // The parent is passed with attach set to false, so RecyclerView adds the row itself
            // while the row keeps its layout parameters.
            View row = LayoutInflater.from(NearbyClients.this)
                    .inflate(R.layout.selection_row, parent, false);

            return new SelectionHolder(row);
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            // A client counts as untagged when either coordinate is exactly the string "0.0". The
            // button then reads "Tag"; otherwise it reads "Re-tag".
            if (customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLatitude().equals("0.0")
                    || customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLongitude().equals("0.0")
            ) {

                ((SelectionHolder) holder).appCompatTextViewTag
                        .setText("Tag");

            } else {

                ((SelectionHolder) holder).appCompatTextViewTag
                        .setText("Re-tag");

            }

            //setting on tag (location) button
            ((SelectionHolder) holder).linearLayoutCompatTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read when the click happens, not when the row was bound, so
                    // it follows the item if rows have moved.
                    openPlacePicker(holder.getAdapterPosition());
                }
            });

            ((SelectionHolder) holder).textView.setText(customerDataModelsInAdapter.get(holder.getAdapterPosition()).getCustomerName() + "");

            ((SelectionHolder) holder).mobiletextview.setText(customerDataModelsInAdapter.get(holder.getAdapterPosition()).getMobile() + "");

            ((SelectionHolder) holder).contactptextview.setText(customerDataModelsInAdapter.get(holder.getAdapterPosition()).getContactperson() + "");

            ((SelectionHolder) holder).locationtextview.setText(customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLocation() + "");

            // The landline row is shown only when the trimmed number has more than seven
            // characters. Null or shorter values hide it.
            if (customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLandline() != null
                    && customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLandline().trim().length() > 7) {

                ((SelectionHolder) holder).landlinetextview.setText(customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLandline() + "");
                ((SelectionHolder) holder).linearLayoutLandline.setVisibility(View.VISIBLE);
            } else {

                ((SelectionHolder) holder).linearLayoutLandline.setVisibility(View.GONE);
            }

            // Rounds to two significant digits. Example: "3.4567" becomes 3.5 and shows "3.5 Kms".
            // "0.00042" becomes 4.2E-4, whose double text form uses an exponent, so "0 Km" is
            // shown.
            BigDecimal bd = new BigDecimal(Double.parseDouble(distances.get(holder.getAdapterPosition())));
            String quant = String.valueOf(bd.round(new MathContext(2)).doubleValue());

            if (String.valueOf(quant).contains("E")) {

                ((SelectionHolder) holder).distancetextview.setText("0" + " Km");

            } else {

                ((SelectionHolder) holder).distancetextview.setText(quant + " Kms");
            }

            ((SelectionHolder) holder).linearLayoutDistance.setVisibility(View.VISIBLE);

            //setting on row click listener
            ((SelectionHolder) holder).linearLayoutRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Untagged clients cannot be chosen; the alert offers to open the map picker
                    // instead. Tagged clients are returned to the caller at once through
                    // setTheRes.
                    if (customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLatitude().equals("0.0")
                            || customerDataModelsInAdapter.get(holder.getAdapterPosition()).getLongitude().equals("0.0")) {

                        new AlertDialog.Builder(NearbyClients.this, R.style.DialogTheme)
                                .setTitle("Alert!!")
                                .setMessage(

                                        customerDataModelsInAdapter.get(holder.getAdapterPosition()).getCustomerName() + "'s location is not tagged. Please tag to continue."

                                )
                                .setCancelable(true)
                                .setPositiveButton("Tag", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();

                                        openPlacePicker(holder.getAdapterPosition());
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    } else {

                        // Returning here finishes the activity without syncing the database.
                        setTheRes(customerDataModelsInAdapter.get(holder.getAdapterPosition()), PassedElement);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return customerDataModelsInAdapter.size();
        }
    }

    /**
     * Opens the map picker for one shown client, but only when the check-in test and the location
     * permission test both pass. The client is kept in tempCustomerDataModelForTag because the
     * picker's result arrives later in onActivityResult.
     */
    private void openPlacePicker(int adapterPosition) {
        if (PreferenceUtils.getIsUserCheckedInManually(NearbyClients.this, true, NearbyClients.this,
                findViewById(R.id.activity_nearbyclients_top_view_id), getString(R.string.please_check_in),
                getString(R.string.checkin_button_name))) {

            if (PermissionUtils.checkLoactionPermission(NearbyClients.this)) {
                try {

                    tempCustomerDataModelForTag = customerDataModelsInAdapter.get(adapterPosition);

                    Intent i = new Intent(NearbyClients.this, PlacePickMap.class);
                    i.putExtra("GOOGLE_MAPS_KEY", getString(R.string.google_maps_key));
                    // The result returns to onActivityResult under
                    // PLACE_AUTOCOMPLETE_REQUEST_CODE.
                    startActivityForResult(i, PLACE_AUTOCOMPLETE_REQUEST_CODE);

                } catch (Exception e) {

                    // Any exception while starting the picker ends in this dialog, and no request
                    // is made.
                    CommonFunc.commonDialog(
                            NearbyClients.this,
                            getString(R.string.alert),
                            "Google play service is not available",
                            false,
                            NearbyClients.this,
                            findViewById(R.id.activity_nearbyclients_top_view_id));

                }
            } else {

                // When permission is missing, only the permission dialog is shown and no picker
                // opens.
                PermissionUtils.openPermissionDialog(NearbyClients.this,
                        "Please grant location permission");
            }
        }
    }


    /**
     * Shows the progress dialog and posts the picked address and coordinates for the client. On
     * success it copies them into the client model and fetches the updated list with that model,
     * which ends with the model being returned. Server rejections and HTTP errors show a dialog
     * and send an error report carrying Data. Network failures show a dialog and send a report
     * only while a connection exists.
     */
    private void tagTheClient(String adressString, String latitude, String longitude, CustomerDataModel customerModelToUpdate) {


        //showing the progressDialog
        showProgressDialog();

        // Double quotes are stripped from the address only in this request. Longitude comes before
        // latitude in this argument list.
        CallToTagTheUser = ApiUtils.getAPIService("https://accounts.clientportal.example/premiumplusbetaclient/api/user/PostTagClient/").postToTagTheClient(
                adressString.replace("\"", ""),
                longitude,
                latitude,
                String.valueOf(customerModelToUpdate.getCustomerID()),
                String.valueOf(PreferenceUtils.getUserIdFromThePreference(NearbyClients.this)));

        // Data keeps the address as given, quotes included, and serves only as a text copy for
        // error reports.
        Data = String.format("{\"Location\":\"%s\",\"Longitude\":\"%s\",\"Latitude\":\"" +
                        "%s\",\"ClientID\":\"%s\"" +
                        ",\"UserId\":\"%s\"}",

                adressString,
                longitude,
                latitude,
                String.valueOf(customerModelToUpdate.getCustomerID()),
                String.valueOf(PreferenceUtils.getUserIdFromThePreference(NearbyClients.this)));

        CallToTagTheUser.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {

                dismissProgressDialog();

                if (response.isSuccessful()) {

                    // success is compared as a number here, while getTheUpdatedList compares its
                    // response's success as the string "1".
                    if (response.body().getSuccess() == 1) {

                        // The model changes only after the server accepts, so a failed tag leaves
                        // the shown client as it was.
                        customerModelToUpdate.setLatitude(latitude);
                        customerModelToUpdate.setLongitude(longitude);
                        customerModelToUpdate.setLocation(adressString);
                        getTheUpdatedList(customerModelToUpdate);
                    } else {

                        CommonFunc.commonDialog(
                                NearbyClients.this,
                                getString(R.string.alert),
                                response.body().getMsg(),
                                false,
                                NearbyClients.this,
                                findViewById(R.id.activity_nearbyclients_top_view_id));

                        // The server's own message is shown to the user and also sent in the
                        // report.
                        new CommonExceptionHandler(NearbyClients.this
                                , PreferenceUtils.getUserIdFromThePreference(NearbyClients.this),
                                "PostTagClient/",
                                response.body().getMsg(),
                                Data)
                                .saveExceptionToServer();
                    }

                } else {


                    CommonFunc.commonDialog(
                            NearbyClients.this,
                            getString(R.string.internalError),
                            getString(R.string.justErrorCode) + " 115",
                            false,
                            NearbyClients.this,
                            findViewById(R.id.activity_nearbyclients_top_view_id));

                    new CommonExceptionHandler(NearbyClients.this
                            , PreferenceUtils.getUserIdFromThePreference(NearbyClients.this),
                            "PostTagClient/",
                            "Response is unsuccessfull",
                            Data)
                            .saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // A call cancelled in onStop ends here, without a dialog or a report.
                if (call.isCanceled()) return;

                dismissProgressDialog();

                CommonFunc.commonDialog(
                        NearbyClients.this,
                        getString(R.string.noInternetAlert),
                        getString(R.string.noInternetMessage) + " 114",
                        true,
                        NearbyClients.this,
                        findViewById(R.id.activity_nearbyclients_top_view_id));

                if (NetworkUtils.isConnected(NearbyClients.this)) {
                    new CommonExceptionHandler(NearbyClients.this
                            , PreferenceUtils.getUserIdFromThePreference(NearbyClients.this),
                            "PostTagClient/",
                            t.getMessage(),
                            Data)
                            .saveExceptionToServer();
                }
            }
        });

    }


    /**
     * Fetches the client list from the update endpoint, sending the current timestamp, user ID and
     * subscription ID. A non-empty result goes to AddNewDataToDatabase together with
     * customerDataModel. A null data list, an empty list, a success value other than "1" or an
     * HTTP error each hide the progress dialog and show an error dialog.
     */
    private void getTheUpdatedList(CustomerDataModel customerDataModel) {


        showProgressDialog();


        customerDataModelCallToUpdate = ApiUtils.getAPIService("https://accounts.clientportal.example/premiumplusbetaclient/api/user/PostUpdatedAddedClientList/")

                .postToGetTheUpdatedList(
                        String.valueOf(CommonFunc.getCurrentSystemTimeStamp()),
                        PreferenceUtils.getUserIdFromThePreference(NearbyClients.this),
                        PreferenceUtils.getsubscriptionIdFromThePreference(NearbyClients.this));


        customerDataModelCallToUpdate.enqueue(new Callback<CustomerModel>() {
            @Override
            public void onResponse(Call<CustomerModel> call, Response<CustomerModel> response) {

                if (response.isSuccessful()) {

                    if (response.body().getSuccess().equals("1")) {

                        if (response.body().getData() != null) {

                            if (!response.body().getData().isEmpty()) {

                                //SYNC THE DATABASE
                                customerDataModelsToPassNewelyAddedDataToAsynctask = new ArrayList<>();
                                // AddNewDataToDatabase takes this list when it is created rather
                                // than its parameter, so the list must be filled before that.
                                customerDataModelsToPassNewelyAddedDataToAsynctask.addAll(response.body().getData());

                                // Any earlier sync still pending or running is cancelled. A
                                // cancelled AsyncTask does not reach onPostExecute, so only this
                                // newest task returns a client or reloads the list. All three
                                // branches start the task the same way.
                                if (addNewDataToDatabaseAsyncTask != null) {

                                    if (addNewDataToDatabaseAsyncTask.getStatus() == AsyncTask.Status.RUNNING
                                            || addNewDataToDatabaseAsyncTask.getStatus() == AsyncTask.Status.PENDING) {

                                        addNewDataToDatabaseAsyncTask.cancel(true);
                                        addNewDataToDatabaseAsyncTask = null;

                                        //new asynctask
                                        addNewDataToDatabaseAsyncTask = new AddNewDataToDatabase();
                                        addNewDataToDatabaseAsyncTask.execute(customerDataModel);

                                    } else {

                                        //new asynctask
                                        addNewDataToDatabaseAsyncTask = new AddNewDataToDatabase();
                                        addNewDataToDatabaseAsyncTask.execute(customerDataModel);
                                    }
                                } else {
                                    //new asynctask
                                    addNewDataToDatabaseAsyncTask = new AddNewDataToDatabase();
                                    addNewDataToDatabaseAsyncTask.execute(customerDataModel);
                                }

                            } else {

                                // An empty list is handled as an error: the model is not returned
                                // and the list is not reloaded.
                                dismissProgressDialog();

                                CommonFunc.commonDialog(
                                        NearbyClients.this,
                                        getString(R.string.internalError),
                                        getString(R.string.justErrorCode) + " 131",
                                        false,
                                        NearbyClients.this,
                                        findViewById(R.id.activity_nearbyclients_top_view_id));
                            }
                        } else {

                            dismissProgressDialog();

                            CommonFunc.commonDialog(
                                    NearbyClients.this,
                                    getString(R.string.internalError),
                                    getString(R.string.justErrorCode) + " 130",
                                    false,
                                    NearbyClients.this,
                                    findViewById(R.id.activity_nearbyclients_top_view_id));
                        }
                    } else {

                        dismissProgressDialog();

                        CommonFunc.commonDialog(
                                NearbyClients.this,
                                getString(R.string.internalError),
                                response.body().getErrorMsg(),
                                false,
                                NearbyClients.this,
                                findViewById(R.id.activity_nearbyclients_top_view_id));
                    }
                } else {

                    dismissProgressDialog();

                    CommonFunc.commonDialog(
                            NearbyClients.this,
                            getString(R.string.internalError),
                            getString(R.string.justErrorCode) + " 129",
                            false,
                            NearbyClients.this,
                            findViewById(R.id.activity_nearbyclients_top_view_id));
                }
            }

            @Override
            public void onFailure(Call<CustomerModel> call, Throwable t) {
                if (call.isCanceled()) return;

                dismissProgressDialog();

                CommonFunc.commonDialog(
                        NearbyClients.this,
                        getString(R.string.noInternetAlert),
                        getString(R.string.noInternetMessage) + " 128",
                        true,
                        NearbyClients.this,
                        findViewById(R.id.activity_nearbyclients_top_view_id));
            }
        });
    }

    /**
     * Reuses one dialog while it exists and shows it only if it is hidden, so several steps
     * calling this in a row still show a single dialog.
     */
    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = new Dialog(NearbyClients.this);
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }

        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }


    /**
     * Clearing the field makes the next showProgressDialog build a new dialog. Because the dialog
     * is shared, any step that finishes hides it for every other step still running.
     */
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            dialogProgress = null;
        }
    }

    //set the res
    private void setTheRes(CustomerDataModel customerDataModel, String passedElement) {

        // The client goes under "cust_model", so CustomerDataModel must be Parcelable or
        // Serializable for this putExtra to compile.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("cust_model", customerDataModel);
        setResult(RESULT_OK, returnIntent);
        // finish follows setResult, so the caller receives RESULT_OK with this intent.
        finish();
    }

    /**
     * Loads all clients from the offline database on a worker thread and keeps those within 10 km
     * of Currentlat and CurrentLng, together with their distances. On the main thread it swaps
     * them into both list pairs and attaches a new adapter.
     */
    class AttachTheClientToView extends AsyncTask<Void, Void, Boolean> {

        /**
         * Filled only in doInBackground and copied out in onPostExecute, so the shared lists
         * change only on the main thread.
         */
        private final ArrayList<CustomerDataModel> nearbyClients = new ArrayList<>();
        private final ArrayList<String> nearbyDistances = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {


            ArrayList<CustomerDataModel> customerDataModelsInDb = offlineDatabase.getClientsFromDB();

            // A null or empty database result returns false. onPostExecute then keeps the existing
            // lists but still attaches a new adapter.
            if (customerDataModelsInDb == null) {

                return false;
            } else {

                if (customerDataModelsInDb.isEmpty()) {

                    return false;
                } else {

                    for (CustomerDataModel customerDataModel : customerDataModelsInDb) {

                        // Coordinates are stored as strings and parsed here. An untagged client
                        // ("0.0", "0.0") is measured as a point at latitude 0, longitude 0.
                        if (distance(Double.parseDouble(customerDataModel.getLatitude()), Double.parseDouble(customerDataModel.getLongitude()), Currentlat, CurrentLng) < 10) {
                            // nearbyDistances is appended in the same step, so index i in one
                            // list matches index i in the other. onQueryTextChange relies on that
                            // pairing.
                            nearbyClients.add(customerDataModel);
                            // The distance is computed a second time for storage. It stays as
                            // full-precision text until onBindViewHolder rounds it.
                            nearbyDistances.add(String.valueOf(distance(Double.parseDouble(customerDataModel.getLatitude()), Double.parseDouble(customerDataModel.getLongitude()), Currentlat, CurrentLng)));
                        }
                    }

                    // true means the database had rows, even when none of them fall within 10 km;
                    // the lists are then replaced with empty ones.
                    return true;
                }
            }

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);


            // Ends the onCreate loading dialog once a load finishes.
            if (thedialog.isShowing()) {
                thedialog.dismiss();
            }


            dismissProgressDialog();

            // All four lists are cleared and refilled together so the indexes in each pair stay
            // aligned. The shown pair starts as a copy of the full pair, which drops any earlier
            // search filter.
            if (aBoolean) {
                customerDataModelsGlobel.clear();
                customerDataModelsInAdapter.clear();
                filteredDistances.clear();
                distances.clear();
                customerDataModelsGlobel.addAll(nearbyClients);
                filteredDistances.addAll(nearbyDistances);
                customerDataModelsInAdapter.addAll(customerDataModelsGlobel);
                distances.addAll(filteredDistances);
            }

            ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id))
                    .setLayoutManager(new LinearLayoutManager(
                            NearbyClients.this
                            , LinearLayoutManager.VERTICAL
                            , false));


            //adapter class onbject binding
            customerAdapter = new CustomerAdapter();

            //setting the adapter
            ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id))
                    .setAdapter(customerAdapter);

            // Setting the query text makes SearchView call onQueryTextChange, which narrows the
            // new list to clients whose names contain the passed name.
            if (getIntent().getStringExtra("clientName") != null && !getIntent().getStringExtra("clientName").isEmpty()) {

                textViewForSearch.setText(getIntent().getStringExtra("clientName"));
            }

        }
    }


    /**
     * @param lat1 location1 lat
     * @param lon1 location1 lng
     * @param lat2 location2 lat
     * @param lon2 location2 lng
     * @return distance in KM
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {


        // Spherical law of cosines: the cosine of the central angle between the points is turned
        // into an angle in degrees, and each degree is 60 nautical miles. Example: two points 0.1
        // degrees of latitude apart at the same longitude give 0.1 degrees, which is 6 nautical
        // miles, 6.909 statute miles and about 11.12 km, outside the 10 km filter.
        double theta = lon1 - lon2;
        double dist =
                Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can push the cosine just above 1 for identical or very close points, where acos
        // would return NaN. Clamping turns that case into 0 km.
        dist = Math.acos(Math.min(dist, 1.0));
        dist = rad2deg(dist);
        // statute miles, converted to kilometres
        dist = dist * 60 * 1.1515 * 1.609344;

        return dist;
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Builds a non-cancellable, transparent dialog into the dialog field without showing it.
     * dialogprogresscancel dismisses that same field, so dialogprogress must have run first.
     */
    public void dialogprogress() {
        dialog = new Dialog(NearbyClients.this);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.loaging_layout);
    }

    public void dialogprogresscancel() {

        dialog.dismiss();
    }

    //gps status change
    public void OnGpsStatusChange(int checkValue, int requestCodeValue) {


        // checkValue 0 runs the settings check again, choosing the flag from which of the two
        // settings request codes is given. A code that matches neither does nothing further.
        if (checkValue == 0) {

            dismissProgressDialog();
            if (requestCodeValue == ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT) {
                checkForLocationSettings(true);
            } else if (requestCodeValue == ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_DIRECT_VISIT) {
                checkForLocationSettings(false);
            }

        } else {

            //a non-zero code means success

            //show the progress dialog
            showProgressDialog();

            // Relies on the locationRequest built by the earlier settings check.
            getLastLocation();
        }
    }

    /**
     * A platform LocationListener that geocodes each location on the calling thread and writes the
     * first address line to the header, or null when none is found. It then updates Currentlat and
     * CurrentLng and reloads the nearby list.
     */
    class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            // Only builds the dialog field; it is not shown here.
            dialogprogress();

            ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id))
                    .setText("");


            Log.v("Longitude", "Longitude: " + loc.getLongitude());

            Log.v("Latitude", "Latitude: " + loc.getLatitude());

            Geocoder geocoder = new Geocoder(
                    getBaseContext(), Locale.getDefault());
            String OutputLocString = null;

            try {
                // An IOException is logged and leaves OutputLocString null, which clears the
                // header text below.
                List<Address> addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);

                if (addresses.size() > 0) {

                    System.out.println(addresses.get(0).getLocality());

                    OutputLocString = addresses.get(0).getAddressLine(0);

                    addresses.get(0).getLocality();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The coordinates are stored before the reload below, so the filter measures from this
            // location.
            Currentlat = loc.getLatitude();


            CurrentLng = loc.getLongitude();


            ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id))
                    .setText(OutputLocString);

            getTheCustomerListFromTheServer();
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }

    /**
     * Returns the first address line for the given coordinate strings. Any failure returns "NA": a
     * parse error, a geocoder error, or an empty result list, whose get(0) throws.
     */
    private String getaddress(Context mContext, String lat, String lng) {

        List<Address> addresses;
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lng), 1);
            String address = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            return address;
        } catch (Exception e) {
            e.printStackTrace();
            return "NA";
        }

    }

    /**
     * Performs a blocking GET, so it must run off the main thread, as AsyncTaskToGetTheAddress
     * does. The body is returned only for HTTP 200, built by joining readLine results with their
     * line breaks removed. Any other status or any exception yields the empty string, and the
     * connection is disconnected in every case.
     */
    public String makeserverConnection(String strRequestString) {
        String response = "";
        HttpURLConnection urlConection = null;
        try {

            urlConection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(strRequestString).openConnection()); // instrumentation
            // Both connecting and reading may each take up to 60 seconds before failing.
            urlConection.setReadTimeout(60000);
            urlConection.setConnectTimeout(60000);
            urlConection.setRequestMethod("GET");
            urlConection.setDoInput(true);
            urlConection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConection.setDoOutput(false);
            if (urlConection.getResponseCode() == 200) {

                BufferedReader br = new BufferedReader(new InputStreamReader(urlConection.getInputStream()));
                String strNew;
                while ((strNew = br.readLine()) != null) {
                    response = response + strNew;
                }
                br.close();
            }


        } catch (Exception excp) {
            excp.printStackTrace();
        } finally {
            if (urlConection != null) {
                urlConection.disconnect();
            }
        }

        return response;
    }

    /**
     * An AsyncTask class for accessing the GeoCoding Web Service
     */
    class AsyncTaskToGetTheAddress extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {


            // params[0] is the full request URL built by decodeAddress.
            return makeserverConnection(params[0]);
        }

        @Override
        protected void onPostExecute(String data) {
            // Shows the formatted_address of the first Geocoding result, or "NA" when there are no
            // results or the address is empty. An empty or malformed body throws JSONException,
            // which is logged and leaves the header text as it was.
            dismissProgressDialog();

            if (data != null) {
                try {

                    JSONObject jsonResponse = new JSONObject(data);

                    //now we need to retrieve the "results" from "jsonResponse"
                    JSONArray jsonArray = jsonResponse.getJSONArray("results");

                    //now if there is at least one element in "jsonArray"

                    if (jsonArray.length() > 0) {

                        //then from zero position we get the "formatted_address" elemnt which is showed in google map location

                        String address = jsonArray.getJSONObject(0).getString("formatted_address");

                        if (address != null && !address.isEmpty()) {

                            //then we simply add that address to the UI
                            ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id))
                                    .setText(String.valueOf(address));

                        } else {

                            ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id))
                                    .setText("NA");
                        }

                    } else {

                        ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id))
                                .setText("NA");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id))
                        .setText("NA");

            }
        }
    }

    //decode location address
    private void decodeAddress(LatLng latLng, String callFrom) {

        // The request URL carries the coordinate and the maps key from resources. callFrom picks
        // the route: "GOOGLE_API" uses this web request, and any other value uses the on-device
        // Geocoder.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
                + latLng.latitude + "," + latLng.longitude
                + "&key=" + getString(R.string.google_maps_key);


        if (callFrom.equals("GOOGLE_API")) {

            if (asyncTaskToGetTheAddress == null) {

                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(url);
            } else {

                // While a task of the same kind is running, the new request is dropped rather than
                // queued, so the header can end up showing an earlier coordinate's address.
                if (asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING) {

                    asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                    asyncTaskToGetTheAddress.execute(url);
                }
            }
        } else {

            if (reverseGeocodingTask == null) {

                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(latLng.latitude, latLng.longitude));
            } else {

                if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING) {

                    reverseGeocodingTask = new ReverseGeocodingTask();
                    reverseGeocodingTask.execute(new LatLng(latLng.latitude, latLng.longitude));
                }
            }
        }
    }

    /**
     * Looks up the coordinate with the platform Geocoder on a worker thread and joins the first
     * result's address lines with the system line separator. It returns "NA" when the lookup fails
     * or finds nothing, and onPostExecute then retries through the web geocoder. The coordinate is
     * kept in fields so that retry can reuse it.
     */
    class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {

        double latitude, longitude;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(LatLng... params) {
            Geocoder geocoder = new Geocoder(NearbyClients.this);

            latitude = params[0].latitude;
            longitude = params[0].longitude;


            List<Address> addresses = null;
            String addressText = "";
            try {

                 // An IOException leaves addresses null, which leads to the "NA" result below.
                 addresses = geocoder.getFromLocation(latitude, longitude, 1);

            } catch (IOException e) {

            }


            if (addresses != null && addresses.size() != 0) {

                Address address = addresses.get(0);

                ArrayList<String> addressFragments = new ArrayList<String>();

                // The bound is inclusive because getMaxAddressLineIndex returns the last index,
                // not a count.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                addressText = TextUtils.join(System.getProperty("line.separator"), addressFragments);


                return addressText;

            } else {

                return "NA";
            }

        }

        @Override
        protected void onPostExecute(String addressText) {
            // Hides the shared progress dialog, even though this task never showed it.
            dismissProgressDialog();

            System.out.println("-------aaaaaaaaaaaaaa------meeeting details----" + addressText);

            // Here "NA" marks a lookup miss. It sends the same coordinate to the web geocoder
            // instead of being shown.
            if (addressText.equals("NA")) {

                //so call the google Api
                decodeAddress(new LatLng(latitude, longitude),
                        "GOOGLE_API");
            } else {

                ((AppCompatTextView) findViewById(R.id.activity_meeting_details_current_loc_address_id))
                        .setText(String.valueOf(addressText));
            }
        }
    }
}
