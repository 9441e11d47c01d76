/*
 * Schedules a client meeting. The user picks a client and a purpose through picker activities,
 * chooses a date and time, and submits the form to the server; on success the screen starts a
 * service through CommonFunc and closes. A dialog lets the user create a new client instead. That
 * client's location comes either from a map picker or from the device position, which is
 * reverse-geocoded first by the Android Geocoder and then, if that finds nothing, by the Google
 * Geocoding web service. Every picker returns through onActivityResult, keyed by request code, and
 * fills customerDataModel, purposeList or the lat/lng strings that the two server posts later
 * read. The progress dialog, pending calls, location updates and geocoding tasks are shared across
 * these paths and are all torn down in onStop.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;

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
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientNameActForRes;
import com.jalrera.travelizepremiumplusbeta.activitysforresults.NearbyClients;
import com.jalrera.travelizepremiumplusbeta.activitysforresults.PurposeAddActForRes;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.CommRespModel;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.PurposeList;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, so onCreate registers it on every main-form view and
 * every tap is routed through the single switch in onClick.
 */
public class AddmeetingAct extends SupportActivity implements View.OnClickListener {
    /**
     * Request codes let onActivityResult tell which picker returned. The client code is reused
     * when the nearby-clients picker is chained and again when the picker is reopened after a new
     * client is saved, so all three results land in the same branch.
     */
    private final int REQ_CODE_TO_GET_THE_ClIENT_DATA = 11;
    private final int REQ_CODE_TO_GET_THE_PURPOSE_DATA = 12;
    /**
     * The progress dialog is created lazily by showProgressDialog and set back to null by
     * dismissProgressDialog. Its null state doubles as the "no location lookup in progress" flag
     * checked in connectToGoogleApiClientAndGetTheAddress.
     */
    private Dialog dialogProgress = null;
    /**
     * A new add-client dialog is built on each call to openAddCustomerDialog. The map, contact and
     * geocoding results write into whichever instance this field holds when they arrive.
     */
    private Dialog dialogAddClient = null;
    /**
     * Holds the JSON text of the most recent request, built only so that CommonExceptionHandler
     * can attach it to error reports. Each post overwrites it.
     */
    private String Data = null;
    /**
     * The pending Retrofit calls are kept so onStop can cancel them. A cancelled call ends in
     * onFailure, which returns early when isCanceled is true.
     */
    private Call<CommRespModel> CallpostAddTheNewClient = null;
    private Call<CommRespModel> CallpostScheduleMeeting = null;
    /**
     * The contact-picker request codes select which dialog field receives the picked number and
     * how its prefix is rewritten.
     */
    private static final int SELECT_MOBILE_CONTACT = 14;
    private static final int SELECT_LANDLINE_CONTACT = 15;
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    /**
     * Coordinates of the client being added, kept as strings because they are passed straight into
     * the request and the local database. openAddCustomerDialog resets both to "0.0", so a client
     * saved without picking or detecting a location carries those values.
     */
    private String lat = "0.0", lng = "0.0";
    /**
     * Set from the client picker or from the meetingModel extra in onCreate.
     * sendScheduledMeetToServer reads its latitude and longitude, so one of those paths must have
     * run before submission.
     */
    private CustomerDataModel customerDataModel = null;
    /**
     * Set only by the purpose picker. Its purpose ID is sent with the meeting.
     */
    private PurposeList purposeList = null;


