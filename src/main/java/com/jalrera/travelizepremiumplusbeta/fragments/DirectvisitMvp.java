/*
 * Records a direct client visit. The form (client, purpose, travel mode, in and out times,
 * remarks, an optional follow-up and up to three photos) becomes an OfflineDirectVisitModel that
 * is passed to DirectVisitPresentor. DirectVisitSubmitCheck starts a fused-location request, and
 * the one LocationCallback does one of two things with the fix. It may only refresh the route
 * distance shown from the trip start. While a submit is pending or the add-client dialog is open,
 * it instead geocodes the fix, using the platform Geocoder first and the web geocoding API as a
 * fallback. The resulting address then either fills the dialog or leads to saveDirectVisit.
 */
package com.jalrera.travelizepremiumplusbeta.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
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
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activities.RouteSelectionActivity;
import com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientNameActForRes;
import com.jalrera.travelizepremiumplusbeta.activitysforresults.NearbyClients;
import com.jalrera.travelizepremiumplusbeta.activitysforresults.PurposeAddActForRes;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.model.LastSubmitedModel;
import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplusbeta.model.TravelImageModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.LastLocModels;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.PurposeList;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.DirectVisitPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.DirectVisitPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.MeetingDetailsPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.DirectVisitView;
import com.jalrera.travelizepremiumplusbeta.mvp.views.MeetingDetailsView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.ConstantUtils;
import com.jalrera.travelizepremiumplusbeta.utils.ImageUtility;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;
import com.varshavikshith.commonplacepicker.PlacePickMap;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both presenter view interfaces, so mode-of-travel results and client and visit save
 * results are delivered to this one object. It is also the click listener for every tappable form
 * view and the checked-change listener for the follow-up checkbox.
 */
@SuppressWarnings("ALL")
public class DirectvisitMvp extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DirectVisitView, MeetingDetailsView {
    /**
     * Together with timeUnit, this builds the remaining-wait text in the submit toast. For
     * example, 3.4 s after the last accepted press, (10000 - 3400) / 1000 gives "6" and the toast
     * reads "wait for 6 sec".
     */
    String timeValue;
    /**
     * Epoch millis of today at the chosen in-time, written by selectInTime and used by
     * selectOutTime as the lower bound. It stays 0 until an in-time is picked, so before that any
     * out-time passes the lower-bound test.
     */
    private long intimemillis;
    private View viewFragment = null;
    private MeetingDetailsPresentor meetingDetailsPresentor = null;
    private DirectVisitPresentor directVisitPresentor = null;
    /**
     * showProgressDialog creates dialogProgress on demand and dismissProgressDialog sets it back
     * to null. connectToGoogleApiClientAndGetTheAddress treats a non-null value as a fetch already
     * in progress. dialogAddClient is the add-client dialog; while it is showing, location fixes
     * and addresses are routed to its fields instead of the visit form.
     */
    private Dialog dialogProgress = null, dialogAddClient = null;
    private Dialog dialog = null;

    BigDecimal distanceKm = new BigDecimal("0.00");
    /**
     * Request code for the PlacePickMap activity opened from the add-client dialog's location
     * field. It is matched first in onActivityResult.
     */
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;

    /*All Constants*/
    private final int REQ_CODE_TO_GET_THE_ClIENT_DATA = 11;
    /**
     * onActivityResult compares the request code against these constants one after another, so all
     * codes must stay distinct. A code matching none of them falls through to the final RESULT_OK
     * branch, which shows the progress dialog.
     */
    private final int REQ_CODE_TO_GET_THE_PURPOSE_DATA = 12;
    private final int REQ_CODE_TO_GET_THE_DIRECTION_DATA = 13;
    /**
     * Client chosen through ClientNameActForRes, NearbyClients or RouteSelectionActivity.
     * saveDirectVisit parses its latitude and longitude strings with Double.parseDouble and reads
     * its id and location, so it must be set before a save runs.
     */
    private CustomerDataModel customerDataModel = null;
    private final int SELECT_FILE = 20;
    private final int SELECT_MOBILE_CONTACT = 22;
    private static final int SELECT_LANDLINE_CONTACT = 23;
    private final int REQUEST_CAMERA = 21;
    /**
     * Flipped on every fix that takes the distance path. When false, the trip start is read from
     * the offline database (or from preferences if the table is empty) and the flag becomes true.
     * When true, the trip start is read from preferences and the flag becomes false.
     */
    Boolean isLastLocFromOffline = false;
    /**
     * Cache-folder Uri handed to the camera as EXTRA_OUTPUT. onCaptureImageResult reads the photo
     * back from here rather than from the result Intent.
     */
    private Uri uriCachedBuffer = null;
    Boolean isTimerFinished = true;
    String timeUnit = "";
    String placeholderText = "";
    Boolean isFlagPending = false;
    /**
     * Set by the submit button after validation passes. It is cleared at the start of
     * saveDirectVisit and in resetAllTheView. While it is true, the location callback geocodes the
     * fix and ends in a save instead of only refreshing the distance field.
     */
    Boolean isSubmitInProgress = false;
    ArrayList<OfflineDirectVisitModel> offlineVisits = new ArrayList<>();

    /*All the View Models*/
    private LinkedList<TravelImageModel> directvisitImageModels = new LinkedList<>();
    /**
     * Backing list for the travel spinner. Both fill paths put the header entry at index 0, so the
     * spinner's selected position indexes this list directly to find the motId.
     */
    private ArrayList<ModeOfTravelDataModel> TempModeOfTravelDataModels = new ArrayList<>();
    /**
     * The adapter reads directvisitImageModels directly. New photos are inserted at the front, so
     * the add-image placeholder (isAddImageButton true) stays as the last element.
     */
    private DirectvisitImageAdapter travelImageAdapter = null;

    /*All the FusedLocation Services*/
    private LocationRequest locationRequest = null;
    /**
     * Created in getLastLocation, and locationRequest is built in checkForLocationSettings.
     * stopLocationUpdates does nothing while this client is still null.
     */
    private FusedLocationProviderClient mFusedLocationClient = null;

    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;
    /**
     * Latest fix written by locationCallback. saveDirectVisit, the direction button and
     * afterDirectVisitSaveSuccess all read its coordinates, so at least one fix must have arrived
     * before they run.
     */
    private Location locationOfUserCurrentLoc = null;
    private CalculateTheDistance calculateTheDistance = null;
    /**
     * Copied from Location.isFromMockProvider on each fix on API 18 and later. When true it blocks
     * submission and the add-client address fill, and its value is also sent with the visit as
     * text.
     */
    private boolean isMockLocEnabled = false;
    /**
     * Holds the last address a geocoder returned. It is sent as the end location and saved
     * as the next trip's start.
     */
    private String currentAddress = "NA";
    /**
     * Coordinates sent with a new client. They are set from the place picker result, or from the
     * fix passed to decodeAddress while the add-client dialog is showing.
     */
    private LatLng latLngOfSelectedClient = null;

    /**
     * Purpose chosen in PurposeAddActForRes; saveDirectVisit sends its id.
     */
    private PurposeList purposeList = null;

    private ReverseGeocodingTask reverseGeocodingTask = null;
    private OfflineDatabase offlineDatabase = null;
    /**
     * True only after the mode-of-travel download failed and the spinner holds the two fallback
     * entries. In that state, choosing position 1 ("Click to refresh") requests the list again.
     */
    private boolean isRefresh = false;
    /**
     * Trip start, used as the visit's start location and as the origin of the route distance. The
     * location callback loads it from the offline database or preferences, and saveDirectVisit
     * loads it from preferences if it is still empty. Values are kept as strings and parsed with
     * Double.parseDouble when a distance is needed.
     */
    private String LastLat = null;
    private String LastLng = null;
    private String LastLoc = null;
    /**
     * Distance text read from preferences in onCreateView and onResume. When non-empty, it
     * replaces the computed kilometres as the travelize remarks; saveDirectVisit and a successful
     * save both clear the stored preference.
     */
    private String RouteSelectionDistance = "";
    String pendingAddress = null;
    String pendingLatitude = null;
    String pendingLongitude = null;

    /**
     * elapsedRealtime of the last accepted submit press, used for the 10-second debounce.
     * validateAll resets it to 0 on any failed check, so a corrected form can be submitted
     * straight away.
     */
    private long mLastClickTime = 0;

    private float CalculateDistanceDVremarks() {

        String abc = (String.valueOf(customerDataModel.getLatitude()));
        String xyz = (String.valueOf(customerDataModel.getLongitude()));

        Log.d("Distance", "lat== " + abc);
        Log.d("Distance", "log== " + xyz);


        float distanceD = 0;


        Location source = new Location("point A");
        source.setLatitude(Double.parseDouble(abc));
        source.setLongitude(Double.parseDouble(xyz));


        Location destination = new Location("point B");
        destination.setLatitude(locationOfUserCurrentLoc.getLatitude());
        destination.setLongitude(locationOfUserCurrentLoc.getLongitude());


        distanceD = Math.abs(source.distanceTo(destination));
        Log.d("Distance", "DV_Remarks== " + distanceD);
        return distanceD;
    }