    /**
     * Each request code is tested in its own if rather than an else chain. Only the branch whose
     * code matches does any work; some branches write into the add-client dialog and others into
     * the main form, depending on which picker was launched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Place Picker
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The map picker returns its choice as extras. Missing coordinates default to 0.0.
                // The address is shown in the dialog, and the coordinates are stored for
                // postNewClientTOServer.
                double selectLat = data.getDoubleExtra("SELECT_LOCATION_LATITUDE", 0.0);
                double selectLng = data.getDoubleExtra("SELECT_LOCATION_LONGITUDE", 0.0);
                String address = String.valueOf(data.getStringExtra("PLACE_PICKER_ADDRESS"));
                ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).setText(String.valueOf(address));
                this.lat = String.valueOf(selectLat);
                this.lng = String.valueOf(selectLng);
                // Clears any earlier "Please enter location" error now that the field holds an
                // address.
                if (((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_inputlayout_id)).isErrorEnabled()) {
                    ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_inputlayout_id)).setErrorEnabled(false);
                }

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(AddmeetingAct.this, "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == REQ_CODE_TO_GET_THE_ClIENT_DATA && resultCode == RESULT_OK) {
            // If the client picker comes back carrying the "NearbyClients" extra, it is asking for
            // the nearby list instead of returning a client. That activity is started under the
            // same request code, so the client it returns comes back through this branch without
            // the extra.
            if (!data.hasExtra("NearbyClients")) {
                // The mobile and location fields on the main form only show a toast when tapped,
                // so this branch and onCreate are where they get their values. The errors cleared
                // afterwards are the ones validateAll places on these layouts.
                customerDataModel = data.getParcelableExtra("cust_model");
                ((AppCompatAutoCompleteTextView) findViewById(R.id.activity_add_meeting_customer_name_edittext_id)).setText(customerDataModel.getCustomerName() + "");
                ((AppCompatEditText) findViewById(R.id.activity_add_meeting_mobile_no_edittext_id)).setText(customerDataModel.getMobile() + "");
                ((AppCompatEditText) findViewById(R.id.activity_add_meeting_location_edittext_id)).setText(customerDataModel.getLocation() + "");

                ((TextInputLayout) findViewById(R.id.activity_add_meeting_customer_name_input_id)).setErrorEnabled(false);
                ((TextInputLayout) findViewById(R.id.activity_add_meeting_mobile_no_inputlayout_id)).setErrorEnabled(false);
                ((TextInputLayout) findViewById(R.id.activity_add_meeting_location_inputlayout_id)).setErrorEnabled(false);
            } else {
                Intent in = new Intent(this, NearbyClients.class);
                startActivityForResult(in, REQ_CODE_TO_GET_THE_ClIENT_DATA);
            }
        }
        if (requestCode == REQ_CODE_TO_GET_THE_PURPOSE_DATA && resultCode == RESULT_OK) {
            // The purpose model is kept for its ID, and its text fills the read-only purpose
            // field. The error cleared is the one validateAll sets when the purpose is empty.
            purposeList = data.getParcelableExtra("purs_model");
            ((AppCompatEditText) findViewById(R.id.activity_add_meeting_purpose_id)).setText(purposeList.getPurpose() + "");
            ((TextInputLayout) findViewById(R.id.activity_add_meeting_purpose_inputlayout_id)).setErrorEnabled(false);
        }
        // This is the outcome of the location-settings prompt started in checkForLocationSettings.
        // If the user enabled location, updates start at once, reusing the locationRequest that
        // was already built; otherwise an alert asks for GPS access.
        if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_ADDMEETING) {
            if (RESULT_OK == resultCode) {
                getLastLocation();
            } else {
                CommonFunc.commonDialog(this, getString(R.string.alert), "Please grant GPS access", false, this, findViewById(R.id.activity_add_meeting_scroll_view));
            }
        }
        // Mobile contact result. This branch does not check resultCode. Any exception during the
        // lookup is printed and the dialog field is left as it was.
        if (requestCode == SELECT_MOBILE_CONTACT) {
            try {
                Uri contactData = data.getData();
                // Queries only the phone-number column of the picked entry. moveToNext moves to
                // the first row, and the cursor is closed whether or not a row was found.
                Cursor c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);

                if (c != null && c.moveToNext()) {
                    String number = c.getString(0);
                    // Strips the "+91" prefix and all spaces. For example, "+91 12345 67890"
                    // becomes "1234567890", which passes the 10-character minimum checked by the
                    // add-client button.
                    number = number.replace("+91", "").replace(" ", "");
                    ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).setText(number);
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == SELECT_LANDLINE_CONTACT) {
            try {
                Uri contactData = data.getData();
                Cursor c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                if (c != null && c.moveToNext()) {
                    String number = c.getString(0);
                    // For the landline the prefix is replaced with "0" instead of removed. For
                    // example, "+91 80 1234 5678" becomes "08012345678".
                    number = number.replace("+91", "0").replace(" ", "");
                    ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_landline_no_id)).setText(number);
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Routes taps from the main-form views registered in onCreate. Taps on the add-client dialog's
     * views are handled by the listeners set in openAddCustomerDialog.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.activity_add_meeting_add_customer_id:
                openAddCustomerDialog();
                break;
            case R.id.activity_add_meeting_button_id:
                // Submission passes four gates in order: a manual check-in, a check-in dated
                // today, form validation, and network availability. The helpers receive the scroll
                // view and message strings for their own prompts, and any gate that returns false
                // stops the chain before the request is built.
                if (PreferenceUtils.getIsUserCheckedInManually(this, true, this, findViewById(R.id.activity_add_meeting_scroll_view), getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
                    if (PreferenceUtils.isCheckInDataMatchTodayDate(this, null, true, this, findViewById(R.id.activity_add_meeting_scroll_view), getString(R.string.previous_day_not_check_out_message), getString(R.string.checkout_button_name))) {
                        if (validateAll()) {
                            if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.activity_add_meeting_scroll_view))) {
                                sendScheduledMeetToServer();
                            }
                        }
                    }
                }
                break;
            case R.id.activity_add_meeting_mobile_no_edittext_id:
                // The mobile and location fields are filled from the chosen client, so tapping
                // them only explains that.
                Toast.makeText(this, "Mobile no will get auto-filled based on client name selected", Toast.LENGTH_SHORT).show();
                break;
            case R.id.activity_add_meeting_customer_name_edittext_id:
                // Tapping the client name opens the client picker. Its result is handled in
                // onActivityResult and may chain to the nearby-clients picker.
                Intent in = new Intent(this, ClientNameActForRes.class);
                startActivityForResult(in, REQ_CODE_TO_GET_THE_ClIENT_DATA);
                break;
            case R.id.activity_add_meeting_location_edittext_id:
                Toast.makeText(this, "Location will get auto-filled based on client name selected", Toast.LENGTH_SHORT).show();
                break;
            case R.id.activity_add_meeting_purpose_id:
                Intent in2 = new Intent(this, PurposeAddActForRes.class);
                startActivityForResult(in2, REQ_CODE_TO_GET_THE_PURPOSE_DATA);
                break;
            case R.id.activity_add_meeting_date_id:
                // The date and time pickers receive the tapped view's id so they write their
                // result back into that same field.
                selectDate(view.getId());
                break;
            case R.id.activity_add_meeting_time_id:
                selectTime(view.getId());
                break;
            default:
                break;
        }
    }

    /**
     * The fused location client is created in getLastLocation. It is kept so stopLocationUpdates
     * can remove the callback.
     */
    private FusedLocationProviderClient mFusedLocationClient = null;
    private LocationRequest locationRequest = null;
    /**
     * Each location delivered overwrites lat/lng and asks decodeAddress to reverse-geocode it with
     * the Android Geocoder, then removes the callback. If one result holds several locations, the
     * loop still visits each one; the last one's coordinates remain, and decodeAddress starts no
     * new task while one is RUNNING.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            ArrayList<Location> locations = new ArrayList<>(locationResult.getLocations());
            for (Location location : locations) {
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                decodeAddress(new LatLng(location.getLatitude(), location.getLongitude()), "ANDROID_API");
                stopLocationUpdates();
            }
        }
    };
    /**
     * The task references are kept so decodeAddress can check whether a lookup is running and
     * onStop can cancel it.
     */
    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;
    private ReverseGeocodingTask reverseGeocodingTask = null;