    /**
     * Last gate before saving. A mock-location fix shows an alert and sends nothing; otherwise the
     * visit is built and sent. The distance value itself is obtained inside saveDirectVisit.
     */
    private void calculateTheDistance() {
        if (!isMockLocEnabled) {
            SubmitTheDirectVisit();
        } else {
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Please disable the mock location", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
        }
    }

    /**
     * A JSONException from saveDirectVisit is only printed, so in that case no visit is sent and
     * no message is shown.
     */
    private void SubmitTheDirectVisit() {
        try {
            saveDirectVisit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* builds the direct visit model from the form and sends it to the presenter */
    private void saveDirectVisit() throws JSONException {
        // Cleared first so that fixes arriving from now on go back to the distance-only branch of
        // the location callback.
        isSubmitInProgress = false;
        LatLng currentLatLng = new LatLng(locationOfUserCurrentLoc.getLatitude(), locationOfUserCurrentLoc.getLongitude());
        // Read up front because it is the fallback trip start below when the location callback has
        // not loaded one yet.
        LastSubmitedModel lastSubmitedModel = PreferenceUtils.getThelastSubmitedAddress(getActivity());
        String userId = PreferenceUtils.getUserIdFromThePreference(getActivity());
        String attachment = "";
        // Size 1 means only the placeholder is present, so attachment stays empty. Otherwise the
        // non-placeholder images are joined as comma-separated base64 strings: with images A and
        // B, the first pass assigns "A" and the second appends to give "A,B".
        if (directvisitImageModels.size() > 1) {
            ArrayList<TravelImageModel> images = new ArrayList<>();
            for (int i = 0; i < directvisitImageModels.size(); i++) {
                if (!directvisitImageModels.get(i).isAddImageButton()) {
                    images.add(directvisitImageModels.get(i));
                }
            }
            for (int i = 0; i < images.size(); i++) {
                if (images.size() != 1 && !attachment.isEmpty()) {
                    attachment = attachment + "," + images.get(i).get_b64String();
                } else {
                    attachment = images.get(i).get_b64String();
                }
            }
        }
        // Form values are read from the views at save time, not cached, so any edits made up to
        // the geocoded fix are included.
        String clientName = ((AppCompatAutoCompleteTextView) viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_edittext_id)).getText().toString();
        String mobileNo = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_mobile_no_edittext_id)).getText().toString();
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_location_edittext_id)).getText();
        String remarks = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_notes_edittext_id)).getText().toString();
        String inTime = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_add_in_time_id)).getText().toString();
        String outTime = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_add_out_time_id)).getText().toString();
        String modeOfTravel = String.valueOf(((LabelledSpinner) viewFragment.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id)).getSpinner().getSelectedItem());
        // getDistance blocks until the directions request ends and returns metres as text, or "0"
        // on failure. For example, "12345" becomes 12345.0 m, which gives a distanceInKms of
        // "12.345". A failed request gives "0.0".
        double distanceInMeters = Float.parseFloat(getDistance(getActivity(), locationOfUserCurrentLoc.getLatitude(),
                locationOfUserCurrentLoc.getLongitude(), Double.parseDouble(customerDataModel.getLatitude()),
                Double.parseDouble(customerDataModel.getLongitude())));
        String distanceInKms = String.valueOf((float) (distanceInMeters * 0.001));
        System.out.println("pppppppppppp-----dist-----------" + distanceInKms);
        // The spinner position and the list index match because both start with the header;
        // validateAll has already rejected position 0.
        String motId = String.valueOf(TempModeOfTravelDataModels.get(((LabelledSpinner) viewFragment.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id)).getSpinner().getSelectedItemPosition()).getMotId());
        String purposeId = String.valueOf(purposeList.getPurposeID());
        System.out.println("pppppppppppp-----tempPurposeId-----------" + purposeId);
        String followupDate;
        String followupTime;
        // Follow-up values are taken only while the checkbox is ticked. Otherwise both stay null
        // and the model's follow-up fields are left unset.
        if (((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_direct_followup_checkbox)).isChecked()) {
            followupDate = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_followup_date_edittext_id)).getText().toString();
            followupTime = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_followup_time_edittext_id)).getText().toString();
        } else {
            followupDate = null;
            followupTime = null;
        }
        // If no trip start was loaded by the location callback, the last successfully submitted
        // address stored in preferences is used.
        if (LastLat == null || LastLat.equals("")) {
            assert lastSubmitedModel != null;
            LastLoc = lastSubmitedModel.getLastSubmitedAddress();
            LastLat = lastSubmitedModel.getLastSubmitedAddressLat();
            LastLng = lastSubmitedModel.getLastSubmitedAddressLng();
        }
        // An empty client name sends nothing; validateAll already rejects that case on the submit
        // path.
        if (clientName != null && !clientName.equals("")) {
            OfflineDirectVisitModel model = new OfflineDirectVisitModel();
            model.setAttachment(attachment);
            model.setClientLat(customerDataModel.getLatitude());
            model.setClientLng(customerDataModel.getLongitude());
            model.setClientLocation(customerDataModel.getLocation());
            // The end of the trip is the current fix plus currentAddress from the geocoder. The
            // start is the Last* values, and together they form the journey the visit records.
            model.setEndLatitude(String.valueOf(currentLatLng.latitude));
            model.setEndLocation(currentAddress);
            model.setEndLongitude(String.valueOf(currentLatLng.longitude));
            if (followupDate != null && followupTime != null) {
                // The follow-up date text is converted by CommonFunc.getDataToTimeStamp. The time
                // is sent as shown in its field, e.g. "03:30 PM".
                model.setFollowupDateRefNo(CommonFunc.getDataToTimeStamp(followupDate));
                model.setFollowUpTime(followupTime);
            }
            model.setUserId(userId);
            model.setInTime(inTime);
            model.setOutTime(outTime);
            model.setStatus("Completed");
            model.setFullName(clientName);
            model.setPhone(mobileNo.replace(" ", ""));
            model.setRemarks(remarks);
            // A distance chosen on the route selection screen takes priority over the
            // directions-API distance computed above.
            if (RouteSelectionDistance == null || RouteSelectionDistance.isEmpty()) {
                model.setTravelizeRemarks(distanceInKms);
            } else {
                model.setTravelizeRemarks(RouteSelectionDistance);
            }
            model.setIsMockLocation(String.valueOf(isMockLocEnabled));
            model.setClientId(String.valueOf(customerDataModel.getCustomerID()));
            model.setModeOfTravel(modeOfTravel);
            model.setLocation(LastLoc);
            model.setLatitude(LastLat);
            model.setLongitude(LastLng);
            model.setMotID(motId);
            model.setPurposeID(purposeId);
            // The meeting reference is the current system timestamp, as text.
            model.setMeetingDateRefNo("" + CommonFunc.getCurrentSystemTimeStamp());
            // The stored route distance is cleared before sending, so onResume reads an empty
            // value and the next visit falls back to its computed distance.
            PreferenceUtils.addRouteDistance(getActivity(), "");
            // The activity and root layout are handed to the presenter together with the model;
            // the outcome returns through afterDirectVisitSaveSuccess or afterDirectVisitSaveFail.
            directVisitPresentor.reqToSaveDirectVisit(model, getActivity(), (AppCompatActivity) getActivity(),
                    viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
            System.out.println("pppppppppppp-----AsyncTaskToSaveTheDirectVisitToServer-----------"
                    + new Gson().toJson(model));
        }
    }

    /* one minute countdown that blocks a new submission until it finishes */
    private void closetimer() {
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished >= 60000) {
                    timeValue = String.valueOf(millisUntilFinished / 60000);
                    timeUnit = "min";
                } else {
                    timeValue = String.valueOf(millisUntilFinished / 60000);
                    timeUnit = "sec";
                }
                isTimerFinished = false;
            }

            @Override
            public void onFinish() {
                isTimerFinished = true;
            }
        }.start();
    }

    /**
     * The cache file is named after the current time in whole seconds.
     */
    private void openCamera() {
        uriCachedBuffer = null;
        uriCachedBuffer = ImageUtility.saveImageInCachaFolder("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()), getActivity());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // With EXTRA_OUTPUT set, the camera writes the photo to uriCachedBuffer. The grant flags
        // give the camera app read and write access to that Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The chooser result arrives with SELECT_FILE, and its data Uri is loaded by
     * onSelectFromGalleryResult.
     */
    private void openGalary() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Converts the bitmap to base64 once, at add time, so saveDirectVisit only joins the stored
     * strings.
     */
    private void addattachmentImageToLinkedList(Bitmap bmap) {
        String b64String = ImageUtility.convertImageToBase64(bmap, getActivity());
        // addFirst keeps the add-image placeholder at the end of the list. The dismiss that
        // follows closes the progress dialog opened in onActivityResult before loading.
        directvisitImageModels.addFirst(new TravelImageModel(b64String, bmap, false));
        travelImageAdapter.notifyDataSetChanged();
        dismissProgressDialog();
    }

    private void onSelectFromGalleryResult(Intent data) {
        loadImageFromUri(data.getData());
    }

    /**
     * The intent's data is not used; the full-size photo was written to uriCachedBuffer by the
     * camera.
     */
    private void onCaptureImageResult(Intent data) {
        loadImageFromUri(uriCachedBuffer);
    }

    /**
     * Setting the phone item type makes the picked Uri point at a phone row, which
     * onActivityResult queries for its NUMBER column. The request code decides which add-client
     * field receives the number.
     */
    private void openContacts(int code) {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(contactPickerIntent, code);
    }


    /* load the image from the uri and add it to the attachments*/
    private void loadImageFromUri(final Uri path) {
        // Glide decodes the Uri off the main thread and calls onResourceReady on the main thread.
        // The bitmap is passed through ImageUtility.getResizedBitmap with 400 before it is encoded
        // and added.
        Glide.with(getActivity()).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull final Bitmap resource, @Nullable final Transition<? super Bitmap> transition) {
                if (resource != null) {
                    Bitmap bmap = ImageUtility.getResizedBitmap(resource, 400);
                    addattachmentImageToLinkedList(bmap);
                }
            }
        });
    }

    /**
     * Builds a new add-client dialog into dialogAddClient each time it is opened. While it shows,
     * location fixes are geocoded and their address and coordinates go to this dialog.
     */
    private void openAddCustomerDialog() {
        dialogAddClient = new Dialog(getActivity(), R.style.CustomDialog);
        dialogAddClient.setTitle("Add Client");
        dialogAddClient.setCancelable(true);
        dialogAddClient.setContentView(R.layout.add_client_dialog);
        dialogAddClient.findViewById(R.id.add_client_dialog_customer_auto_loc_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a location fetch flagged for adding a client. A settings prompt then uses
                // the add-client request code, and the geocoded address fills this dialog's
                // location field.
                if (PermissionUtils.checkLoactionPermission(getActivity())) {
                    connectToGoogleApiClientAndGetTheAddress(true);
                } else {
                    PermissionUtils.openPermissionDialog(getActivity(), "Please grant location permission");
                }
            }
        });

        dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_contact_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContacts(SELECT_MOBILE_CONTACT);
            }
        });

        dialogAddClient.findViewById(R.id.add_client_dialog_customer_landline_contact_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContacts(SELECT_LANDLINE_CONTACT);
            }
        });


        dialogAddClient.findViewById(R.id.add_client_dialog_add_customer_button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure: client name, contact person,
                // mobile present, mobile at least 10 characters, then location. The mobile length
                // is counted on the text as typed, before spaces are stripped for the request.
                if (((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).getText().toString().isEmpty()) {
                    ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_inputlayout_id)).setError("Please enter client name!");
                } else if (((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_id)).getText().toString().isEmpty()) {
                    ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_inputlayout_id)).setError("Please enter contact person name!");
                } else if (((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString().isEmpty()) {
                    ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_inputlayout_id)).setError("Please enter mobile no!");
                } else if (((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString().length() < 10) {
                    ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_inputlayout_id)).setError("Please enter valid mobile no!");
                } else if (((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).getText().toString().isEmpty()) {
                    ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_inputlayout_id)).setError("Please enter location");
                } else {
                    // Both phone numbers have their spaces stripped here. The coordinates come
                    // from latLngOfSelectedClient, set by the place picker or by auto-location.
                    directVisitPresentor.reqToAddTheNewClientToServer(((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).getText().toString(),
                            ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).getText().toString().replace(" ", ""),
                            ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_landline_no_id)).getText().toString().replace(" ", ""),
                            ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).getText().toString(),
                            "1",
                            PreferenceUtils.getUserIdFromThePreference(getActivity())
                            , ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_contact_person_name_id)).getText().toString(), String.valueOf(latLngOfSelectedClient.latitude),
                            String.valueOf(latLngOfSelectedClient.longitude), getActivity(), (AppCompatActivity) getActivity(),
                            viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
                }

            }
        });

        // Tapping the location field opens PlacePickMap with the Maps key, and onActivityResult
        // fills the field and latLngOfSelectedClient from its result. If starting it throws, an
        // alert is shown instead.
        dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getActivity(), PlacePickMap.class);
                    intent.putExtra("GOOGLE_MAPS_KEY", getString(R.string.google_maps_key));
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (Exception e) {
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Google play service is not available", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
                }
            }
        });

        ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_name_id)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clears the error as soon as editing starts, because beforeTextChanged fires
                // before the first change; the contact-person and mobile watchers below do the
                // same for their fields.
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

        // The dialog is cancelable, so it can be dismissed without adding a client;
        // dialogAddClient then still refers to it, but it is no longer showing.
        dialogAddClient.show();

    }

    /**
     * The directions request runs on a new thread, but join() makes the call synchronous for the
     * caller. The value returned is routes[0].legs[0].distance.value, in metres, as text. On any
     * I/O or JSON error (no network, say), or on interruption, the slot is never filled and "0" is
     * returned, so a visit can still be saved offline.
     */
    public String getDistance(final Context context, final double startLat, final double startLng, final double endLat,
                              final double endLng) {
        // One-element arrays let the anonymous thread hand its results back, because captured
        // locals must be effectively final.
        final String[] response = new String[1];
        final String[] distance1 = new String[1];

        // The network work runs on a new thread, while the method still waits for it; that thread
        // closes the connection in finally whether or not parsing succeeds.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(
                            new URL("https://maps.googleapis.com/maps/api/directions/json?"
                                    + "origin=" + startLat + "," + startLng
                                    + "&destination=" + endLat + "," + endLng
                                    + "&units=metric"
                                    + "&mode=driving"
                                    + "&alternatives=true"
                                    + "&key="
                                    + context.getString(R.string.google_maps_key))
                                    .openConnection());
                    connection.setRequestMethod("POST");

                    InputStream in = new BufferedInputStream(connection.getInputStream());
                    response[0] = iStreamToString(in);

                    // Only the first route and its first leg are read, even though
                    // alternatives=true is sent; the leg's distance.value is the length in metres
                    // as the Directions API reports it.
                    JSONObject jsonObject = new JSONObject(response[0]);
                    JSONArray jsonArray_routes = jsonObject.getJSONArray("routes");
                    JSONObject jsonObject_routes = jsonArray_routes.getJSONObject(0);
                    JSONArray jsonArray_legs = jsonObject_routes.getJSONArray("legs");
                    JSONObject jsonObject_JSONObject2 = jsonArray_legs.getJSONObject(0);
                    JSONObject jsonObject_distance = jsonObject_JSONObject2.getJSONObject("distance");
                    distance1[0] = jsonObject_distance.getString("value");

                    Log.v("Distsnce", "Distance>>" + distance1[0]);
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        // With the join, a caller that is itself a worker thread (as in the location callback)
        // blocks only that worker.
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return distance1[0] != null ? distance1[0] : "0";

    }

    /*Function for converting inputstream to string*/
    public String iStreamToString(InputStream is1) {
        // Lines are appended without separators, which does not matter for the JSON parsed from
        // them. An IOException mid-read returns whatever had been read so far.
        BufferedReader rd = new BufferedReader(new InputStreamReader(is1), 4096);
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            rd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The place picker branch writes into dialogAddClient, so it expects the add-client dialog
        // that started the picker to still exist.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing coordinate extras default to 0.0.
                double select_latitude = data.getDoubleExtra("SELECT_LOCATION_LATITUDE", 0.0d);
                double select_longitude = data.getDoubleExtra("SELECT_LOCATION_LONGITUDE", 0.0d);
                String picker_address = String.valueOf(data.getStringExtra("PLACE_PICKER_ADDRESS"));
                ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).setText(String.valueOf(picker_address));
                latLngOfSelectedClient = new LatLng(select_latitude, select_longitude);

                if (((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_inputlayout_id)).isErrorEnabled()) {
                    ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_inputlayout_id)).setErrorEnabled(false);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQ_CODE_TO_GET_THE_ClIENT_DATA) {
            if (resultCode == Activity.RESULT_OK) {

                // ClientNameActForRes can ask for the nearby-clients list instead of returning a
                // client. NearbyClients is then started with the same request code, so its answer
                // comes back into this branch and is read from cust_model.
                if (data.hasExtra("NearbyClients")) {
                    Intent nearbyClients = new Intent(getActivity(), NearbyClients.class);
                    startActivityForResult(nearbyClients, REQ_CODE_TO_GET_THE_ClIENT_DATA);
                } else {

                    // The chosen client fills the name, mobile and location fields, and their
                    // error states are cleared so validateAll sees them as filled.
                    customerDataModel = (CustomerDataModel) data.getParcelableExtra("cust_model");

                    ((AppCompatAutoCompleteTextView) viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_edittext_id)).setText("" + customerDataModel.getCustomerName());
                    ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_mobile_no_edittext_id)).setText("" + customerDataModel.getMobile());
                    ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_location_edittext_id)).setText("" + customerDataModel.getLocation());

                    ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_inputlayout_id)).setErrorEnabled(false);
                    ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_mobile_no_inputlayout_id)).setErrorEnabled(false);
                    ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_location_inputlayout_id)).setErrorEnabled(false);
                }
            }
        } else if (requestCode == REQ_CODE_TO_GET_THE_DIRECTION_DATA) {
            if (resultCode == Activity.RESULT_OK) {
                // RouteSelectionActivity returns the client and a route distance. That distance is
                // only shown here; RouteSelectionDistance is reloaded from preferences in
                // onResume.
                customerDataModel = (CustomerDataModel) data.getParcelableExtra("dis_model");
                String distance1 = data.getStringExtra("distance1");
                Log.d("LOG", "DistanceR===" + String.valueOf(distance1));
                ((AppCompatAutoCompleteTextView) viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_edittext_id)).setText("" + customerDataModel.getCustomerName());
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_mobile_no_edittext_id)).setText("" + customerDataModel.getMobile());
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_location_edittext_id)).setText("" + customerDataModel.getLocation());
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_directvisit_distance_travelled_id)).setText(distance1 + " Km");
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_inputlayout_id)).setErrorEnabled(false);
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_mobile_no_inputlayout_id)).setErrorEnabled(false);
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_location_inputlayout_id)).setErrorEnabled(false);
            }
        } else if (requestCode == REQ_CODE_TO_GET_THE_PURPOSE_DATA) {
            if (resultCode == Activity.RESULT_OK) {
                purposeList = (PurposeList) data.getParcelableExtra("purs_model");
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_directvisit_meeting_purpose_id)).setText("" + purposeList.getPurpose());
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_directvisit_meeting_purpose_inputlayout_id)).setErrorEnabled(false);
            }
        } else if (requestCode == SELECT_MOBILE_CONTACT) {
            // The contact branches do not check the result code. A cancelled pick with no data
            // fails inside the try and is only printed.
            try {
                Uri contactData = data.getData();
                Cursor c = getActivity().getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                        null, null, null);
                if (c != null && c.moveToNext()) {
                    String number = c.getString(0);
                    // Mobile numbers lose the "+91" prefix and all spaces; for example, "+91 98765
                    // 43210" becomes "9876543210".
                    number = number.replace("+91", "");
                    number = number.replace(" ", "");
                    ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).setText(number);
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == SELECT_LANDLINE_CONTACT) {
            try {
                Uri contactData = data.getData();
                Cursor c = getActivity().getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                        null, null, null);
                if (c != null && c.moveToNext()) {
                    String number = c.getString(0);
                    // For landlines "+91" becomes "0" before spaces are removed; for example, "+91
                    // 80 1234 5678" becomes "08012345678".
                    number = number.replace("+91", "0");
                    number = number.replace(" ", "");
                    ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_landline_no_id)).setText(number);
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Any other request code that returns RESULT_OK shows the progress dialog first. For
            // gallery and camera results, addattachmentImageToLinkedList closes it once the image
            // is in the list.
            showProgressDialog();
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            }
            if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            }
        }
    }

    private void openDirectionMapDialog() {
        dialogAddClient = new Dialog(getActivity(), R.style.CustomDialog);
        dialogAddClient.setTitle("Select Direction");
        dialogAddClient.setCancelable(true);
        dialogAddClient.setContentView(R.layout.direction_layout);
        dialogAddClient.show();
    }

    private void selectOutTime(final int id) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                // The picked hour and minute are parsed as "HH:mm" and reformatted as "hh:mm a" in
                // upper case; for example, 14 and 5 give "02:05 PM".
                String time1 = selectedHour + ":" + selectedMinute;
                SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
                Date date = null;
                try {
                    date = fmt.parse(time1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat fmtOut = new SimpleDateFormat("hh:mm a");
                String formattedTime = fmtOut.format(date).toLowerCase();


                Calendar time = Calendar.getInstance();
                // cal is today with the picked hour and minute, keeping the current seconds and
                // milliseconds.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, selectedHour);
                cal.set(Calendar.MINUTE, selectedMinute);

                // Accepted only when the time is not before the in-time and not after now.
                // Example: with an in-time of 09:30 and a current time of 11:00, 10:15 is set,
                // 09:00 gets the "after intime" alert and 11:30 gets the "future time" alert.
                if (cal.getTimeInMillis() >= intimemillis) {
                    if (cal.getTimeInMillis() <= CommonFunc.getCurrentSystemTimeStamp()) {
                        ((AppCompatEditText) viewFragment.findViewById(id)).setText(fmtOut.format(date).toUpperCase());
                        ((AppCompatEditText) viewFragment.findViewById(id)).setError(null);
                        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_add_out_time_inputlayout_id)).setErrorEnabled(false);
                    } else {
                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Outtime can't be a future time", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
                    }
                } else {
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Outtime should be assigned after intime", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
                }
                ((AppCompatEditText) viewFragment.findViewById(id)).clearFocus();
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * No range check is applied here. Changing the in-time later does not revalidate an out-time
     * that is already filled in.
     */
    private void selectInTime(final int id) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                String time1 = selectedHour + ":" + selectedMinute;
                SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
                Date date = null;
                try {
                    date = fmt.parse(time1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat fmtOut = new SimpleDateFormat("hh:mm a");
                String formattedTime = fmtOut.format(date).toLowerCase();

                Calendar cal = Calendar.getInstance();
                Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, selectedHour);
                cal.set(Calendar.MINUTE, selectedMinute);

                ((AppCompatEditText) viewFragment.findViewById(id)).setText(fmtOut.format(date).toUpperCase());
                ((AppCompatEditText) viewFragment.findViewById(id)).setError(null);
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_add_in_time_inputlayout_id)).setErrorEnabled(false);
                // Stored for selectOutTime's lower bound; like cal it is today's date with the
                // picked hour and minute.
                intimemillis = cal.getTimeInMillis();
                ((AppCompatEditText) viewFragment.findViewById(id)).clearFocus();
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Opens a date picker starting at today with earlier days disabled. The chosen date is written
     * into the field with the given id.
     */
    private void selectDate(final int id) {
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-mm-dd");
        Date date1 = new Date();
        String currDate = curFormater.format(date1);
        Calendar c = Calendar.getInstance();
        c.setTime(date1);
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Day and month are zero-padded and written as dd/MM/yyyy. monthOfYear is
                        // 0-based, so day 5 with monthOfYear 2 gives "05/03/" followed by the
                        // year.
                        String tempDay = String.valueOf(dayOfMonth);
                        String tempMonth = String.valueOf((monthOfYear + 1));
                        if (dayOfMonth < 10) {
                            tempDay = "0" + String.valueOf(dayOfMonth);
                        }
                        if ((monthOfYear + 1) < 10) {
                            tempMonth = "0" + String.valueOf((monthOfYear + 1));
                        }

                        ((AppCompatEditText) viewFragment.findViewById(id)).setText(tempDay + "/" + tempMonth + "/" + year);
                        ((AppCompatEditText) viewFragment.findViewById(id)).clearFocus();
                        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_followup_time_edittext_id)).setText("");
                        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_followup_date_inputlayout_id)).setErrorEnabled(false);
                    }
                }, year, month, day);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
        // Dates before today are disabled; the limit is applied after show().
        dialog.getDatePicker().setMinDate(c.getTimeInMillis());
    }

    /**
     * The positive button is gallery, which needs storage permission; the negative button is
     * camera, which needs camera and storage permission. Without the permission, only a dialog
     * asking for it is shown.
     */
    private void selectUploadImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        builder.setTitle("Upload Pictures Option");
        builder.setMessage("How do you want to set your picture?");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (PermissionUtils.checkStoragePermission(getActivity())) {
                    openGalary();
                } else {
                    PermissionUtils.openPermissionDialog(getActivity(), "Please grant Storage Permission");
                }
            }
        });
        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (PermissionUtils.checkCameraPermissionAndStoragePermission(getActivity())) {
                    openCamera();
                } else {
                    PermissionUtils.openPermissionDialog(getActivity(), "Please grant Camera and Storage Permission");
                }
            }
        });
        builder.create().show();
    }

    /**
     * Sets the follow-up time. When the follow-up date is today, the picked time must be at least
     * an hour ahead of now.
     */
    private void selectTime(final int id) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String time1 = selectedHour + ":" + selectedMinute;
                SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
                Date date = null;
                try {
                    date = fmt.parse(time1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat fmtOut = new SimpleDateFormat("hh:mm a");
                String formattedTime = fmtOut.format(date).toLowerCase();

                Calendar c = Calendar.getInstance();
                Calendar datetime = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, selectedHour);
                c.set(Calendar.MINUTE, selectedMinute);


                String todayDate = CommonFunc.getTodayDate();

                // If the follow-up date field equals CommonFunc.getTodayDate, the time must be at
                // least 3600000 ms (one hour) after now. Otherwise the field keeps its old value
                // and the layout shows an error. Example at 10:20: 11:00 is refused and 11:30 is
                // set; any other date accepts any time.
                if (todayDate.equals(((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_followup_date_edittext_id)).getText().toString())) {
                    if (c.getTimeInMillis() < (datetime.getTimeInMillis() + 3600000)) {
                        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_followup_time_inputlayout_id)).setError("Meeting should be assigned before 1 hour");
                    } else {
                        ((AppCompatEditText) viewFragment.findViewById(id)).setText(fmtOut.format(date).toUpperCase());
                        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_followup_time_inputlayout_id)).setErrorEnabled(false);
                    }
                } else {
                    ((AppCompatEditText) viewFragment.findViewById(id)).setText(fmtOut.format(date).toUpperCase());
                    ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_followup_time_inputlayout_id)).setErrorEnabled(false);
                }
                ((AppCompatEditText) viewFragment.findViewById(id)).clearFocus();
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    @Override
    public void onClick(View view) {
        // Dispatches every form click by view id. Several actions first require the user to be
        // checked in.
        switch (view.getId()) {
            case R.id.fragment_direct_vist_add_customer_id:
                openAddCustomerDialog();
                break;
            case R.id.fragment_direct_vist_mobile_no_edittext_id:
                Toast.makeText(getActivity(), "Mobile no will get auto-filled based on client name selected", Toast.LENGTH_SHORT).show();
                break;
            case R.id.refresh_distance_button:

                // Re-runs the location fetch for a checked-in user. With no submit pending, this
                // only refreshes the distance field.
                if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true, (AppCompatActivity) getActivity(),
                        viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout),
                        getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
                    DirectVisitSubmitCheck();
                }
                break;
            case R.id.fragment_direct_vist_location_edittext_id:
                Toast.makeText(getActivity(), "Location will get auto-filled based on client name selected", Toast.LENGTH_SHORT).show();
                break;
            case R.id.fragment_direct_vist_travel_by_spinner_id:
                // Fills the spinner from the offline database when nothing has been loaded yet.
                if (TempModeOfTravelDataModels.size() <= 0) {
                    afterMOTlistDownlodeSuccess(offlineDatabase.getMotsListFromDB());
                }
                break;
            case R.id.fragment_direct_vist_followup_date_edittext_id:
                selectDate(view.getId());
                break;
            case R.id.direction_btn:
                if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true, (AppCompatActivity) getActivity(),
                        viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout),
                        getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
                    try {
                        // Requires a selected client with a longitude. Any exception here,
                        // including having no client or no fix yet, is caught and reported with
                        // the same toast.
                        if (customerDataModel.getLongitude() != null) {

                            String clientLocation = "" + customerDataModel.getLatitude();
                            String clientLocations = "" + customerDataModel.getLongitude();
                            String currentUserLat = String.valueOf(locationOfUserCurrentLoc.getLatitude());
                            String currentUserLocs = String.valueOf(locationOfUserCurrentLoc.getLongitude());

                            // Hands the current fix, the client's coordinates and the client model
                            // to RouteSelectionActivity; its result is read in the
                            // REQ_CODE_TO_GET_THE_DIRECTION_DATA branch.
                            Intent i = new Intent(getActivity(), RouteSelectionActivity.class);
                            i.putExtra("currentUserLat", currentUserLat);
                            i.putExtra("currentUserLoc", currentUserLocs);
                            i.putExtra("clientLat", clientLocation);
                            i.putExtra("clientLog", clientLocations);
                            i.putExtra("customerDataModel", customerDataModel);
                            startActivityForResult(i, REQ_CODE_TO_GET_THE_DIRECTION_DATA);
                            Log.d("LOG", "LastLoc=tt ".concat(String.valueOf(clientLocation)));
                        } else {
                            Log.d("LAT", "LastLat=" + "EMPTY NULL");
                            Toast.makeText(getActivity(), "Please select client", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Please select client", Toast.LENGTH_SHORT).show();
                        Log.e("sdcard-err4:", e.getMessage());
                    }
                    break;
                }
                break;
            case R.id.fragment_direct_vist_customer_name_edittext_id:
                Intent nearbyClients = new Intent(getActivity(), ClientNameActForRes.class);
                nearbyClients.putExtra("CalledElement", "DirectVisitMvp");
                startActivityForResult(nearbyClients, REQ_CODE_TO_GET_THE_ClIENT_DATA);
                break;
            case R.id.fragment_direct_vist_followup_time_edittext_id:
                selectTime(view.getId());
                break;
            case R.id.fragment_direct_vist_button_id:
                // Ten-second debounce on submit: a press 3.4 s after the last accepted one shows
                // "wait for 6 sec" and does nothing else.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 10000) {
                    timeValue = String.valueOf((10000 - (SystemClock.elapsedRealtime() - mLastClickTime)) / 1000);
                    timeUnit = "sec";
                    Toast.makeText(getActivity(), "Sorry, wait for " + timeValue + " " + timeUnit + " to submit new meeting", Toast.LENGTH_SHORT).show();
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // Checks run in order: checked in manually, check-in date is today (otherwise
                    // the previous-day check-out message), then form validation. Only after all
                    // three does the submit get flagged and a location fetch start; the save
                    // happens once that fix is geocoded.
                    if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true, (AppCompatActivity) getActivity(),
                            viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout), getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
                        if (PreferenceUtils.isCheckInDataMatchTodayDate(getActivity(), null, true, (AppCompatActivity) getActivity(),
                                viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout), getString(R.string.previous_day_not_check_out_message),
                                getString(R.string.checkout_button_name))) {
                            if (validateAll()) {
                                isSubmitInProgress = true;
                                DirectVisitSubmitCheck();
                            }
                        }
                    }
                }
                break;
            case R.id.fragment_directvisit_meeting_purpose_id:
                Intent purpose = new Intent(getActivity(), PurposeAddActForRes.class);
                startActivityForResult(purpose, REQ_CODE_TO_GET_THE_PURPOSE_DATA);
                break;
            case R.id.fragment_add_in_time_id:
                selectInTime(view.getId());
                break;
            case R.id.fragment_add_out_time_id:
                selectOutTime(view.getId());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only shows or hides the follow-up fields. saveDirectVisit reads the checkbox itself, so
        // values in hidden fields are ignored.
        if (isChecked) {
            viewFragment.findViewById(R.id.fragment_direct_vist_followup_linear_layout).setVisibility(View.VISIBLE);
        } else {
            viewFragment.findViewById(R.id.fragment_direct_vist_followup_linear_layout).setVisibility(View.GONE);
        }
    }

    /* Image Adapter */
    class DirectvisitImageAdapter extends RecyclerView.Adapter<DirectvisitImageAdapter.TravelImageHolder> {
        @Override
        public TravelImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.fragment_travel_image_row, parent, false);
            return new TravelImageHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final TravelImageHolder holder, int position) {
            // holder.getAdapterPosition is used instead of the bound position, so listeners
            // attached earlier still address the right item after deletions.
            if (directvisitImageModels.get(holder.getAdapterPosition()).isAddImageButton()) {
                holder.deleteImageView.setVisibility(View.GONE);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_image));
            } else {
                holder.deleteImageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(directvisitImageModels.get(holder.getAdapterPosition()).getBitmap());
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (directvisitImageModels.get(holder.getAdapterPosition()).isAddImageButton()) {
                        // Size below 4 means the placeholder plus at most two images, so another
                        // can be added. At four items (three images) the toast refuses.
                        if (directvisitImageModels.size() < 4) {
                            selectUploadImage();
                        } else {
                            Toast.makeText(getActivity(), "Maximum image upload limit is 3.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The placeholder's delete icon is hidden, so only images can be removed;
                    // notifyDataSetChanged redraws the whole row.
                    directvisitImageModels.remove(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return directvisitImageModels.size();
        }

        /* image Holder*/
        class TravelImageHolder extends RecyclerView.ViewHolder {
            AppCompatImageView imageView, deleteImageView;
            AppCompatTextView titleText, subtitleText;

            TravelImageHolder(View itemView) {
                super(itemView);
                imageView = (AppCompatImageView) itemView.findViewById(R.id.fragment_travel_image_row_imageview_id);
                deleteImageView = (AppCompatImageView) itemView.findViewById(R.id.fragment_travel_image_row_delete_imageview);
                titleText = null;
                subtitleText = null;
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        viewFragment = inflater.inflate(R.layout.fragment_direct_visit, container, false);
        // The database object is created once and reused if the view is recreated.
        if (offlineDatabase == null) {
            offlineDatabase = new OfflineDatabase(getActivity());
        }
        ((FragmentActivity) getActivity()).setTitle("Direct visit");
        // Reads any route distance already stored before the first save.
        RouteSelectionDistance = PreferenceUtils.getRouteDistance(getActivity());
        Log.e("0", "RouteSelectionDistance0-" + RouteSelectionDistance);
        viewFragment.findViewById(R.id.fragment_direct_vist_add_customer_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_direct_vist_mobile_no_edittext_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_direct_vist_location_edittext_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_direct_vist_followup_date_edittext_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_direct_vist_followup_time_edittext_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_directvisit_meeting_purpose_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_add_in_time_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_add_out_time_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.refresh_distance_button).setOnClickListener(this);
        viewFragment.findViewById(R.id.direction_btn).setOnClickListener(this);
        ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id)).setOnClickListener(this);
        ((AppCompatAutoCompleteTextView) viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_edittext_id)).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_direct_vist_button_id).setOnClickListener(this);
        ((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_direct_followup_checkbox)).setOnCheckedChangeListener(this);
        ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id)).setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                // Only position 1, and only while isRefresh holds (the "Click to refresh" fallback
                // entry), triggers a new download.
                if (position > 0) {
                    if (position == 1) {
                        if (isRefresh) {
                            meetingDetailsPresentor.reqToGetTheMOT(getActivity(), (AppCompatActivity) getActivity(),
                                    viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
                        }
                    }
                }
            }

            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

            }
        });

        // Starts the first location fetch, which fills the distance field, but only for a user who
        // has checked in.
        if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true, (AppCompatActivity) getActivity(),
                viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout), getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
            DirectVisitSubmitCheck();
        }

        meetingDetailsPresentor = new MeetingDetailsPresentorImp(this);
        directVisitPresentor = new DirectVisitPresentorImp(this);
        // Starts the image strip with just the add-image placeholder.
        setTheInitialPlaceholderImage();
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_notes_edittext_id)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remarks error is shown again whenever the field is emptied, and cleared as
                // soon as it has text.
                if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_notes_edittext_id)).getText().toString().isEmpty()) {
                    ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_notes_inputlayout_id)).setError("Please enter remarks");
                    viewFragment.findViewById(R.id.fragment_direct_vist_notes_edittext_id).requestFocus();
                } else {
                    ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_notes_inputlayout_id)).setErrorEnabled(false);
                }
            }
        });

        // The travel-mode list is requested on every view creation; results come back through
        // afterMOTlistDownlodeSuccess or afterMOTlistDownlodeFail.
        meetingDetailsPresentor.reqToGetTheMOT(getActivity(), (AppCompatActivity) getActivity(),
                viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
        return viewFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored route distance, which may have changed while another activity was in
        // front, and requests the travel-mode list again.
        RouteSelectionDistance = PreferenceUtils.getRouteDistance(getActivity());
        meetingDetailsPresentor.reqToGetTheMOT(getActivity(), (AppCompatActivity) getActivity(),
                viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops location updates and cancels running tasks; a cancelled AsyncTask gets onCancelled
        // instead of onPostExecute. Dismissing the progress dialog also clears the busy gate, so
        // the next fetch can start.
        stopLocationUpdates();
        if (asyncTaskToGetTheAddress != null && asyncTaskToGetTheAddress.getStatus() == AsyncTask.Status.RUNNING) {
            asyncTaskToGetTheAddress.cancel(true);
        }
        if (calculateTheDistance != null && calculateTheDistance.getStatus() == AsyncTask.Status.RUNNING) {
            calculateTheDistance.cancel(true);
        }
        dismissProgressDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the page becomes visible with an empty travel-mode list, the list is filled from
        // the offline database.
        if (isVisibleToUser) {
            if (TempModeOfTravelDataModels.size() <= 0) {
                afterMOTlistDownlodeSuccess(offlineDatabase.getMotsListFromDB());
            }
        }
    }

    /*Interface Implementaion start
     * */
    @Override
    public void afterAddingNewClientFail(String error_msg, String error_title, boolean needToend) {
        CommonFunc.commonDialog(getActivity(), error_title, error_msg, needToend, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
    }

    @Override
    public void afterAddingNewClientSuccess(String res) {
        Toast.makeText(getActivity(), String.valueOf(res), Toast.LENGTH_SHORT).show();
        // Closes the add-client dialog so later location fixes go back to the visit form.
        if (dialogAddClient != null && dialogAddClient.isShowing()) {
            dialogAddClient.dismiss();
        }
        // Reopens the client picker so the newly added client can be chosen for this visit.
        Intent nearbyClients = new Intent(getActivity(), ClientNameActForRes.class);
        startActivityForResult(nearbyClients, REQ_CODE_TO_GET_THE_ClIENT_DATA);
    }

    @Override
    public void afterDirectVisitSaveFail(String error_msg, String error_title, boolean needToend) {
        CommonFunc.commonDialog(getActivity(), error_title, error_msg, needToend, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
    }

    @Override
    public void afterDirectVisitSaveSuccess(String res) {

        // The current fix and currentAddress become the next trip start in preferences. Only if
        // that write reports success are the offline last-location row replaced, the form reset,
        // the stored route distance cleared, background work started and the message shown.
        if (PreferenceUtils.addLastSubmitedAddress(String.valueOf(locationOfUserCurrentLoc.getLatitude()), String.valueOf(locationOfUserCurrentLoc.getLongitude()), currentAddress, getActivity())) {
            // Deleting before inserting leaves the table holding only this one last-location row.
            offlineDatabase.deleteAllLastLoc();
            offlineDatabase.insertLastLocValue(currentAddress, String.valueOf(locationOfUserCurrentLoc.getLatitude()), String.valueOf(locationOfUserCurrentLoc.getLongitude()));
            resetAllTheView();
            PreferenceUtils.addRouteDistance(getActivity(), "");
            try {
                CommonFunc.startWorkManager(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), res, false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
        }

    }

    @Override
    public void afterMOTlistDownlodeFail(String error_msg, String error_title, boolean needToend) {
        dismissProgressDialog();
        CommonFunc.commonDialog(getActivity(), error_title, error_msg, needToend, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
        // Fallback only when the list is empty: a header plus a "Click to refresh" entry.
        // isRefresh makes choosing that entry retry the download.
        if (TempModeOfTravelDataModels.size() <= 0) {
            isRefresh = true;
            TempModeOfTravelDataModels.add(new ModeOfTravelDataModel("Select mode of travel"));
            TempModeOfTravelDataModels.add(new ModeOfTravelDataModel("Click to refresh"));
            String[] list = new String[TempModeOfTravelDataModels.size()];
            for (int i = 0; i < list.length; i++) {
                list[i] = TempModeOfTravelDataModels.get(i).getModeOfTravel();
            }
            ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id)).setItemsArray(list);
            ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id)).setDefaultErrorEnabled(false);

        }
    }

    @Override
    public void afterMOTlistDownlodeSuccess(ArrayList<ModeOfTravelDataModel> modeOfTravelDataModels) {
        dismissProgressDialog();
        isRefresh = false;
        // The list is rebuilt with the header at index 0 so spinner positions keep matching list
        // indices; isRefresh is reset because the list is now real.
        TempModeOfTravelDataModels.clear();
        TempModeOfTravelDataModels.add(new ModeOfTravelDataModel("Select mode of travel"));
        TempModeOfTravelDataModels.addAll(modeOfTravelDataModels);
        String[] list = new String[TempModeOfTravelDataModels.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = TempModeOfTravelDataModels.get(i).getModeOfTravel();
        }
        ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id)).setItemsArray(list);
        ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id)).setDefaultErrorEnabled(false);
    }

    @Override
    public void dismissProgressDialog() {
        // dialogProgress is set back to null even when not showing, which reopens the gate in
        // connectToGoogleApiClientAndGetTheAddress.
        if (getActivity() != null && dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            dialogProgress = null;
        }
    }

    @Override
    public void showProgressDialog() {
        // Built on first use as a non-cancelable dialog with a transparent background; later calls
        // only show it again.
        if (dialogProgress == null) {
            dialogProgress = new Dialog(getActivity());
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }

    /* Custom Location Service*/

    private void getLastLocation() {
        // Subscribes to updates with locationRequest, which checkForLocationSettings must build
        // first. A null looper delivers callbacks on the calling thread, here the main thread,
        // because the settings task listener runs there.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Results arrive in locationCallback, which stops updates itself once it has used a fix.
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /*
     *  checks the location settings and asks the user to turn them on when needed
     * */
    private void checkForLocationSettings(final boolean isneedtoaddcustomer) {
        // Builds a high-accuracy request and checks device settings against it; setAlwaysShow asks
        // for the enable prompt to be shown.
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        SettingsClient client = LocationServices.getSettingsClient(getActivity());
        client.checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                        try {
                            // getResult rethrows a failed check as an ApiException; on success,
                            // updates are requested at once.
                            task.getResult(ApiException.class);
                            getLastLocation();
                        } catch (ApiException exception) {
                            dismissProgressDialog();
                            switch (exception.getStatusCode()) {
                                case CommonStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                                        // The request code records which flow to resume once the
                                        // user answers the settings prompt.
                                        if (isneedtoaddcustomer) {
                                            resolvable.startResolutionForResult(getActivity(), ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT);
                                        } else {
                                            resolvable.startResolutionForResult(getActivity(), ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_DIRECT_VISIT);
                                        }
                                    } catch (IntentSender.SendIntentException | ClassCastException e) {
                                        // A resolution that cannot start, or an exception that is
                                        // not resolvable, shows code 99. Settings that cannot be
                                        // changed show code 87. Other status codes show nothing.
                                        CommonFunc.commonDialog(getActivity(), "GPS not working in your device. Please refresh your device", getString(R.string.justErrorCode) + " 99", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
                                    }
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    CommonFunc.commonDialog(getActivity(), "GPS not working in your device. Please refresh your device", getString(R.string.justErrorCode) + " 87", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
                                    break;
                            }
                        }
                    }
                });
    }

    public void OnGpsStatusChangeForDirectVisit(int result, int reqCode) {
        boolean isneedToAddCustomer = false;
        // Any result except RESULT_CANCELED requests updates. A cancel for one of this fragment's
        // two codes checks settings again, which shows the prompt again; any other code is
        // ignored.
        if (result != Activity.RESULT_CANCELED) {
            getLastLocation();
        } else {
            dismissProgressDialog();
            if (reqCode == ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT) {
                isneedToAddCustomer = true;
            } else if (reqCode == ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_DIRECT_VISIT) {
                // direct visit: no new client is being added
            } else {
                return;
            }
            checkForLocationSettings(isneedToAddCustomer);
        }
    }

    /*Google map and location state validation*/
    private void connectToGoogleApiClientAndGetTheAddress(boolean isaddCustomer) {
        // A non-null dialogProgress means a fetch is already in progress, so further taps are
        // ignored until it is dismissed.
        if (CommonFunc.isGooglePlayServicesAvailable(getActivity()) && dialogProgress == null) {
            showProgressDialog();
            checkForLocationSettings(isaddCustomer);
        }
    }

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Each fix overwrites locationOfUserCurrentLoc and the mock flag before its branch is
            // chosen.
            for (Location location : locationResult.getLocations()) {
                locationOfUserCurrentLoc = location;


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    isMockLocEnabled = locationOfUserCurrentLoc.isFromMockProvider();
                }

                // Distance path: no submit is pending and no add-client dialog is showing.
                // Otherwise the fix is geocoded in the else branch below.
                if (!isSubmitInProgress && (dialogAddClient == null || !dialogAddClient.isShowing())) {

                    // The flag flips on every fix. Offline data is read when it is false,
                    // preferences when it is true.
                    if (!isLastLocFromOffline) { //it is from offline model

                        // An empty offline table falls back to the last submitted address stored
                        // in preferences.
                        if (offlineDatabase.getLastLocation().size() == 0) {
                            LastSubmitedModel lastSubmitedModel = PreferenceUtils.getThelastSubmitedAddress(getActivity());
                            assert lastSubmitedModel != null;
                            LastLoc = lastSubmitedModel.getLastSubmitedAddress();
                            LastLat = lastSubmitedModel.getLastSubmitedAddressLat();
                            LastLng = lastSubmitedModel.getLastSubmitedAddressLng();
                        } else {
                            ArrayList<LastLocModels> List = new ArrayList<>();
                            List.addAll(offlineDatabase.getLastLocation());
                            // The loop leaves the values of the last row in place.
                            for (LastLocModels models : List) {
                                LastLoc = models.getLocation();
                                LastLat = models.getLatitude();
                                LastLng = models.getLongitude();
                            }
                        }
                        isLastLocFromOffline = true;
                    } else {  //it is from last succes submit model

                        // Reads the trip start from preferences and clears the flag, so the next
                        // fix reads the offline table again.
                        LastSubmitedModel lastSubmitedModel = PreferenceUtils.getThelastSubmitedAddress(getActivity());
                        assert lastSubmitedModel != null;
                        LastLoc = lastSubmitedModel.getLastSubmitedAddress();
                        LastLat = lastSubmitedModel.getLastSubmitedAddressLat();
                        LastLng = lastSubmitedModel.getLastSubmitedAddressLng();
                        isLastLocFromOffline = false;
                    }
                    // The route distance runs from the trip start (LastLat, LastLng) to this fix.
                    // getDistance runs on a background thread so the directions request does not
                    // block this one; the field is updated on the UI thread afterwards.
                    final double startLat = Double.parseDouble(LastLat);
                    final double startLng = Double.parseDouble(LastLng);
                    final double endLat = locationOfUserCurrentLoc.getLatitude();
                    final double endLng = locationOfUserCurrentLoc.getLongitude();
                    // The activity is captured on the main thread; the worker uses it for the Maps
                    // key and runOnUiThread.
                    final Activity activity = getActivity();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String routeDistance = getDistance(activity, startLat, startLng, endLat, endLng);

                            // getDistance gives metres; the field shows kilometres
                            final double parsedDistance = Double.parseDouble(routeDistance) / 1000;

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_directvisit_distance_travelled_id)).setText(parsedDistance + "Km");
                                    Log.d("LOG", "distanceinkmss= ".concat(String.valueOf(parsedDistance)));
                                }
                            });
                        }
                    }).start();

                    // The batch ends after the first usable fix: the progress dialog closes,
                    // updates stop and the remaining locations are skipped.
                    dismissProgressDialog();
                    stopLocationUpdates();
                    break;
                } else {
                    // Submit or add-client path: this fix is geocoded and updates stop. The loop
                    // still visits any remaining locations in the batch, and decodeAddress drops
                    // those because the geocoding task is already running.
                    decodeAddress(new LatLng(location.getLatitude(), location.getLongitude()), "ANDROID_API");
                    stopLocationUpdates();
                }
            }
        }
    };

    private void stopLocationUpdates() {
        // Safe to call before any fetch, since it checks for null; it removes the same callback
        // object that was registered.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    private void decodeAddress(LatLng latLng, String checkApiHit) {

        final String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude + "&key=" + getString(R.string.google_maps_key);

        // "GOOGLE_API" uses the web geocoder; anything else, such as "ANDROID_API" from the
        // callback, uses the platform Geocoder. A new task starts only when none of that kind is
        // running, so a request during a running task is dropped.
        if (checkApiHit.equals("GOOGLE_API")) {
            if (asyncTaskToGetTheAddress == null) {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(new String[]{url});
            } else if (asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING) {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(new String[]{url});
            }
        } else {
            if (reverseGeocodingTask == null) {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng[]{new LatLng(latLng.latitude, latLng.longitude)});
            } else if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING) {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng[]{new LatLng(latLng.latitude, latLng.longitude)});
            }
        }
        // With the add-client dialog showing, the geocoded point also becomes the new client's
        // coordinates.
        if (dialogAddClient != null && dialogAddClient.isShowing()) {
            latLngOfSelectedClient = latLng;
        }
    }

    private void setAddressToViews(String address) {
        // The dialog path fills the client location unless the fix is mocked. Without the dialog,
        // the address is already in currentAddress and the visit is submitted.
        if (dialogAddClient != null && dialogAddClient.isShowing()) {
            if (isMockLocEnabled) {
                CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Please disable the mock location", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
            } else {
                ((AppCompatEditText) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_id)).setText(address);
                if (((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_inputlayout_id)).isErrorEnabled()) {
                    ((TextInputLayout) dialogAddClient.findViewById(R.id.add_client_dialog_customer_location_inputlayout_id)).setErrorEnabled(false);
                }
            }
        } else {
            calculateTheDistance();
        }
    }

    private void calculateDistanceFromLastLoc() {
        dismissProgressDialog();

        Location source = new Location("point A");
        source.setLatitude(Double.parseDouble(LastLat));
        source.setLongitude(Double.parseDouble(LastLng));
        Log.d("LAT", "LastLat= " + LastLat);
        Log.d("LOG", "LastLng= " + LastLng);

        Location destination = new Location("point B");
        destination.setLatitude(locationOfUserCurrentLoc.getLatitude());
        destination.setLongitude(locationOfUserCurrentLoc.getLongitude());


        float final_distance_in_meter = Math.abs(source.distanceTo(destination));

        double distinkm = final_distance_in_meter / 1000f;
        BigDecimal RoutinrDistance = new BigDecimal(distinkm).setScale(1, BigDecimal.ROUND_HALF_UP);

        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_directvisit_distance_travelled_id)).setText(RoutinrDistance + " Kms");
        Log.d("LOG", "distanceinkms= ".concat(String.valueOf(RoutinrDistance)));
    }


    /*
     *get user Address
     * */
    class AsyncTaskToGetTheAddress extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            // Fetches the URL on the worker thread through CommonFunc.makeserverConnectionComm;
            // its String result, or null, is parsed on the main thread.
            return CommonFunc.makeserverConnectionComm(((String[]) objects)[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Closes the progress dialog before parsing, so every outcome below leaves it closed.
            String result = (String) o;
            dismissProgressDialog();
            JSONObject jsonObject = null;
            if (result != null) {
                try {
                    jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if (jsonArray.length() > 0) {
                        // Only the first result's formatted_address is used.
                        JSONObject eachObject = jsonArray.getJSONObject(0);
                        String address_full = eachObject.getString("formatted_address");
                        // currentAddress is set before the empty check, so an empty address is
                        // stored as an empty string.
                        currentAddress = String.valueOf(address_full);
                        if (address_full != null && !address_full.isEmpty()) {
                            setAddressToViews(address_full);
                        } else {
                            // In each failure case (empty text, no results, bad JSON or no
                            // response), the dialog gets "NA", or the visit is sent with
                            // currentAddress as it stands.
                            if (dialogAddClient != null && dialogAddClient.isShowing()) {
                                setAddressToViews("NA");
                            } else {
                                calculateTheDistance();
                            }
                        }
                    } else {
                        if (dialogAddClient != null && dialogAddClient.isShowing()) {
                            setAddressToViews("NA");
                        } else {
                            calculateTheDistance();
                        }
                    }
                } catch (JSONException e) {
                    if (dialogAddClient != null && dialogAddClient.isShowing()) {
                        setAddressToViews("NA");
                    } else {
                        calculateTheDistance();
                    }
                }
            } else {
                if (dialogAddClient != null && dialogAddClient.isShowing()) {
                    setAddressToViews("NA");
                } else {
                    calculateTheDistance();
                }
            }
        }
    }

    class ReverseGeocodingTask extends AsyncTask {
        double latitude, longitude;

        @Override
        protected Object doInBackground(Object[] objects) {

            Geocoder geocoder = new Geocoder(getActivity());
            List<Address> addresses = null;
            // The point is kept in fields so onPostExecute can retry the same coordinates with the
            // web geocoder.
            latitude = ((LatLng[]) objects)[0].latitude;
            longitude = ((LatLng[]) objects)[0].longitude;
            try {
                // An IOException leaves addresses null, so the result stays "NA" and the web
                // geocoder is tried next.
                addresses = geocoder.getFromLocation(
                        latitude,
                        longitude,
                        1); // at most one result
            } catch (IOException ignored) {
            }

            String addressfragments = "NA";
            if (addresses == null || addresses.size() == 0) {

            } else {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();

                // Fetch the address lines using getAddressLine and join them
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                addressfragments = TextUtils.join(System.getProperty("line.separator"), addressFragments);

            }

            return addressfragments;
        }

        @Override
        protected void onPostExecute(Object o) {
            String result = (String) o;
            dismissProgressDialog();
            // "NA" means no platform result, so the same point is sent to the web geocoder; that
            // task sets currentAddress itself.
            if (result.equals("NA")) {
                decodeAddress(new LatLng(latitude, longitude), "GOOGLE_API");
            } else {
                currentAddress = result;
                setAddressToViews(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    class CalculateTheDistance extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            float distance = 0;
            Location locationCustomer = new Location("locationClient");


            if (customerDataModel.getLatitude() != null) {
                locationCustomer.setLatitude(Double.parseDouble(customerDataModel.getLatitude()));
            } else {
                locationCustomer.setLatitude(0.0000000000000000);
            }
            if (customerDataModel.getLongitude() != null) {
                locationCustomer.setLongitude(Double.parseDouble(customerDataModel.getLongitude()));
            } else {
                locationCustomer.setLongitude(0.0000000000000000);
            }

            distance = locationCustomer.distanceTo(locationOfUserCurrentLoc);

            return distance;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected void onPostExecute(Object o) {
            Float distance = (Float) o;
            super.onPostExecute(distance);
            dismissProgressDialog();

            float distanceKM = distance / 1000.00f;

            distanceKm = new BigDecimal(distanceKM).setScale(1, BigDecimal.ROUND_HALF_UP);

            String out;

            out = String.valueOf(customerDataModel.getPosition());

            Log.d("Distance", "Remarks== " + distanceKm);
            Log.d("distanceCalulated", "Remarks== " + String.valueOf(out));
            Log.d("OfUserCurrentLoc", "Remarks== " + String.valueOf(locationOfUserCurrentLoc));
            Log.d("OfUserCurrentLoc", "Remarks== " + String.valueOf(distance));
            SubmitTheDirectVisit();
        }


    }

    /**
     * Clears every input and error, and restores the image placeholder, the spinner header and
     * "0.0 km". It then clears the submit flag and starts a new location fetch, which measures the
     * distance from the trip start just saved.
     */
    private void resetAllTheView() {
        ((AppCompatAutoCompleteTextView) viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_edittext_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_mobile_no_edittext_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_location_edittext_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_notes_edittext_id)).setText("");
        ((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_direct_followup_checkbox)).setChecked(false);
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_followup_date_edittext_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_followup_time_edittext_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_directvisit_meeting_purpose_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_add_in_time_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_add_out_time_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_directvisit_distance_travelled_id)).setText("0.0 km");
        ((LabelledSpinner) viewFragment.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id)).setSelection(0);
        // Rebuilds the image list and adapter, dropping the photos just sent.
        setTheInitialPlaceholderImage();
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_mobile_no_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_location_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_followup_date_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_followup_time_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_directvisit_meeting_purpose_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_notes_inputlayout_id)).setErrorEnabled(false);
        // Must be cleared before DirectVisitSubmitCheck, or the new fix would be geocoded and
        // submitted again instead of only refreshing the distance.
        isSubmitInProgress = false;
        DirectVisitSubmitCheck();
    }

    /**
     * Clears the image list down to the single placeholder, and sets a new adapter and horizontal
     * layout manager each time.
     */
    private void setTheInitialPlaceholderImage() {
        directvisitImageModels.clear();
        directvisitImageModels.add(new TravelImageModel(null, null, true));
        travelImageAdapter = new DirectvisitImageAdapter();
        ((RecyclerView) viewFragment.findViewById(R.id.fragment_direct_add_imege_recycleview))
                .setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        ((RecyclerView) viewFragment.findViewById(R.id.fragment_direct_add_imege_recycleview)).setAdapter(travelImageAdapter);
    }

    /* checks every required field of the direct visit form */
    private boolean validateAll() {
        // Nothing is accepted while the travel-mode list is empty; the "Data not loaded" alert at
        // the end covers that case.
        if (!TempModeOfTravelDataModels.isEmpty()) {
            if (((AppCompatAutoCompleteTextView) viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_edittext_id)).getText().toString().isEmpty()) {
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_inputlayout_id)).setError("Please enter client name");
                viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_edittext_id).requestFocus();
                mLastClickTime = 0;
                return false;
            }
            // Mobile and location are filled from the chosen client, so their errors are shown on
            // the client-name field instead.
            if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_mobile_no_edittext_id)).getText().toString().isEmpty()) {
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_inputlayout_id)).setError("Please enter client name / phone no will get auto-fill");
                viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_edittext_id).requestFocus();
                mLastClickTime = 0;
                return false;
            }
            if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_location_edittext_id)).getText().toString().isEmpty()) {
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_inputlayout_id)).setError("Please enter client name / location will get auto-fill");
                viewFragment.findViewById(R.id.fragment_direct_vist_customer_name_edittext_id).requestFocus();
                mLastClickTime = 0;
                return false;
            }
            if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_directvisit_meeting_purpose_id)).getText().toString().isEmpty()) {
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_directvisit_meeting_purpose_inputlayout_id)).setError("Please enter visit purpose");
                viewFragment.findViewById(R.id.fragment_directvisit_meeting_purpose_id).requestFocus();
                mLastClickTime = 0;
                return false;
            }
            // Position 0 is the header entry, so a real mode must be chosen.
            if (((LabelledSpinner) viewFragment.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id)).getSpinner().getSelectedItemPosition() == 0) {
                CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Please select mode of travel", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
                mLastClickTime = 0;
                return false;
            }
            if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_add_in_time_id)).getText().toString().isEmpty()) {
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_add_in_time_inputlayout_id)).setError("Please enter the intime");
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_add_in_time_id)).requestFocus();
                mLastClickTime = 0;
                return false;
            }
            if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_add_out_time_id)).getText().toString().isEmpty()) {
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_add_out_time_inputlayout_id)).setError("Please enter the outtime");
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_add_out_time_id)).requestFocus();
                mLastClickTime = 0;
                return false;
            }
            if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_notes_edittext_id)).getText().toString().isEmpty()) {
                ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_notes_inputlayout_id)).setError("Please enter remarks");
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_notes_edittext_id)).requestFocus();
                mLastClickTime = 0;
                return false;
            }
            // Follow-up date and time are required only while the checkbox is ticked.
            if (((AppCompatCheckBox) viewFragment.findViewById(R.id.fragment_direct_followup_checkbox)).isChecked()) {
                if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_followup_date_edittext_id)).getText().toString().isEmpty()) {
                    ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_followup_date_inputlayout_id)).setError("Please enter follow up date");
                    ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_followup_date_edittext_id)).requestFocus();
                    mLastClickTime = 0;
                    return false;
                }
                if (((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_followup_time_edittext_id)).getText().toString().isEmpty()) {
                    ((TextInputLayout) viewFragment.findViewById(R.id.fragment_direct_vist_followup_time_inputlayout_id)).setError("Please enter follow up time");
                    ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_direct_vist_followup_time_edittext_id)).requestFocus();
                    mLastClickTime = 0;
                    return false;
                }
            }
            return true;
        }
        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Data not loaded please refresh the screen", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_direct_vist_linearlayout));
        return false;
    }

    /**
     * Shared entry point for a location fetch, used from onCreateView, the refresh and submit
     * buttons, and after a reset. What happens with the fix depends on isSubmitInProgress and on
     * whether the add-client dialog is showing.
     */
    public void DirectVisitSubmitCheck() {
        if (PermissionUtils.checkLoactionPermission(getActivity())) {
            connectToGoogleApiClientAndGetTheAddress(false);
        } else {
            PermissionUtils.openPermissionDialog(getActivity(), "Please grant location permission");
        }
    }
}