    /**
     * Entry point for the dialog's auto-location button. Network access and Play services must
     * both be available. The null check on dialogProgress stops a second settings check from
     * starting while one is in progress; dismissProgressDialog clears it when that attempt ends.
     */
    private void connectToGoogleApiClientAndGetTheAddress() {
        if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.activity_add_meeting_scroll_view)) && CommonFunc.isGooglePlayServicesAvailable(this)) {
            if (dialogProgress == null) {
                showProgressDialog();
                checkForLocationSettings();
            }

        }
    }

    private void checkForLocationSettings() {
        // A default LocationRequest is used both for this settings check and later by
        // getLastLocation. getLastLocation depends on this field having been assigned here first.
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);
        // The settings client checks asynchronously whether the device's location settings satisfy
        // the request. The result arrives in onComplete on the task.
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows a failure as ApiException. Reaching the next line means
                    // the settings are satisfied, so updates can start.
                    task.getResult(ApiException.class);
                    getLastLocation();
                } catch (ApiException exception) {
                    // The progress dialog is dismissed before any prompt appears. For
                    // RESOLUTION_REQUIRED the system prompt is shown, and its outcome returns to
                    // onActivityResult under REQUEST_CHECK_SETTINGS_ADDMEETING. Status codes other
                    // than the two listed produce no message.
                    dismissProgressDialog();
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(AddmeetingAct.this, ConstantUtils.REQUEST_CHECK_SETTINGS_ADDMEETING);
                            } catch (IntentSender.SendIntentException | ClassCastException e) {
                                CommonFunc.commonDialog(AddmeetingAct.this, "GPS not working in your device. Please refresh your device", getString(R.string.justErrorCode) + " 99", false, AddmeetingAct.this, findViewById(R.id.activity_add_meeting_scroll_view));
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(AddmeetingAct.this, "GPS not working in your device. Please refresh your device", getString(R.string.justErrorCode) + " 87", false, AddmeetingAct.this, findViewById(R.id.activity_add_meeting_scroll_view));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Despite its name, this requests continuous updates using locationRequest. The callback
     * removes them after handling a location. It must run after checkForLocationSettings has set
     * locationRequest.
     */
    private void getLastLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Does nothing until getLastLocation has created the client. It is called both from the
     * location callback and from onStop.
     */
    private void stopLocationUpdates() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Builds a non-cancellable loading dialog with a transparent background on first use and shows
     * it if it is hidden. Repeated calls while it is showing reuse the same instance.
     */
    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = new Dialog(this);
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        if (dialogProgress != null && !dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }

    /**
     * Sets the field to null after dismissing. The next showProgressDialog then builds a fresh
     * dialog, and the null check in connectToGoogleApiClientAndGetTheAddress lets another lookup
     * start.
     */
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            dialogProgress = null;
        }
    }


    /**
     * Starts one of two reverse-geocoding tasks chosen by apiName: "ANDROID_API" uses the device
     * Geocoder and "GOOGLE_API" uses the Geocoding web service. An AsyncTask instance can execute
     * only once, so a new one is created when none exists or the previous one is not RUNNING; a
     * request that arrives while one runs is dropped. Any other apiName does nothing.
     */
    private void decodeAddress(LatLng latLng, String apiName) {
        // The web-service URL is built on every call but used only by the GOOGLE_API branch.
        // Latitude and longitude are appended in Java's default double form, comma-separated, with
        // the Maps key from resources.
        String REVERSE_GEOCODE_URL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude + "&key=" + getString(R.string.google_maps_key);
        if (apiName.equals("GOOGLE_API")) {
            if (asyncTaskToGetTheAddress == null) {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(REVERSE_GEOCODE_URL);
            } else if (asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING) {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(REVERSE_GEOCODE_URL);
            }
        } else if (apiName.equals("ANDROID_API")) {
            if (reverseGeocodingTask == null) {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(latLng.latitude, latLng.longitude));
            } else if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING) {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(latLng.latitude, latLng.longitude));
            }
        }
    }

    /**
     * Looks up an address with the Android Geocoder on a background thread. The coordinates are
     * saved in fields so onPostExecute can pass them to the web fallback.
     */
    class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {
        double latitude, longitude;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(LatLng... params) {
            Geocoder geocoder = new Geocoder(AddmeetingAct.this);
            latitude = params[0].latitude;
            longitude = params[0].longitude;

            List<Address> addresses = null;
            String addressText = "";

            try {
                // An IOException leaves addresses null, which is then treated the same as finding
                // no match.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
            }

            if (null != addresses && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();

                // Joins every address line of the first match with the platform line separator.
                // getMaxAddressLineIndex returns -1 when the address has no lines, so the loop
                // never runs and the result is an empty string rather than "NA".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                addressText = TextUtils.join(System.getProperty("line.separator"), addressFragments);
            } else {
                // "NA" is the marker onPostExecute checks before switching to the web service.
                addressText = "NA";
            }
            return addressText;
        }

        @Override
        protected void onPostExecute(String addressText) {
            // The progress dialog is dismissed here before any fallback starts, so the web lookup
            // runs with no loading dialog shown.
            dismissProgressDialog();
            System.out.println("--------aaaaaaaaaa--addmeeting--clint-dialog-------" + addressText);
            if (addressText.equals("NA")) {
                // Falls back to the web service with the same coordinates. decodeAddress creates a
                // new AsyncTaskToGetTheAddress unless one is already running.
                decodeAddress(new LatLng(latitude, longitude), "GOOGLE_API");
            } else {
                setLocationText(addressText);
            }
        }
    }

    /**
     * Web-service lookup. It fetches the Geocoding JSON on a background thread, and onPostExecute
     * takes formatted_address from the first element of the results array.
     */
    class AsyncTaskToGetTheAddress extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String responseString = makeserverConnection(params[0]);
            return responseString;
        }

        @Override
        protected void onPostExecute(String addressText) {
            dismissProgressDialog();
            System.out.println("------sssssssssss---aa---" + addressText);
            String address = null;
            // A null body, an empty results array and an empty formatted_address all set "NA". A
            // body that is not valid JSON, including the empty string that makeserverConnection
            // returns on failure, throws JSONException; that exception is printed and the field is
            // left untouched.
            if (addressText != null) {
                try {
                    JSONObject response = new JSONObject(addressText);
                    JSONArray results = response.getJSONArray("results");
                    if (results.length() > 0) {
                        JSONObject restultObjet = results.getJSONObject(0);
                        String formate_address = restultObjet.getString("formatted_address");
                        if (formate_address != null && !formate_address.isEmpty()) {
                            address = formate_address;
                            setLocationText(address);
                        } else {
                            setLocationText("NA");
                        }
                    } else {
                        setLocationText("NA");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                setLocationText("NA");
            }
        }
    }

    /**
     * Writes the address into whichever form is visible: the add-client dialog's location field
     * while that dialog is showing, otherwise the main form's location field. In the dialog case
     * it also clears the location error.
     */
    final void setLocationText(String addressText) {
        if (dialogAddClient != null && dialogAddClient.isShowing()) {
            ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).setText(addressText);
            if (((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_inputlayout_id)).isErrorEnabled()) {
                ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_inputlayout_id)).setErrorEnabled(false);
            }
        } else {
            ((AppCompatEditText) findViewById(R.id.activity_add_meeting_location_edittext_id)).setText(addressText);
        }
    }

    /**
     * Performs a plain GET through HttpURLConnection, wrapped by Firebase Performance
     * instrumentation so the request is traced. Connect and read timeouts are both 60 seconds.
     */
    public String makeserverConnection(String REVERSE_GEOCODE_URL) {
        String result = "";
        try {
            URL url = new URL(REVERSE_GEOCODE_URL);
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setReadTimeout(60000);
            conn.setConnectTimeout(60000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(false);

            int responseCode = conn.getResponseCode();

            // Only HTTP 200 bodies are kept. Lines are concatenated with no separator, which JSON
            // parsing tolerates. Any other status returns "", and an exception is printed and also
            // returns "".
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line = "";
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                while ((line = br.readLine()) != null) {
                    result += line;
                }
                br.close();
            } else
                result = "";
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void openAddCustomerDialog() {
        // The coordinates are reset so that a location from an earlier dialog is not sent with
        // this client. Each call replaces dialogAddClient with a fresh dialog, and
        // onActivityResult and setLocationText write into that new instance.
        lat = "0.0";
        lng = "0.0";
        dialogAddClient = new Dialog(this, R.style.CustomDialog);
        dialogAddClient.setTitle("Add Client");
        dialogAddClient.setCancelable(true);
        dialogAddClient.setContentView(R.layout.add_client_dialog);

        // Auto-location needs location permission first. Without it, the permission dialog helper
        // is shown instead.
        dialogAddClient.findViewById(R.id.add_client_dialog_customer_auto_loc_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.checkLoactionPermission(AddmeetingAct.this)) {
                    connectToGoogleApiClientAndGetTheAddress();
                } else {
                    PermissionUtils.openPermissionDialog(AddmeetingAct.this, "Please grant location permission");
                }
            }
        });
        dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_contact_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContacts(SELECT_MOBILE_CONTACT);
            }
        });
        dialogAddClient.findViewById(R.id.add_client_dialog_customer_landline_contact_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContacts(SELECT_LANDLINE_CONTACT);
            }
        });
        // Validation stops at the first failing field and sets that field's error; the landline is
        // optional. A mobile such as "12345" fails the length check because it has fewer than 10
        // characters. Spaces count toward that length here, even though they are stripped when the
        // number is sent.
        dialogAddClient.findViewById(R.id.add_client_dialog_add_customer_button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextInputLayout inputlayout;
                String errorMsg = null;
                if (((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).getText().toString().isEmpty()) {
                    inputlayout = (TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_inputlayout_id);
                    errorMsg = "Please enter client name!";
                } else if (((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_id)).getText().toString().isEmpty()) {
                    inputlayout = (TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_inputlayout_id);
                    errorMsg = "Please enter contact person name!";
                } else if (((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString().isEmpty()) {
                    inputlayout = (TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_inputlayout_id);
                    errorMsg = "Please enter mobile no!";
                } else if (((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString().length() < 10) {
                    inputlayout = (TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_inputlayout_id);
                    errorMsg = "Please enter valid mobile no!";
                } else if (((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).getText().toString().isEmpty()) {
                    inputlayout = (TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_inputlayout_id);
                    errorMsg = "Please enter location";
                } else {
                    //All the error conditions are false so send the data to server to add the client
                    if (NetworkUtils.checkInternetAndOpenDialog(AddmeetingAct.this, AddmeetingAct.this, findViewById(R.id.activity_add_meeting_scroll_view))) {
                        postNewClientTOServer();
                    }
                    // The return skips the setError below, because inputlayout and errorMsg are
                    // assigned only in the failing branches.
                    return;
                }
                inputlayout.setError(errorMsg);
            }
        });
        // Tapping the location field opens the map picker with the Maps key. Its result comes back
        // under PLACE_AUTOCOMPLETE_REQUEST_CODE. If starting the picker throws, an alert says Play
        // services are unavailable.
        dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(AddmeetingAct.this, PlacePickMap.class);
                    intent.putExtra("GOOGLE_MAPS_KEY", getString(R.string.google_maps_key));
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (Exception e) {
                    CommonFunc.commonDialog(AddmeetingAct.this, getString(R.string.alert), "Google play service is not available", false, AddmeetingAct.this, findViewById(R.id.activity_add_meeting_scroll_view));
                }
            }
        });
        ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).addTextChangedListener(new TextWatcher() {
            // Each watcher clears its field's error in beforeTextChanged, so a stale message
            // disappears on the first keystroke.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_inputlayout_id)).isErrorEnabled()) {
                    ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_inputlayout_id)).setErrorEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_id)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_inputlayout_id)).isErrorEnabled()) {
                    ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_inputlayout_id)).setErrorEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).addTextChangedListener(new TextWatcher() {
            // The mobile watcher also fires when a picked contact's number is written with
            // setText, so that path clears the error too.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_inputlayout_id)).isErrorEnabled()) {
                    ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_inputlayout_id)).setErrorEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialogAddClient.show();
    }

    /**
     * Opens the contacts app limited to phone-number entries. The passed code tells
     * onActivityResult whether the number goes into the mobile or the landline field.
     */
    private void openContacts(int position) {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(contactPickerIntent, position);
    }

    /**
     * Posts the new client. Field values are read from the dialog when the request is sent and
     * read again in onResponse, so the dialog must still be open when the response arrives for the
     * local record to match.
     */
    private void postNewClientTOServer() {
        showProgressDialog();
        System.out.println("oooooooooooooooo-----------1---------" + ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).getText().toString());
        System.out.println("oooooooooooooooo-----------2---------" + ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString());
        System.out.println("oooooooooooooooo-----------3---------" + ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).getText().toString());
        System.out.println("oooooooooooooooo-----------4---------" + PreferenceUtils.getUserIdFromThePreference(this));
        System.out.println("oooooooooooooooo-----------5---------" + ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_id)).getText().toString());
        System.out.println("oooooooooooooooo------------6--------" + lat);
        System.out.println("oooooooooooooooo------------7--------" + lng);

        // Spaces are removed from the mobile and landline numbers, and double quotes from the
        // location, before sending. Status is always "1", and the user ID comes from preferences.
        CallpostAddTheNewClient = ApiUtils.getAPIService("https://accounts.service.example/client/api/user/PostAddClients/").postAddTheNewClient(
                ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).getText().toString(),//fullname
                ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString().replace(" ", ""),//Mobile
                ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_landline_no_id)).getText().toString().replace(" ", ""),//landline
                ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).getText().toString().replace("\"", ""),//Location
                "1",//status
                PreferenceUtils.getUserIdFromThePreference(this),//userId
                ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_id)).getText().toString(),//contactPersonName
                this.lat,
                this.lng
        );
        // Data mirrors the request fields as JSON text. It is sent only with error reports from
        // the callback below.
        Data = String.format("{\"FullName\":\"%s\",\"Phone\":\"%s\",\"Contact\":\"%s\",\"Location\":\"%s\",\"Status\":\"%s\",\"UserId\":\"%s\",\"ContactPerson\":\"%s\",\"Latitude\":\"%s\",\"Longitude\":\"%s\"}", ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).getText().toString(),
                ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString().replace(" ", ""),
                ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_landline_no_id)).getText().toString().replace(" ", ""),
                ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).getText().toString(),
                "1", PreferenceUtils.getUserIdFromThePreference(this),
                ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_id)).getText().toString(),
                this.lat,
                this.lng);
        CallpostAddTheNewClient.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // When success is 1, msg carries the new client's numeric ID. That ID is
                    // parsed with Integer.parseInt and used as the key in the local database.
                    if (response.body().getSuccess() == 1) {
                        OfflineDatabase offlineDatabase = new OfflineDatabase(AddmeetingAct.this);
                        // The client is inserted locally when its ID is new and its details are
                        // updated otherwise. In this constructor's argument order lng precedes
                        // lat, and the last argument labels the record "NewClient" or
                        // "UpdatedClient".
                        if (!offlineDatabase.isClientNameAlreadyPresent(Integer.parseInt(response.body().getMsg()))) {
                            offlineDatabase.addClientToDatabase(new CustomerDataModel(
                                    Integer.parseInt(response.body().getMsg()),
                                    ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).getText().toString(),//fullname
                                    ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_id)).getText().toString(),//cont
                                    ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString(),//mobile
                                    ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_landline_no_id)).getText().toString(),//landline
                                    ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).getText().toString(),//address
                                    "NA",
                                    lng,//log
                                    lat,//lat
                                    "1",
                                    "NewClient")
                            );
                        } else {
                            offlineDatabase.updateClientsLatLngAndLoc(new CustomerDataModel(
                                    Integer.parseInt(response.body().getMsg()),
                                    ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).getText().toString(),
                                    ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_id)).getText().toString(),
                                    ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString(),
                                    ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_landline_no_id)).getText().toString(),
                                    ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).getText().toString(),
                                    "NA",
                                    lng, lat, "1",
                                    "UpdatedClient")
                            );
                        }
                        // The toast shows msg, which is the client ID. The dialog is then closed
                        // if it is still showing.
                        Toast.makeText(AddmeetingAct.this, response.body().getMsg() + "", Toast.LENGTH_SHORT).show();
                        if (dialogAddClient != null && dialogAddClient.isShowing()) {
                            dialogAddClient.dismiss();
                        }
                        // The client picker is reopened so the user can select the client just
                        // added. Its result fills the main form through the
                        // REQ_CODE_TO_GET_THE_ClIENT_DATA branch.
                        Intent in = new Intent(AddmeetingAct.this, ClientNameActForRes.class);
                        startActivityForResult(in, REQ_CODE_TO_GET_THE_ClIENT_DATA);
                    } else {
                        // When success is not 1, the server's message is shown and reported along
                        // with Data. The dialog stays open so the user can correct the input.
                        CommonFunc.commonDialog(AddmeetingAct.this, getString(R.string.alert), response.body().getMsg(), false, AddmeetingAct.this, findViewById(R.id.activity_add_meeting_scroll_view));
                        new CommonExceptionHandler(AddmeetingAct.this, PreferenceUtils.getUserIdFromThePreference(AddmeetingAct.this), "PostAddClients/", response.body().getMsg(), Data).saveExceptionToServer();
                    }
                } else {
                    CommonFunc.commonDialog(AddmeetingAct.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 85+", false, AddmeetingAct.this, findViewById(R.id.activity_add_meeting_scroll_view));
                    new CommonExceptionHandler(AddmeetingAct.this, PreferenceUtils.getUserIdFromThePreference(AddmeetingAct.this), "PostAddClients/", "Response is unsucessfull", Data).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // Calls cancelled in onStop end here. Returning early avoids showing dialogs after
                // the screen has stopped. The exception is reported only when a connection exists,
                // so failures while offline are not logged to the server.
                if (call.isCanceled()) return;
                dismissProgressDialog();
                CommonFunc.commonDialog(AddmeetingAct.this, AddmeetingAct.this.getString(R.string.noInternetAlert), AddmeetingAct.this.getString(R.string.noInternetMessage) + " 84", true, AddmeetingAct.this, findViewById(R.id.activity_add_meeting_scroll_view));
                if (NetworkUtils.isConnected(AddmeetingAct.this))
                    new CommonExceptionHandler(AddmeetingAct.this, PreferenceUtils.getUserIdFromThePreference(AddmeetingAct.this), "PostAddClients/", t.getMessage(), Data).saveExceptionToServer();
            }
        });
    }

    /**
     * Opens a date picker preset to today, with earlier days disabled. The chosen date is written
     * into the field whose id was passed in.
     */
    private void selectDate(final int viewId) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-mm-dd");
        Date date = new Date();
        String currentDate = dateFormat.format(date);
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Pads the day and month to two digits. The month is zero-based, so
                        // dayOfMonth 5 and monthOfYear 2 give "05/03/" followed by the year.
                        String day = dayOfMonth + "";
                        String month = (monthOfYear + 1) + "";

                        if (dayOfMonth < 10) {
                            day = "0" + dayOfMonth;
                        }

                        if ((monthOfYear + 1) < 10) {
                            month = "0" + (monthOfYear + 1);
                        }
                        ((AppCompatEditText) findViewById(viewId)).setText(day + "/" + month + "/" + year);
                        ((AppCompatEditText) findViewById(viewId)).clearFocus();
                        ((AppCompatEditText) findViewById(R.id.activity_add_meeting_time_id)).setText("");
                        ((TextInputLayout) findViewById(R.id.activity_add_meeting_date_inputlayout_id)).setErrorEnabled(false);
                    }
                }, year, month, day);
        picker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        picker.show();
        // The minimum is the current moment, set after show(). Days before today cannot be
        // selected.
        picker.getDatePicker().setMinDate(c.getTimeInMillis());
    }

    /**
     * Opens a 12-hour time picker preset to the current hour and minute. The chosen time is
     * written back into the passed field unless the same-day rule rejects it.
     */
    private void selectTime(final int viewId) {
        final Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                        // Builds an unpadded "H:m" string and re-parses it with "HH:mm" to get a
                        // Date for 12-hour formatting. For example, 14 and 5 give "14:5", which
                        // formats as "02:05 pm" and is stored as "02:05 PM".
                        String time = hourOfDay + ":" + minuteOfHour;
                        DateFormat sdf = new SimpleDateFormat("HH:mm");
                        Date dateObj = null;
                        try {
                            dateObj = sdf.parse(time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a");
                        String result = timeFormatter.format(dateObj).toLowerCase();
                        // c_txt is today at the picked hour and minute, keeping the current
                        // seconds, and is compared with now plus 900000 ms (15 minutes). At 10:00,
                        // picking 10:10 is rejected and 10:20 is accepted. The check applies only
                        // when the date field equals the string from CommonFunc.getTodayDate.
                        Calendar c_txt = Calendar.getInstance();
                        Calendar c_present = Calendar.getInstance();
                        c_txt.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c_txt.set(Calendar.MINUTE, minuteOfHour);

                        // Meetings for today must start at least 15 minutes from now
                        if (CommonFunc.getTodayDate().equals(((AppCompatEditText) findViewById(R.id.activity_add_meeting_date_id)).getText().toString()) && c_txt.getTimeInMillis() < (c_present.getTimeInMillis() + 900000L)) {
                            CommonFunc.commonDialog(AddmeetingAct.this, getString(R.string.alert), "Meeting should be assigned before 15 minutes", false, AddmeetingAct.this, findViewById(R.id.activity_add_meeting_scroll_view));
                        } else {
                            ((AppCompatEditText) findViewById(viewId)).setText(result.toUpperCase());
                            ((AppCompatEditText) findViewById(viewId)).setError(null);
                            ((TextInputLayout) findViewById(R.id.activity_add_meeting_time_inputlayout_id)).setErrorEnabled(false);
                        }
                        ((AppCompatEditText) findViewById(viewId)).clearFocus();
                    }
                },
                hour,
                minute,
                false
        );
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();

    }

    /**
     * Returns false at the first empty field, after setting its error. Empty mobile or location
     * errors are placed on the client-name layout and focus the name field, because those fields
     * can only be filled by choosing a client. The date and time errors do not move focus.
     */
    private boolean validateAll() {
        if (((AppCompatAutoCompleteTextView) findViewById(R.id.activity_add_meeting_customer_name_edittext_id)).getText().toString().isEmpty()) {
            ((TextInputLayout) findViewById(R.id.activity_add_meeting_customer_name_input_id)).setError("Please enter client name");
            findViewById(R.id.activity_add_meeting_customer_name_edittext_id).requestFocus();
            return false;
        } else if (((AppCompatEditText) findViewById(R.id.activity_add_meeting_mobile_no_edittext_id)).getText().toString().isEmpty()) {
            ((TextInputLayout) findViewById(R.id.activity_add_meeting_customer_name_input_id)).setError("Please enter client name / phone no will get auto-fill");
            findViewById(R.id.activity_add_meeting_customer_name_edittext_id).requestFocus();
            return false;
        } else if (((AppCompatEditText) findViewById(R.id.activity_add_meeting_location_edittext_id)).getText().toString().isEmpty()) {
            ((TextInputLayout) findViewById(R.id.activity_add_meeting_customer_name_input_id)).setError("Please enter client name / location will get auto-fill");
            findViewById(R.id.activity_add_meeting_customer_name_edittext_id).requestFocus();
            return false;
        } else if (((AppCompatEditText) findViewById(R.id.activity_add_meeting_purpose_id)).getText().toString().isEmpty()) {
            ((TextInputLayout) findViewById(R.id.activity_add_meeting_purpose_inputlayout_id)).setError("Please enter meeting purpose");
            findViewById(R.id.activity_add_meeting_purpose_id).requestFocus();
            return false;
        } else if (((AppCompatEditText) findViewById(R.id.activity_add_meeting_date_id)).getText().toString().isEmpty()) {
            ((TextInputLayout) findViewById(R.id.activity_add_meeting_date_inputlayout_id)).setError("Please enter meeting date");
            return false;
        } else if (((AppCompatEditText) findViewById(R.id.activity_add_meeting_time_id)).getText().toString().isEmpty()) {
            ((TextInputLayout) findViewById(R.id.activity_add_meeting_time_inputlayout_id)).setError("Please enter meeting time");
            return false;
        }
        return true;
    }

    /**
     * Precondition: customerDataModel and purposeList must both be set, because their coordinates
     * and purpose ID are read directly. The meeting is always sent with the status "Pending".
     */
    private void sendScheduledMeetToServer() {
        showProgressDialog();
        CallpostScheduleMeeting = ApiUtils.getAPIService("https://accounts.service.example/client/api/user/PostScheduleMeeting/").postScheduleMeeting(
                PreferenceUtils.getUserIdFromThePreference(this),
                "Pending",
                ((AppCompatEditText) findViewById(R.id.activity_add_meeting_date_id)).getText().toString(),
                ((AppCompatEditText) findViewById(R.id.activity_add_meeting_time_id)).getText().toString(),
                ((AppCompatAutoCompleteTextView) findViewById(R.id.activity_add_meeting_customer_name_edittext_id)).getText().toString(),
                ((AppCompatEditText) findViewById(R.id.activity_add_meeting_mobile_no_edittext_id)).getText().toString(),
                ((AppCompatEditText) findViewById(R.id.activity_add_meeting_location_edittext_id)).getText().toString().replace("\"", ""),
                customerDataModel.getLatitude(),
                customerDataModel.getLongitude(),
                purposeList.getPurposeID() + ""
        );

        // Data mirrors the request fields for error reports, in the same order the request uses.
        Data = String.format("{\"UserId\":\"%s\",\"Status\":\"%s\",\"OnDate\":\"%s\",\"OnTime\":\"%s\",\"FullName\":\"%s\",\"Phone\":\"%s\",\"Location\":\"%s\",\"Latitude\":\"%s\",\"Longitude\":\"%s\",\"PurposeID\":\"%s\"}",
                PreferenceUtils.getUserIdFromThePreference(this),
                "Pending",
                ((AppCompatEditText) findViewById(R.id.activity_add_meeting_date_id)).getText().toString(),
                ((AppCompatEditText) findViewById(R.id.activity_add_meeting_time_id)).getText().toString(),
                ((AppCompatAutoCompleteTextView) findViewById(R.id.activity_add_meeting_customer_name_edittext_id)).getText().toString(),
                ((AppCompatEditText) findViewById(R.id.activity_add_meeting_mobile_no_edittext_id)).getText().toString(),
                ((AppCompatEditText) findViewById(R.id.activity_add_meeting_location_edittext_id)).getText().toString().replace("\"", ""),
                customerDataModel.getLatitude(),
                customerDataModel.getLongitude(),
                purposeList.getPurposeID() + "");
        CallpostScheduleMeeting.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                System.out.println("yyyyyyyyyyyyy------------onResponse--------");
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // On success the server message is shown, CommonFunc.startService runs, and
                    // finish returns to the previous screen.
                    if (response.body().getSuccess() == 1) {
                        Toast.makeText(AddmeetingAct.this, response.body().getMsg() + "", Toast.LENGTH_SHORT).show();
                        CommonFunc.startService(AddmeetingAct.this);
                        finish();
                    } else {

                        // A refusal from the server keeps the form open so the user can change it.
                        // The message and Data are reported through CommonExceptionHandler.
                        CommonFunc.commonDialog(AddmeetingAct.this, getString(R.string.alert), response.body().getMsg(), false, AddmeetingAct.this, findViewById(R.id.activity_add_meeting_scroll_view));
                        new CommonExceptionHandler(AddmeetingAct.this, PreferenceUtils.getUserIdFromThePreference(AddmeetingAct.this), "PostScheduleMeeting/", response.body().getMsg(), Data).saveExceptionToServer();
                    }
                } else {
                    CommonFunc.commonDialog(AddmeetingAct.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 109+", false, AddmeetingAct.this, findViewById(R.id.activity_add_meeting_scroll_view));
                    new CommonExceptionHandler(AddmeetingAct.this, PreferenceUtils.getUserIdFromThePreference(AddmeetingAct.this), "PostScheduleMeeting/", "Response is unsuccesfull", Data).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // Same handling as for the add-client post: cancelled calls are ignored, and the
                // failure is reported only while connected.
                if (call.isCanceled()) return;
                System.out.println("yyyyyyyyyyyyy------------onFailure--------");
                dismissProgressDialog();
                CommonFunc.commonDialog(AddmeetingAct.this, AddmeetingAct.this.getString(R.string.noInternetAlert), AddmeetingAct.this.getString(R.string.noInternetMessage) + " 108", true, AddmeetingAct.this, findViewById(R.id.activity_add_meeting_scroll_view));
                if (NetworkUtils.isConnected(AddmeetingAct.this))
                    new CommonExceptionHandler(AddmeetingAct.this, PreferenceUtils.getUserIdFromThePreference(AddmeetingAct.this), "PostScheduleMeeting/", t.getMessage(), Data).saveExceptionToServer();
            }
        });
    }

    /**
     * SupportActivity supplies the toolbar and the content_support container, and this screen's
     * layout is inflated into that container. The title is the launching intent's action string,
     * and the up arrow behaves like the back button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentView = (RelativeLayout) findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_addmeeting, contentView);
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // All main-form views use this activity as their click listener, so their taps reach the
        // switch in onClick.
        findViewById(R.id.activity_add_meeting_button_id).setOnClickListener(this);
        findViewById(R.id.activity_add_meeting_add_customer_id).setOnClickListener(this);
        findViewById(R.id.activity_add_meeting_mobile_no_edittext_id).setOnClickListener(this);
        findViewById(R.id.activity_add_meeting_location_edittext_id).setOnClickListener(this);
        findViewById(R.id.activity_add_meeting_date_id).setOnClickListener(this);
        findViewById(R.id.activity_add_meeting_time_id).setOnClickListener(this);
        findViewById(R.id.activity_add_meeting_purpose_id).setOnClickListener(this);
        findViewById(R.id.activity_add_meeting_customer_name_edittext_id).setOnClickListener(this);

        // When a MeetingModel is passed, a CustomerDataModel is built from it with name, phone,
        // location and coordinates, so the meeting can be submitted without opening the client
        // picker. The purpose, date and time still have to be chosen.
        if (getIntent().getSerializableExtra("meetingModel") != null) {
            MeetingModel data = (MeetingModel) getIntent().getSerializableExtra("meetingModel");
            customerDataModel = new CustomerDataModel();
            customerDataModel.setCustomerName(data.getFullName());
            customerDataModel.setMobile(data.getPhone());
            customerDataModel.setLocation(data.getLocation());
            customerDataModel.setLongitude(data.getLongitude());
            customerDataModel.setLatitude(data.getLatitude());
            ((AppCompatAutoCompleteTextView) findViewById(R.id.activity_add_meeting_customer_name_edittext_id)).setText(data.getFullName());
            ((AppCompatEditText) findViewById(R.id.activity_add_meeting_mobile_no_edittext_id)).setText(data.getPhone());
            ((AppCompatEditText) findViewById(R.id.activity_add_meeting_location_edittext_id)).setText(data.getLocation());
        }
    }


    /**
     * Tears down everything that could call back into this screen after it stops: both Retrofit
     * calls, location updates, any running geocoding task and the progress dialog. Clearing the
     * progress dialog to null also re-enables the auto-location button.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (CallpostAddTheNewClient != null) {
            CallpostAddTheNewClient.cancel();
        }
        if (CallpostScheduleMeeting != null) {
            CallpostScheduleMeeting.cancel();
        }
        stopLocationUpdates();
        if (asyncTaskToGetTheAddress != null && asyncTaskToGetTheAddress.getStatus() == AsyncTask.Status.RUNNING) {
            asyncTaskToGetTheAddress.cancel(true);
        }
        if (reverseGeocodingTask != null && reverseGeocodingTask.getStatus() == AsyncTask.Status.RUNNING) {
            reverseGeocodingTask.cancel(true);
        }
        dismissProgressDialog();
    }
}
