/*
 * Shows one user's visits for the date in the "date" extra, with their distances, and collects
 * that day's travel and expense claim for posting. Two presenters feed it. One returns visit rows
 * and attendance records, which fill the RecyclerView and set the shared totalDistance and
 * totalClaimAmount fields. The other returns out-source travel modes, which are saved to
 * OfflineDatabase and then loaded into the travel-by spinner by a background task. Pictures from
 * camera or gallery are kept as base64 strings per claim type, and the entry button validates the
 * form and runs PostClaimDataToServer, which reads the form, the totals, the spinner choice and
 * the pictures.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.AttendanceListDataModel;
import com.jalrera.travelizepremiumplusbeta.model.ClaimsVisitDetailsDataModel;
import com.jalrera.travelizepremiumplusbeta.model.CommRespModel;
import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelResModel;
import com.jalrera.travelizepremiumplusbeta.model.MotData;
import com.jalrera.travelizepremiumplusbeta.model.OutSourceMOT;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ClaimMOTPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ClaimsVisitDetailsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.ClaimMOTPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.ClaimsVisitDetailsPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ClaimMOTView;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ClaimVisitDetailsView;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.ImageUtility;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;
import com.jalrera.travelizepremiumplusbeta.utils.ServerConnectionUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is registered as its own click and swipe-refresh listener and is the view for both
 * presenters, so every user action and presenter reply arrives in the methods below on this one
 * instance.
 */
public class ClaimsVisitDetailsAct extends SupportActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SwipeRefreshLayout.OnRefreshListener, ChipGroup.OnCheckedChangeListener, ClaimMOTView, ClaimVisitDetailsView {

    /**
     * Created in onCreate. onResume, onRefresh and the distance update callback all use it to
     * reload the visit list for the intent's date, and onStop calls its OnStopMvp.
     */
    private ClaimsVisitDetailsPresentor claimsVisitDetailsPresentor = null;
    /**
     * Created in onCreate and asked for the travel modes in both onCreate and onResume. Its
     * replies arrive in downloadMOTListSuccess or downloadMOTListFailure.
     */
    private ClaimMOTPresentor claimMOTPresentor = null;
    private ClaimsVisitDetailsAct.AttachTheOutSourceMOT attachThePrimaryClientsToView = null;
    /**
     * JSON text of the last distance update request. It is never sent as the request itself; it
     * only goes into the error reports made by CommonExceptionHandler.
     */
    String distanceUpdateRequest = null;
    /**
     * Copied from the "date" extra in onResume. PostClaimDataToServer sends it as ClaimDate, and
     * the entry button compares it with today's date before posting.
     */
    String claimDate = null;

    /**
     * Rows read from OfflineDatabase under the OUT_SOURCE_MOT category. Each run of
     * AttachTheOutSourceMOT replaces the whole list.
     */
    private ArrayList<MotData> outSourceModeOfDataListGlobel = new ArrayList<>();
    /**
     * Category key under which out-source travel modes are stored in, and read back from,
     * OfflineDatabase.
     */
    public static final String OUT_SOURCE_MOT = "OutSource";
    /**
     * Distance and amount of the local claim, set by OnClaimsVisitDetailsDOwnlodeSuccess and read
     * by validateNewEntries and PostClaimDataToServer. Both stay 0.0 until a download succeeds,
     * and each success replaces them.
     */
    Double totalDistance = 0.0;
    Double totalClaimAmount = 0.0;

    private ArrayList<MotData> TempOutSourceMOTListGlobel = new ArrayList<>();
    /**
     * Travel modes in spinner order without the placeholder item. PostClaimDataToServer looks up
     * the chosen mode here by spinner position minus one, so this list and the spinner items must
     * be built from the same data in the same order.
     */
    private ArrayList<MotData> TempOutSourceMOTListAdapter = new ArrayList<>();
    /**
     * The one travel-mode loading task. An unfinished task is cancelled and replaced before a new
     * load, because an AsyncTask instance can execute only once.
     */
    private ClaimsVisitDetailsAct.AttachTheOutSourceMOT attachTheOutSourceMOTToView = null;


    final int firstStepCode = 1, secondStepCode = 2;
    /**
     * Opened in onCreate before the travel modes are requested, because downloadMOTListSuccess
     * writes into it. onResume opens a new one each time.
     */
    private OfflineDatabase offlineDatabase = null;


    /**
     * Camera request codes run 21 to 25 and gallery codes 26 to 30, in the same order of claim
     * types. onActivityResult tells them apart only by range, so any new code must keep each block
     * contiguous and the two blocks apart.
     */
    private final int REQUEST_CAMERA_LODGING = 21;
    private final int REQUEST_CAMERA_OUTSTATION = 22;
    private final int REQUEST_CAMERA_FOOD = 23;
    private final int REQUEST_CAMERA_OTHER = 24;
    private final int REQUEST_CAMERA_LOCAL = 25;
    private final int REQUEST_GALLERY_LODGING = 26;
    private final int REQUEST_GALLERY_OUTSTATION = 27;
    private final int REQUEST_GALLERY_FOOD = 28;
    private final int REQUEST_GALLERY_OTHER = 29;
    private final int REQUEST_GALLERY_LOCAL = 30;
    /**
     * Uri passed to the camera as its output target. onCaptureImageResult reads the picture back
     * from here, because the camera result Intent carries no image. Each openCamera call replaces
     * it, so only the latest capture can be read.
     */
    private Uri uriCachedBuffer = null;

    /**
     * Base64 text of each attached picture, with "" meaning no attachment. loadImageFromUri fills
     * these, the delete icons reset them, and PostClaimDataToServer sends them as they are.
     */
    private String image_64Byte_lodging = "";
    private String image_64Byte_outstation = "";
    private String image_64Byte_food = "";
    private String image_64Byte_other = "";
    private String image_64Byte_local = "";
    List<String> lodgingAttachments = new ArrayList<>();
    List<String> foodAttachments = new ArrayList<>();
    List<String> outstationAttachments = new ArrayList<>();
    List<String> otherAttachments = new ArrayList<>();
    private  PostClaimDataToServer postClaimDataToServer = null;
    /**
     * The one loading dialog shared by every request. showProgressDialog builds it lazily, and
     * dismissProgressDialog sets it back to null so the next show builds a new one.
     */
    private  Dialog dialog = null;
    private String localMOTStr = "";
    private String localMOTId="";
    private String travelMOTStr = "";
    private String travelMOTId =  "";


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }




    /**
     * Builds two Location points from decimal-degree strings and returns Location.distanceTo, the
     * straight-line distance in metres. A string that is not a number makes Double.parseDouble
     * throw NumberFormatException, so the caller passes only coordinates it has already checked
     * against "" and "0.00".
     */
    private float CalculateDistanceFromLastLoc(String last_latitiude, String last_longitude, String current_latitude, String current_longitude) {
        Location locationA = new Location("point A");

        locationA.setLatitude(Double.parseDouble(last_latitiude));
        locationA.setLongitude(Double.parseDouble(last_longitude));

        Location locationB = new Location("point B");

        locationB.setLatitude(Double.parseDouble(current_latitude));
        locationB.setLongitude(Double.parseDouble(current_longitude));

        return locationA.distanceTo(locationB);
    }


    /**
     * In spite of its name, this starts the task that reads the modes from OfflineDatabase, not
     * from the network. A task that is still pending or running is cancelled first, so two loads
     * never fill the shared lists at once. A finished task is simply replaced.
     */
    private void getTheOutSourceMOTDataModelFromTheServer() {
        if (attachTheOutSourceMOTToView != null) {
            if (attachTheOutSourceMOTToView.getStatus() == AsyncTask.Status.PENDING || attachTheOutSourceMOTToView.getStatus() == AsyncTask.Status.RUNNING) {
                attachTheOutSourceMOTToView.cancel(true);
                attachTheOutSourceMOTToView = null;
            }
            attachTheOutSourceMOTToView = new ClaimsVisitDetailsAct.AttachTheOutSourceMOT();
        } else {
            attachTheOutSourceMOTToView = new ClaimsVisitDetailsAct.AttachTheOutSourceMOT();
        }
        attachTheOutSourceMOTToView.execute();
    }



    /**
     * Reverse-geocodes one coordinate pair with the device Geocoder in the default locale and
     * returns the first address line of the first match. Any exception is caught and the result
     * stays "NA". That includes a coordinate string that is not a number, an empty result list and
     * a null list.
     */
    private String getaddress(Context context, String lat, String lng) {
        String address = "NA";
        String city = "";
        String statee = "";
        String country = "";


        Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
        try {
            // At most one result is asked for, and only index 0 is read below.
            List<Address> addresses = geoCoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lng), 1);
            address = addresses.get(0).getAddressLine(0);
            city = addresses.get(0).getLocality();
            statee = addresses.get(0).getAdminArea();
            country = addresses.get(0).getCountryName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address ;
    }




    /**
     * Glide decodes the picture off the UI thread and calls onResourceReady on it once the bitmap
     * is ready. There a resized preview is shown and a base64 copy is stored for the claim type
     * named by the request code. The camera and gallery codes of one type share a case, so the
     * source no longer matters from here on.
     */
    private void loadImageFromUri(Uri uri, int requestCode) {
        Glide.with(this)
                .asBitmap()
                .load(uri)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady( @NonNull Bitmap resource,@Nullable Transition<? super Bitmap> transition) {


                        // A request code outside the ten known ones matches no case, and nothing
                        // changes.
                        if (resource != null) {

                            // The preview shows the resized bitmap, but the base64 text is made
                            // from the full decoded resource. The size of the sent image therefore
                            // does not depend on the preview size.
                            Bitmap b = ImageUtility.getResizedBitmap(resource,200);
                            Log.d("ClaimsAct","image_bitmap_outstation11="+b);
                            Log.d("ClaimsAct","image_bitmap_resource33="+resource);
                            String imageResource = ImageUtility.convertImageToBase64(resource, ClaimsVisitDetailsAct.this);

                            // Each case stores the text in its own field and swaps the placeholder
                            // for the image layout: the delete icon and heading show and the side
                            // text hides. The delete cases in onClick undo these same changes, so
                            // any layout change added here needs its reverse there too.
                            switch (requestCode) {

                                case REQUEST_CAMERA_LODGING:
                                case REQUEST_GALLERY_LODGING:
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_lodging_image_id)).setImageBitmap(b);
                                    image_64Byte_lodging = imageResource;
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_lodging_delete_id)).setVisibility(View.VISIBLE);
                                    ((LinearLayoutCompat) findViewById(R.id.lodging_heading)).setVisibility(View.VISIBLE);
                                    ((AppCompatTextView) findViewById(R.id.lodging_text_side)).setVisibility(View.GONE);

                                    break;
                                // The outstation case also hides the outstation header and stacks
                                // layout_mot vertically with start gravity. Deleting the picture
                                // sets that layout back to horizontal with end gravity.
                                case REQUEST_GALLERY_OUTSTATION:
                                case REQUEST_CAMERA_OUTSTATION:
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_outstation_image_id)).setImageBitmap(b);
                                    image_64Byte_outstation = imageResource;
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_outstation_delete_id)).setVisibility(View.VISIBLE);
                                    ((LinearLayoutCompat) findViewById(R.id.outstation_heading)).setVisibility(View.VISIBLE);
                                    ((LinearLayoutCompat) findViewById(R.id.layout_outstation_head)).setVisibility(View.GONE);
                                    ((AppCompatTextView) findViewById(R.id.test_text_side)).setVisibility(View.GONE);


                                    ((LinearLayoutCompat) findViewById(R.id.layout_mot)).setOrientation(LinearLayoutCompat.VERTICAL);
                                    ((LinearLayoutCompat) findViewById(R.id.layout_mot)).setGravity(Gravity.START);
                                    (((LinearLayoutCompat.LayoutParams) findViewById(R.id.layout_mot).getLayoutParams())).gravity = Gravity.START;
                                    break;
                                case REQUEST_GALLERY_FOOD:
                                case REQUEST_CAMERA_FOOD:

                                    ((AppCompatImageView) findViewById(R.id.activity_claim_food_image_id)).setImageBitmap(b);

                                    image_64Byte_food = imageResource;

                                    ((AppCompatImageView) findViewById(R.id.activity_claim_food_delete_id)).setVisibility(View.VISIBLE);
                                    ((LinearLayoutCompat) findViewById(R.id.food_heading)).setVisibility(View.VISIBLE);
                                    ((AppCompatTextView) findViewById(R.id.food_text_side)).setVisibility(View.GONE);

                                    break;

                                case REQUEST_GALLERY_OTHER:
                                case REQUEST_CAMERA_OTHER:

                                    ((AppCompatImageView) findViewById(R.id.activity_claim_other_image_id)).setImageBitmap(b);

                                    image_64Byte_other = imageResource;

                                    ((AppCompatImageView) findViewById(R.id.activity_claim_other_delete_id)).setVisibility(View.VISIBLE);
                                    ((LinearLayoutCompat) findViewById(R.id.other_heading)).setVisibility(View.VISIBLE);
                                    ((AppCompatTextView) findViewById(R.id.other_text_side)).setVisibility(View.GONE);

                                    break;

                                // The local case stacks the distance and amount rows vertically,
                                // hides their icons and aligns both texts to the start. The local
                                // delete button restores the horizontal layout, the icons and end
                                // alignment.
                                case REQUEST_CAMERA_LOCAL:
                                case REQUEST_GALLERY_LOCAL:

                                    ((AppCompatImageView) findViewById(R.id.activity_claim_local_image_id)).setImageBitmap(b);

                                    image_64Byte_local = imageResource;

                                    ((AppCompatImageView) findViewById(R.id.activity_claim_local_delete_id)).setVisibility(View.VISIBLE);

                                    ((LinearLayoutCompat) findViewById(R.id.distance_ver_hor_layout)).setOrientation(LinearLayoutCompat.VERTICAL);
                                    ((LinearLayoutCompat) findViewById(R.id.amount_ver_hor_layout)).setOrientation(LinearLayoutCompat.VERTICAL);

                                    ((AppCompatImageView) findViewById(R.id.dis_img)).setVisibility(View.GONE);
                                    ((AppCompatImageView) findViewById(R.id.amount_img)).setVisibility(View.GONE);

                                    ((AppCompatTextView) findViewById(R.id.distance_tv)).setGravity(Gravity.START);
                                    ((AppCompatTextView) findViewById(R.id.amount_tv)).setGravity(Gravity.START);
                                    break;

                            }





                        }

                    }
                });

    }




    private void loadOutSourceModeOfTravelTypes () {
        outSourceModeOfDataListGlobel = offlineDatabase.getAllMotList(OUT_SOURCE_MOT);
    }




    /**
     * Camera results: the camera wrote the picture to uriCachedBuffer, so that Uri is loaded and
     * the result Intent is not read.
     */
    private void onCaptureImageResult(int requestCode) {
        loadImageFromUri(uriCachedBuffer, requestCode);
    }

    /**
     * Gallery results: the picked picture's Uri comes back as the result Intent's data.
     */
    private void onSelectFromGalleryResult(Intent data, int requestCode) {
        Uri selectedImageUri = data.getData();
        loadImageFromUri(selectedImageUri, requestCode);
    }



    /**
     * Makes a cache-folder Uri named after the current time in whole seconds and asks a camera app
     * to write the photo there. Two captures in the same second get the same name. The request
     * code comes back in onActivityResult and chooses the claim type.
     */
    private void openCamera(int request) {
        uriCachedBuffer = null;
        String fileName = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + "";
        uriCachedBuffer = ImageUtility.saveImageInCachaFolder(fileName, this);
        Intent intent_new = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The read and write grant flags let the camera app open the Uri passed in EXTRA_OUTPUT.
        intent_new.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent_new.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent_new.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
        startActivityForResult(intent_new, request);
    }


    /**
     * Opens a chooser for any image content. The chosen Uri comes back through onActivityResult
     * under the given gallery request code.
     */
    private void openGalary (int requestcode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), requestcode);
    }



    /**
     * Sends a visit's start and end coordinates and location texts so the server can recompute its
     * distance, then reloads the list on success so the new value shows. The end values come
     * before the start values in this method's parameters, but postUpdateDistance takes start
     * first, so keep that mapping when changing either side.
     */
    private void postTheCoordinatesToServerToGetUpdatedDistance(String userId, String meetingAttId, String endlat, String endlong, String startlat,
                                                                String startlong,String startloc,String endloc) {


        APIService service = ApiUtils.getAPIService("https://accounts.backend-host.example/premiumplusbetaclient/api/user/PostManualUpdateDistance/");
        // The JSON is built with plain %s, so the text is inserted as it stands. This string goes
        // only into the error reports below.
        distanceUpdateRequest = String.format("{\"MeetingAttId\":\"%s\",\"EndLatitude\":\"%s\",\"EndLongitude\":\"%s\",\"Latitude\":\"%s\",\"Longitude\":\"%s\",\"Location\":\"%s\",\"EndLocation\":\"%s\"}",
                meetingAttId,endlat,endlong,startlat,startlong,startloc,endloc);
        service.postUpdateDistance(meetingAttId, startlat, startlong, startloc, endlat, endlong,endloc).enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                // dismissProgressDialog does nothing when no dialog exists, so calling it on every
                // path is harmless.
                dismissProgressDialog();
                // A 2xx reply with Success 1 reloads the visit list. Any other Success value shows
                // the server's Msg and reports it. A non-2xx reply shows an internal error dialog
                // and reports "Response is unsuccessfull".
                if (response.isSuccessful()) {
                    if (response.body().getSuccess() == 1) {
                        // Uses the same user id and date as onResume, so the reload replaces the
                        // rows and totals through OnClaimsVisitDetailsDOwnlodeSuccess.
                        claimsVisitDetailsPresentor.reqToGetTheClaimsVisitDetails(
                                ClaimsVisitDetailsAct.this,
                                PreferenceUtils.getUserIdFromThePreference(ClaimsVisitDetailsAct.this),
                                getIntent().getStringExtra("date"),
                                ClaimsVisitDetailsAct.this,
                                findViewById(R.id.fragment_leave_info_top_view));

                    } else {
                        CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), response.body().getMsg(),
                                false, ClaimsVisitDetailsAct.this,
                                findViewById(R.id.fragment_leave_info_top_view));

                        new CommonExceptionHandler(ClaimsVisitDetailsAct.this, PreferenceUtils.getUserIdFromThePreference(ClaimsVisitDetailsAct.this),
                                "PostManualUpdateDistance/", response.body().getMsg(), distanceUpdateRequest).saveExceptionToServer();
                    }
                } else {
                    CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 85+", false, ClaimsVisitDetailsAct.this,
                            findViewById(R.id.fragment_leave_info_top_view));

                    new CommonExceptionHandler(ClaimsVisitDetailsAct.this, PreferenceUtils.getUserIdFromThePreference(ClaimsVisitDetailsAct.this),
                            "PostManualUpdateDistance/", "Response is unsuccessfull", distanceUpdateRequest).saveExceptionToServer();
                }
            }

            // Runs on a network or conversion failure. The no-internet dialog always shows, but
            // the throwable's message is reported only when NetworkUtils says the device is
            // connected.
            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                dismissProgressDialog();
                CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage) + " 84", true, ClaimsVisitDetailsAct.this,
                        findViewById(R.id.fragment_leave_info_top_view));


                if (NetworkUtils.isConnected(ClaimsVisitDetailsAct.this)) {
                    new CommonExceptionHandler(ClaimsVisitDetailsAct.this, PreferenceUtils.getUserIdFromThePreference(ClaimsVisitDetailsAct.this),
                            "PostManualUpdateDistance/", t.getMessage(), distanceUpdateRequest).saveExceptionToServer();
                }

            }
        });

    }






    /**
     * Asks whether the picture comes from the gallery (positive button) or the camera (negative
     * button), then maps the type text to that source's request code. A type other than the five
     * listed does nothing. Without permission only the permission dialog opens, so the user has to
     * tap the attachment again after granting it.
     */
    private void selectUploadImage(final String type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setTitle("Upload Pictures Option");
        builder.setMessage("How do you want to set your picture?");

        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (PermissionUtils.checkStoragePermission(ClaimsVisitDetailsAct.this)) {
                    switch (type) {
                        case "lodging":
                            openGalary(REQUEST_GALLERY_LODGING);
                            break;
                        case "outstation":
                            openGalary(REQUEST_GALLERY_OUTSTATION);
                            break;
                        case "food":
                            openGalary(REQUEST_GALLERY_FOOD);
                            break;
                        case "other":
                            openGalary(REQUEST_GALLERY_OTHER);
                            break;
                        case "local":
                            openGalary(REQUEST_GALLERY_LOCAL);
                            break;
                    }
                } else {
                    PermissionUtils.openPermissionDialog(ClaimsVisitDetailsAct.this, "Please grant Storage Permission");
                }
            }
        });
        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The camera path needs both camera and storage permission, because the photo is
                // written to a cache Uri before it is read back.
                if (PermissionUtils.checkCameraPermissionAndStoragePermission(ClaimsVisitDetailsAct.this)) {
                    switch (type) {
                        case "lodging":
                            openCamera(REQUEST_CAMERA_LODGING);
                            break;
                        case "outstation":
                            openCamera(REQUEST_CAMERA_OUTSTATION);
                            break;
                        case "food":
                            openCamera(REQUEST_CAMERA_FOOD);
                            break;
                        case "other":
                            openCamera(REQUEST_CAMERA_OTHER);
                            break;
                        case "local":
                            openCamera(REQUEST_CAMERA_LOCAL);
                            break;
                    }
                } else {
                    PermissionUtils.openPermissionDialog(ClaimsVisitDetailsAct.this, "Please grant Camera and Storage Permission");
                }
            }
        });

        AlertDialog drirAlert = builder.create();
        drirAlert.show();

    }






    private void setExpandOrColapseViews(AppCompatImageView imageViewToManipulate, View viewToState, View topViewToFocuse) {
        ChangeBounds transition = new ChangeBounds();
        if (viewToState.getVisibility() == View.VISIBLE) {
            transition.setDuration(100);

            imageViewToManipulate.setImageDrawable(getResources().getDrawable(R.drawable.ic_collapse));
            viewToState.setVisibility(View.GONE);
        } else if (viewToState.getVisibility() == View.GONE) {
            transition.setDuration(500);
            imageViewToManipulate.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
            viewToState.setVisibility(View.VISIBLE);
        }
        TransitionManager.beginDelayedTransition((ViewGroup) topViewToFocuse, transition);
    }



    private boolean validateEntries() {

        int validateEntries = 0;
        int totalClaimTypesToValidate = 0;
        // Hotel claims
        if (((Chip) findViewById(R.id.activity_claim_hotel_type_chip_id)).isChecked()) {
            totalClaimTypesToValidate++;
        }
        // Food Claim
        if (((Chip) findViewById(R.id.activity_claim_food_type_chip_id)).isChecked()) {
            totalClaimTypesToValidate++;
        }
        // Outstation Claim
        if (((Chip) findViewById(R.id.activity_claim_outstation_type_chip_id)).isChecked()) {
            totalClaimTypesToValidate++;
        }
        if (((Chip) findViewById(R.id.activity_claim_local_type_chip_id)).isChecked()) {
            totalClaimTypesToValidate++;
        }
        if (totalClaimTypesToValidate == 0) {
            CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), "Select claim type",
                    false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
            return false;
        } else {
            if (((Chip) findViewById(R.id.activity_claim_local_type_chip_id)).isChecked()) {
                // Local Claim
                String localString = ((AppCompatEditText) findViewById(R.id.fragment_clames_local_rate_id)).getText().toString();

                if (!localString.isEmpty()) {
                    if (!image_64Byte_lodging.isEmpty()) {
                        validateEntries++;
                    } else {
                        CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), "Upload local claim attachment",
                                false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
                        return false;
                    }
                } else {
                    ((AppCompatEditText) findViewById(R.id.fragment_clames_local_rate_id)).setError("Empty!!");
                    CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), "Enter local claim rate",
                            false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
                    return false;
                }
            }
            if (((Chip) findViewById(R.id.activity_claim_outstation_type_chip_id)).isChecked()) {
                String outstationAmountString = ((AppCompatEditText) findViewById(R.id.activity_clames_outstation_amount_id)).getText().toString();
                if (!outstationAmountString.isEmpty()) {
                    if (!image_64Byte_outstation.isEmpty()) {
                        validateEntries++;
                    } else {
                        CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), "Upload travel claim attachment",
                                false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
                        return false;
                    }
                } else {
                    ((AppCompatEditText) findViewById(R.id.activity_clames_outstation_amount_id)).setError("Empty!!");
                    CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), "Enter travel claim amount",
                            false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
                    return false;
                }
            }
            if (((Chip) findViewById(R.id.activity_claim_food_type_chip_id)).isChecked()) {
                String foodAmountString = ((AppCompatEditText) findViewById(R.id.activity_clames_food_amount_id)).getText().toString();
                if (!foodAmountString.isEmpty()) {
                    if (!image_64Byte_food.isEmpty()) {
                        validateEntries++;
                    } else {
                        CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), "Upload food claim attachment",
                                false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
                        return false;
                    }
                } else {
                    ((AppCompatEditText) findViewById(R.id.activity_clames_food_amount_id)).setError("Empty!!");
                    CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), "Enter food claim amount",
                            false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
                    return false;
                }
            }
            if (((Chip) findViewById(R.id.activity_claim_hotel_type_chip_id)).isChecked()) {
                String hotelAmountString = ((AppCompatEditText) findViewById(R.id.activity_clames_hotel_amount_id)).getText().toString();
                if (!hotelAmountString.isEmpty()) {
                    if (!image_64Byte_other.isEmpty()) {
                        validateEntries++;
                    } else {
                        CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), "Upload hotel claim attachment",
                                false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
                        return false;
                    }
                } else {
                    ((AppCompatEditText) findViewById(R.id.activity_clames_hotel_amount_id)).setError("Empty!!");
                    CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), "Enter hotel claim amount",
                            false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
                    return false;
                }
            }
        }
        int openedClaims = 0;
        // Hotel claims
        if (((Chip) findViewById(R.id.activity_claim_hotel_type_chip_id)).isChecked()) {
            openedClaims++;
        }
        // Food Claim
        if (((Chip) findViewById(R.id.activity_claim_food_type_chip_id)).isChecked()) {
            openedClaims++;
        }
        // Outstation Claim
        if (((Chip) findViewById(R.id.activity_claim_outstation_type_chip_id)).isChecked()) {
            openedClaims++;
        }
        if (((Chip) findViewById(R.id.activity_claim_local_type_chip_id)).isChecked()) {
            openedClaims++;
        }
        if (openedClaims == validateEntries) {
            return true;
        }

        return false;
    }



    /**
     * Guards the entry button. It fails with a toast when all four amount fields are empty and the
     * local total is zero, so a claim needs at least one amount. Example: empty fields with
     * totalClaimAmount 60.0 pass, because the local amount counts.
     */
    private boolean validateNewEntries() {

        if (((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString().equals("")
                &&((AppCompatEditText) findViewById(R.id.fragment_clames_lodging_rate_id)).getText().toString().equals("")
                &&((AppCompatEditText) findViewById(R.id.fragment_clames_food_rate_id)).getText().toString().equals("")
                &&((AppCompatEditText) findViewById(R.id.fragment_clames_other_rate_id)).getText().toString().equals("")
                &&totalClaimAmount==0){
           Toast.makeText(ClaimsVisitDetailsAct.this,"Please add some claim amount to add claims",Toast.LENGTH_SHORT).show();
          return false;
        }
        // An outstation amount also needs a travel mode. Position 0 is the "---Select---"
        // placeholder, so leaving it there shows the spinner's error and fails. Example: "150"
        // with position 0 returns false, and with position 2 the error is cleared and the check
        // passes.
        if (!((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString().equals("")){
                if (((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).getSpinner().getSelectedItemPosition() == 0) {
                    ((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).setDefaultErrorText("Please select the Mode of transport");
                    ((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).setDefaultErrorEnabled(true);
                    return false;
                } else {
                    ((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).setDefaultErrorEnabled(false);
                }

       }
       return true;
    }



    /**
     * Failure reply from the visit-details presenter. It hides the list and totals, shows the
     * no-claim layout and binds an empty adapter so rows from an earlier load disappear. Nothing
     * is touched when CommonFunc.isActivityPresent reports that the activity is gone.
     */
    @Override
    public void OnClaimVisitDetailsDownlodeFail(String msg, String msgtoshowinwrapper, boolean flag) {
        if (CommonFunc.isActivityPresent(this)) {
            ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsDataModels = new ArrayList<>();
            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
            ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText(msg);
            ((LinearLayout) findViewById(R.id.listviewlayout)).setVisibility(View.GONE);
            ((LinearLayoutCompat) findViewById(R.id.total_amount_layout)).setVisibility(View.GONE);
            ((LinearLayoutCompat) findViewById(R.id.noclaim__meeting_layout)).setVisibility(View.VISIBLE);
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new ClaimsVisitDetailsAct.ClaimsVisitDetailsAdapter(claimsVisitDetailsDataModels));



        }

    }



    /**
     * Fills the list and the local-claim totals from one reply. Each attendance record is handled
     * in its own try block. Any exception in one record, such as a distance or fare that is not a
     * number, is caught and printed, and the next record still runs.
     */
    @Override
    public void OnClaimsVisitDetailsDOwnlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsDataModel, ArrayList<AttendanceListDataModel> claimsdata) {
        if (CommonFunc.isActivityPresent(this)) {

            for (AttendanceListDataModel attendanceListDataModel : claimsdata)
           {

                try {
                    Double attendanceDistance = Double.valueOf(attendanceListDataModel.getDistanceTravelled());
                    Double attendanceBaseFare = Double.valueOf(attendanceListDataModel.getBaseFare());
                    String attendanceType = attendanceListDataModel.getType();
                    System.out.println("aaaaaaaaaa-baseFareMaual--------- " + attendanceBaseFare);
                    System.out.println("aaaaaaaaaa-distanceTraveledManual--------- " + attendanceDistance);
                    System.out.println("aaaaaaaaaa-type--------- " + attendanceType);
                    Double attendanceClaimAmount=0.0;

                    // A record whose type is not "Manual" sets the totals to that record's base
                    // fare times distance. This replaces what earlier records set, so the last
                    // such record wins. Example: base fare 8 and distance 12.5 give "12.50 kms"
                    // and 100.00 after the currency string.
                    if (!"Manual".equals(attendanceType))
                    {
                        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
                        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new ClaimsVisitDetailsAct.ClaimsVisitDetailsAdapter(claimsVisitDetailsDataModel));
                        attendanceClaimAmount = attendanceBaseFare * attendanceDistance;
                        totalDistance = attendanceDistance;
                        totalClaimAmount = attendanceClaimAmount;

                        System.out.println("aaaaaaaaaa-ClaimAmount--------- " + attendanceClaimAmount);
                        ((AppCompatTextView) findViewById(R.id.distance_tv)).setText(new DecimalFormat("#0.00").format(attendanceDistance) + " kms");
                        ((AppCompatTextView) findViewById(R.id.amount_tv)).setText(getString(R.string.Rs) + new DecimalFormat("#0.00").format(attendanceClaimAmount));

                   }
                    else
                    {
                    findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
                    ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                    ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new ClaimsVisitDetailsAct.ClaimsVisitDetailsAdapter(claimsVisitDetailsDataModel));


                    // A "Manual" record resets both totals and sums every visit row whose claim
                    // flag is not "Claimed". An empty distance adds nothing. Example: unclaimed
                    // rows "10" and "4.5" at base fare 8, plus a "Claimed" row of "20", give 14.50
                    // kms and 116.00.
                    totalDistance=0.0;
                    totalClaimAmount=0.0;
                    for (ClaimsVisitDetailsDataModel claimsVisitDetailsModel : claimsVisitDetailsDataModel)
                    {
                        if (!claimsVisitDetailsModel.getClaimFlag().equals("Claimed"))
                        {
                            if (claimsVisitDetailsModel.getDistanceTravelled().equals("")) {
                                totalDistance += 0;
                                totalClaimAmount += 0;
                            } else {
                                totalDistance += Double.parseDouble(claimsVisitDetailsModel.getDistanceTravelled());
                                totalClaimAmount += (claimsVisitDetailsModel.getBaseFare() * (Double.parseDouble(claimsVisitDetailsModel.getDistanceTravelled())));
                            }
                    }



                    }
                     ((AppCompatTextView) findViewById(R.id.distance_tv)).setText(new DecimalFormat("#0.00").format(totalDistance) + " kms");
                     ((AppCompatTextView) findViewById(R.id.amount_tv)).setText(getString(R.string.Rs) + new DecimalFormat("#0.00").format(totalClaimAmount));
                     System.out.println("aaaaaaaaaa-totaldistance--------- " + totalDistance);
                     System.out.println("aaaaaaaaaa-totalclaimamount--------- " + totalClaimAmount);
                }
                } catch (Exception e) {
                    System.out.println("aaaaaaaaaa-Exception--------- "+"ClaimsVistDetailsAct");
                }
            }
        }
        ((LinearLayout) findViewById(R.id.listviewlayout)).setVisibility(View.VISIBLE);
        ((LinearLayoutCompat) findViewById(R.id.total_amount_layout)).setVisibility(View.VISIBLE);
        ((LinearLayoutCompat) findViewById(R.id.noclaim__meeting_layout)).setVisibility(View.GONE);
    }

    /**
     * On first use it builds the loading dialog, non-cancelable with the loaging_layout content,
     * and shows it if it is hidden. Calls while it is already showing change nothing.
     */
    @Override
    public void showProgressDialog() {
        if ( CommonFunc.isActivityPresent(this))
        {
            if ( dialog == null) {
                dialog = new Dialog(this);
                dialog.setCancelable(false);
                // ColorDrawable(0) is fully transparent, so only the layout's own content is
                // visible around the dialog.
                dialog.getWindow().setBackgroundDrawable(new  ColorDrawable(0));
                dialog.setContentView( R.layout.loaging_layout);
            }
            if ( !dialog.isShowing()) dialog.show();
        }

    }

    /**
     * Dismisses the dialog if it is showing and drops the reference, so the next
     * showProgressDialog builds a new one. With no dialog it does nothing.
     */
    @Override
    public void dismissProgressDialog() {
        if (CommonFunc.isActivityPresent(this) && dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();
            dialog = null;
        }
    }



    /**
     * Writes each downloaded out-source mode to OfflineDatabase under OUT_SOURCE_MOT, keyed by its
     * id as text. New ids are inserted and known ones updated with the current name. After that
     * the spinner is reloaded from the database rather than from this reply.
     */
    @Override
    public void downloadMOTListSuccess(ModeOfTravelResModel modeOfTravelResModel) {
        dismissProgressDialog();
        for (OutSourceMOT object : modeOfTravelResModel.getOutSourceMOP()) {
            if(!offlineDatabase.isNewClaimMOTAlreadyPresent(object.getOutSourceMOPId() + "", OUT_SOURCE_MOT)){
                offlineDatabase.addnNewMotDetails( object.getOutSourceMOP(), object.getOutSourceMOPId()+"",OUT_SOURCE_MOT);

            }else {
                offlineDatabase.updateNewMOTDetails(object.getOutSourceMOP(),object.getOutSourceMOPId()+"",OUT_SOURCE_MOT);

            }

        }
        getTheOutSourceMOTDataModelFromTheServer();
    }

    /**
     * The error is shown as a notification through CommonFunc. The spinner keeps whatever modes it
     * already had.
     */
    @Override
    public void downloadMOTListFailure(String msg, String msgtoshowinwrapper, boolean flag) {
        CommonFunc.showTheServiceClassErrorNotification(msg, msg,
                "NOTIFICATION_TYPE_NOTHING", ClaimsVisitDetailsAct.this, true, false);
    }


    /**
     * Only RESULT_OK results are handled, so a cancelled pick keeps the earlier attachment.
     * Example: code 23 falls in 21 to 25 and loads uriCachedBuffer as the food picture, while code
     * 28 falls in 26 to 30 and loads the returned Uri as the food picture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode >= REQUEST_CAMERA_LODGING && requestCode <= REQUEST_CAMERA_LOCAL) {
                onCaptureImageResult(requestCode);
            }
            if (requestCode >= REQUEST_GALLERY_LODGING && requestCode <= REQUEST_GALLERY_LOCAL) {
                onSelectFromGalleryResult(data, requestCode);
            }
        }
    }

    @Override
    public void onCheckedChanged(ChipGroup group, int checkedId) {

    }

    /**
     * Shows the card that matches a claim-type chip while that chip is checked and moves focus to
     * it. Unchecking hides the card, but whatever was typed in its fields stays.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.activity_claim_local_type_chip_id:
                findViewById(R.id.local_claim_card_id).setVisibility(buttonView.isChecked() ? View.VISIBLE : View.GONE);
                if (buttonView.isChecked()) findViewById(R.id.local_claim_card_id).requestFocus();
                break;
            case R.id.activity_claim_outstation_type_chip_id:
                findViewById(R.id.outstation_claim_card_id).setVisibility(buttonView.isChecked() ? View.VISIBLE : View.GONE);
                if (buttonView.isChecked()) findViewById(R.id.outstation_claim_card_id).requestFocus();
                break;
            case R.id.activity_claim_food_type_chip_id:
                findViewById(R.id.food_claim_card_id).setVisibility(buttonView.isChecked() ? View.VISIBLE : View.GONE);
                if (buttonView.isChecked()) findViewById(R.id.food_claim_card_id).requestFocus();
                break;
            case R.id.activity_claim_hotel_type_chip_id:
                findViewById(R.id.hotel_claim_card_id).setVisibility(buttonView.isChecked() ? View.VISIBLE : View.GONE);
                if (buttonView.isChecked()) findViewById(R.id.hotel_claim_card_id).requestFocus();
                break;
        }
    }

    /**
     * Handles the clicks registered in onCreate. Attachment images open the source picker for
     * their type, delete icons clear that type's picture and restore its layout, and the entry
     * button submits the claim.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.activity_claim_lodging_image_id:
                selectUploadImage("lodging");
                break;
            case R.id.activity_claim_outstation_image_id:
                selectUploadImage("outstation");
                break;
            case R.id.activity_claim_food_image_id:
                selectUploadImage("food");
                break;
            case R.id.activity_claim_other_image_id:
                selectUploadImage("other");
                break;
            case R.id.activity_claim_local_image_id:
                selectUploadImage("local");
                break;
            // Each delete sets the attach icon again and resets the base64 field to "", so
            // PostClaimDataToServer sends an empty attachment for that type. The layout changes
            // that loadImageFromUri made are then reversed.
            case R.id.activity_claim_lodging_delete_id:

                ((AppCompatImageView)findViewById(R.id.activity_claim_lodging_image_id)).setImageDrawable(ContextCompat.getDrawable(ClaimsVisitDetailsAct.this, R.drawable.ic_attach));

                image_64Byte_lodging = "";
                lodgingAttachments.add("");
                ((AppCompatImageView)findViewById(R.id.activity_claim_lodging_delete_id)).setVisibility(View.GONE);
                ((LinearLayoutCompat)findViewById(R.id.lodging_heading)).setVisibility(View.GONE);
                ((AppCompatTextView)findViewById(R.id.lodging_text_side)).setVisibility(View.VISIBLE);

                break;

            case R.id.activity_claim_outstation_delete_id:

                ((AppCompatImageView)findViewById(R.id.activity_claim_outstation_image_id)).setImageDrawable(ContextCompat.getDrawable(ClaimsVisitDetailsAct.this, R.drawable.ic_attach));

                image_64Byte_outstation = "";
                outstationAttachments.add("");

                ((AppCompatImageView)findViewById(R.id.activity_claim_outstation_delete_id)).setVisibility(View.GONE);
                ((LinearLayoutCompat)findViewById(R.id.outstation_heading)).setVisibility(View.GONE);
                ((LinearLayoutCompat) findViewById(R.id.layout_mot)).setOrientation(LinearLayoutCompat.HORIZONTAL);
                ((LinearLayoutCompat) findViewById(R.id.layout_mot)).setGravity(Gravity.END);
                (((LinearLayoutCompat.LayoutParams) findViewById(R.id.layout_mot).getLayoutParams())).gravity = Gravity.END;

                (((LinearLayoutCompat) findViewById(R.id.layout_outstation_head))).setVisibility(View.VISIBLE);
                (((AppCompatTextView) findViewById(R.id.test_text_side))).setVisibility(View.INVISIBLE);

                break;

            case R.id.activity_claim_food_delete_id:

                ((AppCompatImageView)findViewById(R.id.activity_claim_food_image_id)).setImageDrawable(ContextCompat.getDrawable(ClaimsVisitDetailsAct.this, R.drawable.ic_attach));

                image_64Byte_food = "";
                foodAttachments.add("");
                ((AppCompatImageView)findViewById(R.id.activity_claim_food_delete_id)).setVisibility(View.GONE);
                ((LinearLayoutCompat)findViewById(R.id.food_heading)).setVisibility(View.GONE);
                ((AppCompatTextView)findViewById(R.id.food_text_side)).setVisibility(View.VISIBLE);
                break;

            case R.id.activity_claim_other_delete_id:

                ((AppCompatImageView)findViewById(R.id.activity_claim_other_image_id)).setImageDrawable(ContextCompat.getDrawable(ClaimsVisitDetailsAct.this, R.drawable.ic_attach));

                image_64Byte_other = "";
                otherAttachments.add("");
                ((AppCompatImageView)findViewById(R.id.activity_claim_other_delete_id)).setVisibility(View.GONE);
                ((LinearLayoutCompat)findViewById(R.id.other_heading)).setVisibility(View.GONE);
                ((AppCompatTextView)findViewById(R.id.other_text_side)).setVisibility(View.VISIBLE);


                break;

            // Restores the horizontal distance and amount rows, their icons and end alignment that
            // the local picture case changed.
            case R.id.activity_claim_local_delete_id:

                ((AppCompatImageView)findViewById(R.id.activity_claim_local_image_id)).setImageDrawable(ContextCompat.getDrawable(ClaimsVisitDetailsAct.this, R.drawable.ic_attach));

                image_64Byte_local = "";

                ((AppCompatImageView)findViewById(R.id.activity_claim_local_delete_id)).setVisibility(View.GONE);

                ((LinearLayoutCompat)findViewById(R.id.distance_ver_hor_layout)).setOrientation(LinearLayoutCompat.HORIZONTAL);
                ((LinearLayoutCompat)findViewById(R.id.amount_ver_hor_layout)).setOrientation(LinearLayoutCompat.HORIZONTAL);

                ((AppCompatImageView)findViewById(R.id.dis_img)).setVisibility(View.VISIBLE);
                ((AppCompatImageView)findViewById(R.id.amount_img)).setVisibility(View.VISIBLE);

                ((AppCompatTextView)findViewById(R.id.distance_tv)).setGravity(Gravity.END);
                ((AppCompatTextView)findViewById(R.id.amount_tv)).setGravity(Gravity.END);
                break;

            // Once validateNewEntries passes, a claim whose date is today is posted only when the
            // user is not checked in; otherwise a toast asks for checkout. Any other date is
            // posted at once. claimDate and CommonFunc.getTodayDate are compared as plain strings,
            // so both must use the same format.
            case R.id.activity_claim_entry_button_id:

                if(validateNewEntries()){

                    if (CommonFunc.getTodayDate().equals(claimDate))
                    {
                        if(!PreferenceUtils.getIsUserCheckedIn(ClaimsVisitDetailsAct.this)){
                            // A new task is made for each submission, because an AsyncTask
                            // instance can execute only once.
                            postClaimDataToServer = new PostClaimDataToServer();
                            postClaimDataToServer.execute();
                        }
                        else
                        {

                            Toast.makeText(ClaimsVisitDetailsAct.this,"Please Checkout for the day",Toast.LENGTH_SHORT).show();
                        }

                    }
                    else {
                        postClaimDataToServer = new PostClaimDataToServer();
                        postClaimDataToServer.execute();
                    }
                }

                break;


        }


    }


    /**
     * Inflates this screen's layout into the content_support container of SupportActivity and uses
     * the intent action as the toolbar title. The visit list is not loaded here; onResume loads
     * it, and it always runs after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout relativeLayout = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.test_layout, relativeLayout);
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText("");
        // The alert text starts empty and hidden, and the download callbacks keep it hidden.
        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setOnRefreshListener(this);

        // Both presenters get this activity as their view, so their replies call the overridden
        // methods below.
        claimsVisitDetailsPresentor = new ClaimsVisitDetailsPresentorImp(this);

        claimMOTPresentor= new ClaimMOTPresentorImp( this);

        // Each attachment image, delete icon and the entry button goes to onClick, which tells
        // them apart by view id.
        findViewById(R.id.activity_claim_lodging_image_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_food_image_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_outstation_image_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_other_image_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_local_image_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_lodging_delete_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_food_delete_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_outstation_delete_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_other_delete_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_local_delete_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_entry_button_id).setOnClickListener(this);

        offlineDatabase = new OfflineDatabase(ClaimsVisitDetailsAct.this);

       // onResume repeats this request. If both replies overlap,
       // getTheOutSourceMOTDataModelFromTheServer cancels the unfinished load before starting the
       // next.
       claimMOTPresentor.getMOTFromPresenter(this);


    }





    /**
     * The pull indicator is cleared at once. The reload uses the same user id and date as
     * onResume, and its result arrives in the presenter callbacks.
     */
    @Override
    public void onRefresh(){
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setRefreshing(false);
        claimsVisitDetailsPresentor.reqToGetTheClaimsVisitDetails(
               ClaimsVisitDetailsAct.this,
                 PreferenceUtils.getUserIdFromThePreference(ClaimsVisitDetailsAct.this),
                  getIntent().getStringExtra("date"),
                   ClaimsVisitDetailsAct.this,
                     findViewById(R.id.fragment_leave_info_top_view));
   }

    /**
     * Each time the screen returns to the front it re-reads the date and reloads both the visits
     * and the travel modes, so the list and the spinner are rebuilt on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        claimDate = getIntent().getStringExtra("date");
        claimsVisitDetailsPresentor.reqToGetTheClaimsVisitDetails(
                ClaimsVisitDetailsAct.this,
                PreferenceUtils.getUserIdFromThePreference(ClaimsVisitDetailsAct.this),
                getIntent().getStringExtra("date"),
                ClaimsVisitDetailsAct.this,
                findViewById(R.id.fragment_leave_info_top_view));
        offlineDatabase = new OfflineDatabase(ClaimsVisitDetailsAct.this);
        claimMOTPresentor.getMOTFromPresenter(this);
    }

    /**
     * Calls the presenter's OnStopMvp while the screen is hidden; onResume asks for the data again
     * when it returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (claimsVisitDetailsPresentor != null) {
            claimsVisitDetailsPresentor.OnStopMvp();
        }
    }

    /**
     * One row per visit. It keeps the list it was given, and each download binds a new adapter in
     * place of the old one.
     */
    class ClaimsVisitDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsDataModels = null;

        public ClaimsVisitDetailsAdapter(ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsDataModels) {
            this.claimsVisitDetailsDataModels = claimsVisitDetailsDataModels;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, as RecyclerView requires, because the RecyclerView
            // adds the row itself.
            return new ClaimsVisitDetailsHolder(LayoutInflater.from(ClaimsVisitDetailsAct.this).inflate(R.layout.claims_visit_details_row, parent, false));
        }

        /**
         * Context.getColor, used below for the row background, exists only from API 23, hence the
         * annotation.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            ClaimsVisitDetailsHolder claimsVisitDetailsHolder = (ClaimsVisitDetailsHolder) holder;
            ClaimsVisitDetailsDataModel claimsVisitDetailsDataModel = claimsVisitDetailsDataModels.get(holder.getAdapterPosition());

            // Rows with no company name hide the company, time and phone lines. Recycled holders
            // keep the visibility an earlier row set, so both branches must set every line.
            if (claimsVisitDetailsDataModel.getCompanyName() == null) {
                claimsVisitDetailsHolder.linearLayoutCompatCompanyName.setVisibility(View.GONE);
                claimsVisitDetailsHolder.linearLayoutCompatInTime.setVisibility(View.GONE);
                claimsVisitDetailsHolder.linearLayoutCompatOutTime.setVisibility(View.GONE);
                claimsVisitDetailsHolder.linearLayoutCompatTimeSpent.setVisibility(View.GONE);
                claimsVisitDetailsHolder.linearLayoutCompatPhone.setVisibility(View.GONE);

            } else {
                claimsVisitDetailsHolder.linearLayoutCompatCompanyName.setVisibility(View.VISIBLE);
                claimsVisitDetailsHolder.linearLayoutCompatInTime.setVisibility(View.VISIBLE);
                claimsVisitDetailsHolder.linearLayoutCompatOutTime.setVisibility(View.VISIBLE);
                claimsVisitDetailsHolder.linearLayoutCompatTimeSpent.setVisibility(View.VISIBLE);
                claimsVisitDetailsHolder.linearLayoutCompatPhone.setVisibility(View.VISIBLE);

                claimsVisitDetailsHolder.textViewCompanyName.setText("" + claimsVisitDetailsDataModel.getCompanyName());
                claimsVisitDetailsHolder.textViewInTime.setText("" + claimsVisitDetailsDataModel.getInTime());
                claimsVisitDetailsHolder.textViewOutTime.setText("" + claimsVisitDetailsDataModel.getOutTime());
                claimsVisitDetailsHolder.textViewTimeSpent.setText("" + claimsVisitDetailsDataModel.getTimeSpent());
                claimsVisitDetailsHolder.textViewPhoneNo.setText("" + claimsVisitDetailsDataModel.getPhone());
            }
            claimsVisitDetailsHolder.textViewMeetingType.setText("" + claimsVisitDetailsDataModel.getMeetingType());
            claimsVisitDetailsHolder.textViewModeOfTravel.setText("" + claimsVisitDetailsDataModel.getModeOfTravel());
            claimsVisitDetailsHolder.textViewStatus.setText("" + claimsVisitDetailsDataModel.getStatus());
            claimsVisitDetailsHolder.textViewStartLoc.setText("" + claimsVisitDetailsDataModel.getStartLocation());
            claimsVisitDetailsHolder.textViewEndLoc.setText("" + claimsVisitDetailsDataModel.getEndLocation());
            // The server distance shows first; the branches below may replace it with a zero text.
            claimsVisitDetailsHolder.textViewDistTravelled.setText(claimsVisitDetailsDataModel.getDistanceTravelled() + " kms");



            // A checkout row without an end latitude hides the map and update buttons and shows a
            // zero distance.
            if (claimsVisitDetailsDataModel.getMeetingType().equalsIgnoreCase("checkout") &&
                    (claimsVisitDetailsDataModel.getEndLatitude()==null || claimsVisitDetailsDataModel.getEndLatitude().equals(""))) {
                claimsVisitDetailsHolder.appCompatButtonMap.setVisibility(View.GONE);
                claimsVisitDetailsHolder.appCompatImageButtonUpdate.setVisibility(View.GONE);
                claimsVisitDetailsHolder.textViewDistTravelled.setText("0 Km");
            } else  {
                claimsVisitDetailsHolder.appCompatButtonMap.setVisibility(View.VISIBLE);

                // Rows with a meeting id go through the coordinate checks. Rows without one only
                // have an empty distance replaced.
                if(!claimsVisitDetailsDataModel.getMeetingID().equals("")) {

                    // A coordinate counts as missing when it is empty or exactly "0.00". The row
                    // is then changed only when the distance is empty: it reads "0 km", and the
                    // update button shows when either location text is empty, "NA" or contains
                    // "Unable to get", so a tap can geocode it.
                    if (claimsVisitDetailsDataModel.getEndLatitude().equals("") || claimsVisitDetailsDataModel.getEndLongitude().equals("") ||
                            claimsVisitDetailsDataModel.getEndLatitude().equals("0.00") || claimsVisitDetailsDataModel.getEndLongitude().equals("0.00") ||
                            claimsVisitDetailsDataModel.getStartLatitude().equals("") || claimsVisitDetailsDataModel.getStartLongitude().equals("") ||
                            claimsVisitDetailsDataModel.getStartLatitude().equals("0.00") || claimsVisitDetailsDataModel.getStartLongitude().equals("0.00")) {

                        if (claimsVisitDetailsDataModel.getDistanceTravelled().equals("")) {

                            claimsVisitDetailsHolder.textViewDistTravelled.setText("0 km");
                            if (claimsVisitDetailsDataModel.getEndLocation().equals("") || claimsVisitDetailsDataModel.getEndLocation().equals("NA") || claimsVisitDetailsDataModel.getEndLocation() == null
                                    || claimsVisitDetailsDataModel.getEndLocation().contains("Unable to get")
                                    || claimsVisitDetailsDataModel.getStartLocation().equals("") || claimsVisitDetailsDataModel.getStartLocation().equals("NA") || claimsVisitDetailsDataModel.getStartLocation() == null
                                    || claimsVisitDetailsDataModel.getStartLocation().contains("Unable to get")
                            ) {
                                claimsVisitDetailsHolder.appCompatImageButtonUpdate.setVisibility(View.VISIBLE);
                            } else {
                                claimsVisitDetailsHolder.appCompatImageButtonUpdate.setVisibility(View.GONE);
                            }
                        }

                    } else {

                        // All four coordinates are present here. d is the server distance, 0 when
                        // empty, and distanceInKm is the straight-line distance between start and
                        // end, metres divided by 1000.
                        double d = 0;
                        if (!claimsVisitDetailsDataModel.getDistanceTravelled().equals("")) {
                            d = Double.parseDouble(claimsVisitDetailsDataModel.getDistanceTravelled());
                        }
                        Double endLatTimeDouble = Double.parseDouble(claimsVisitDetailsDataModel.getEndLatitude());
                        Double startLatTimeDouble = Double.parseDouble(claimsVisitDetailsDataModel.getStartLatitude());
                        Double endLongTimeDouble = Double.parseDouble(claimsVisitDetailsDataModel.getEndLongitude());
                        Double startLongTimeDouble = Double.parseDouble(claimsVisitDetailsDataModel.getStartLongitude());
                        float distanceFromPreviousLocationCalculatedManually = CalculateDistanceFromLastLoc(claimsVisitDetailsDataModel.getStartLatitude(), claimsVisitDetailsDataModel.getStartLongitude(), claimsVisitDetailsDataModel.getEndLatitude(), claimsVisitDetailsDataModel.getEndLongitude());


                        float distanceInKm = distanceFromPreviousLocationCalculatedManually / 1000;

                        BigDecimal bigDecimal = new BigDecimal(distanceInKm);
                        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);

                        // When the server distance is positive, or the straight line rounds to
                        // 0.00 km, the button follows the location texts. Otherwise it always
                        // shows. Example: d = 0 with points 2.4 km apart gives "2.40", so the
                        // button shows; d = 3.4 falls to the location text check.
                        if (!(d <= 0) || new DecimalFormat("#0.00").format(distanceInKm).equals("0.00")) {

                            if (claimsVisitDetailsDataModel.getEndLocation().equals("") || claimsVisitDetailsDataModel.getEndLocation().equals("NA") || claimsVisitDetailsDataModel.getEndLocation() == null
                                    || claimsVisitDetailsDataModel.getEndLocation().contains("Unable to get")) {
                                claimsVisitDetailsHolder.appCompatImageButtonUpdate.setVisibility(View.VISIBLE);
                            } else if (claimsVisitDetailsDataModel.getStartLocation().equals("") || claimsVisitDetailsDataModel.getStartLocation().equals("NA") || claimsVisitDetailsDataModel.getStartLocation() == null
                                    || claimsVisitDetailsDataModel.getStartLocation().contains("Unable to get")) {
                                claimsVisitDetailsHolder.appCompatImageButtonUpdate.setVisibility(View.VISIBLE);
                            } else {
                                claimsVisitDetailsHolder.appCompatImageButtonUpdate.setVisibility(View.GONE);
                            }
                        } else {
                            claimsVisitDetailsHolder.appCompatImageButtonUpdate.setVisibility(View.VISIBLE);
                        }


                        // When start and end agree to six decimals on the latitude or on the
                        // longitude, the row reads "0 km" and the button again follows the
                        // location texts. Example: latitudes 12.9716004 and 12.9715998 both format
                        // to "12.971600", so this branch runs whatever the longitudes are.
                        if (
                                new DecimalFormat("#0.000000").format(endLatTimeDouble).equals(new DecimalFormat("#0.000000").format(startLatTimeDouble)) ||
                                        new DecimalFormat("#0.000000").format(endLongTimeDouble).equals(new DecimalFormat("#0.000000").format(startLongTimeDouble))) {


                            claimsVisitDetailsHolder.textViewDistTravelled.setText("0 km");


                            if (claimsVisitDetailsDataModel.getEndLocation().equals("") || claimsVisitDetailsDataModel.getEndLocation().equals("NA") || claimsVisitDetailsDataModel.getEndLocation() == null
                                    || claimsVisitDetailsDataModel.getEndLocation().contains("Unable to get")) {
                                claimsVisitDetailsHolder.appCompatImageButtonUpdate.setVisibility(View.VISIBLE);
                            } else if (claimsVisitDetailsDataModel.getStartLocation().equals("") || claimsVisitDetailsDataModel.getStartLocation().equals("NA") || claimsVisitDetailsDataModel.getStartLocation() == null
                                    || claimsVisitDetailsDataModel.getStartLocation().contains("Unable to get")) {
                                claimsVisitDetailsHolder.appCompatImageButtonUpdate.setVisibility(View.VISIBLE);
                            } else {
                                claimsVisitDetailsHolder.appCompatImageButtonUpdate.setVisibility(View.GONE);
                            }
                        }

                    }
                }else {
                    // Without a meeting id, only an empty distance is changed: it reads "0 km" and
                    // the button follows the location texts.
                    if (claimsVisitDetailsDataModel.getDistanceTravelled().equals("")) {

                        claimsVisitDetailsHolder.textViewDistTravelled.setText("0 km");

                        if (claimsVisitDetailsDataModel.getEndLocation().equals("") || claimsVisitDetailsDataModel.getEndLocation().equals("NA") || claimsVisitDetailsDataModel.getEndLocation() == null
                                || claimsVisitDetailsDataModel.getEndLocation().contains("Unable to get")) {
                            claimsVisitDetailsHolder.appCompatImageButtonUpdate.setVisibility(View.VISIBLE);
                        } else if (claimsVisitDetailsDataModel.getStartLocation().equals("") || claimsVisitDetailsDataModel.getStartLocation().equals("NA") || claimsVisitDetailsDataModel.getStartLocation() == null
                                || claimsVisitDetailsDataModel.getStartLocation().contains("Unable to get")) {
                            claimsVisitDetailsHolder.appCompatImageButtonUpdate.setVisibility(View.VISIBLE);
                        } else {
                            claimsVisitDetailsHolder.appCompatImageButtonUpdate.setVisibility(View.GONE);
                        }

                    }
                }

                // Claimed rows read "Claimed" on a gray background and others read "Claim Now".
                // The save listener runs for both and refuses a second claim itself.
                if (claimsVisitDetailsDataModel.getClaimFlag().equals("Claimed"))
                {
                    claimsVisitDetailsHolder.appCompatButtonSave.setText("Claimed");
                    claimsVisitDetailsHolder.linearLayoutWholeLayout.setBackgroundColor(getColor(R.color.gray));
                }
                else
                {
                    claimsVisitDetailsHolder.appCompatButtonSave.setText("Claim Now");
                    claimsVisitDetailsHolder.linearLayoutWholeLayout.setBackgroundColor(getColor(R.color.claims_row_background));
                }




            }



            // Opens RouteMapActivity with the four coordinate strings as they are stored and a
            // label: "Checkout" for checkout rows, the company name for all others.
            claimsVisitDetailsHolder.appCompatButtonMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ClaimsVisitDetailsAct.this, RouteMapActivity.class);
                    intent.putExtra("StartLatitude", claimsVisitDetailsDataModel.getStartLatitude());
                    intent.putExtra("StartLongitude", claimsVisitDetailsDataModel.getStartLongitude());
                    intent.putExtra("EndLongitude", claimsVisitDetailsDataModel.getEndLongitude());
                    intent.putExtra("EndLatitude", claimsVisitDetailsDataModel.getEndLatitude());


                    if(claimsVisitDetailsDataModel.getMeetingType().equalsIgnoreCase("checkout")) {
                        intent.putExtra("ClientName" ,
                                "Checkout");
                    }
                    else
                    {
                        intent.putExtra("ClientName" ,
                                claimsVisitDetailsDataModel.getCompanyName());

                    }

                    startActivity(intent);
                }
            });

            // For each side whose location text is "NA", empty or contains "Unable to get", the
            // coordinates are geocoded, the result is shown on the row and used in the request. A
            // good stored text is sent unchanged. The new distance appears once
            // postTheCoordinatesToServerToGetUpdatedDistance reloads the list.
            claimsVisitDetailsHolder.appCompatImageButtonUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String loc1 = "NA", loc2 = "NA";

                    if (claimsVisitDetailsDataModel.getStartLocation().equals("NA") || claimsVisitDetailsDataModel.getStartLocation().equals("") ||
                            claimsVisitDetailsDataModel.getStartLocation().contains("Unable to get") || claimsVisitDetailsDataModel.getStartLocation().equals(null)) {
                        claimsVisitDetailsHolder.textViewStartLoc.setText(getaddress(ClaimsVisitDetailsAct.this, claimsVisitDetailsDataModel.getStartLatitude(), claimsVisitDetailsDataModel.getStartLongitude()));
                        loc1 = getaddress(ClaimsVisitDetailsAct.this, claimsVisitDetailsDataModel.getStartLatitude(), claimsVisitDetailsDataModel.getStartLongitude());
                    }

                    if (claimsVisitDetailsDataModel.getEndLocation().equals("NA") || claimsVisitDetailsDataModel.getEndLocation().equals("") ||
                            claimsVisitDetailsDataModel.getEndLocation().contains("Unable to get") || claimsVisitDetailsDataModel.getEndLocation().equals(null)) {
                        claimsVisitDetailsHolder.textViewEndLoc.setText(getaddress(ClaimsVisitDetailsAct.this, claimsVisitDetailsDataModel.getEndLatitude(), claimsVisitDetailsDataModel.getEndLongitude()));
                        loc2 = getaddress(ClaimsVisitDetailsAct.this, claimsVisitDetailsDataModel.getEndLatitude(), claimsVisitDetailsDataModel.getEndLongitude());
                    }


                    // A valid stored text wins; otherwise loc1 or loc2 is used. These hold "NA"
                    // unless the geocode step above replaced them, and getaddress also returns
                    // "NA" when geocoding fails.
                    String startLocFinal = (!claimsVisitDetailsDataModel.getStartLocation().equals("") && !claimsVisitDetailsDataModel.getStartLocation().equals("NA")
                            && !claimsVisitDetailsDataModel.getStartLocation().contains("Unable to get") && !claimsVisitDetailsDataModel.getStartLocation().equals(null)) ? claimsVisitDetailsDataModel.getStartLocation() : loc1;
                    String NdLocFinal = (!claimsVisitDetailsDataModel.getEndLocation().equals("") && !claimsVisitDetailsDataModel.getEndLocation().equals("NA")
                            && !claimsVisitDetailsDataModel.getEndLocation().contains("Unable to get") && !claimsVisitDetailsDataModel.getEndLocation().equals(null)) ? claimsVisitDetailsDataModel.getEndLocation() : loc2;

                    postTheCoordinatesToServerToGetUpdatedDistance(claimsVisitDetailsDataModel.getUserId(), claimsVisitDetailsDataModel.getMeetingID(),
                            claimsVisitDetailsDataModel.getEndLatitude(), claimsVisitDetailsDataModel.getEndLongitude(),
                            claimsVisitDetailsDataModel.getStartLatitude(), claimsVisitDetailsDataModel.getStartLongitude(), startLocFinal, NdLocFinal);
                }
            });


            // A claim opens ClaimKnowActivity only when the distance is present, has a non-zero
            // digit and the row is not yet claimed. Every other case shows an alert and stays on
            // this screen.
            claimsVisitDetailsHolder.appCompatButtonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (claimsVisitDetailsDataModel.getDistanceTravelled() != null) {
                        if (!claimsVisitDetailsDataModel.getDistanceTravelled().equals("")) {
                            // Every non-digit is stripped, including the decimal point. "12.5"
                            // gives 1, "0.0" gives 0 and "3 kms" gives 1. The number only
                            // separates zero from non-zero and is not a distance in any unit.
                            int distCalculated = claimsVisitDetailsDataModel.getDistanceTravelled().replaceAll("[^0-9]", "").matches(".*[1-9].*") ? 1 : 0;

                            if (distCalculated > 0) {


                                if (claimsVisitDetailsDataModel.getClaimFlag().equals("Claimed"))
                                {
                                    CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert),"You have already claimed for this visit",
                                            false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));

                                }
                                else
                                {
                                    // The title goes as the intent action. A checkout row gets a
                                    // fixed title, and others use the company name, so a company X
                                    // gives "Claim X's meeting". The row model and this screen's
                                    // date go as extras.
                                    Intent intent = new Intent(ClaimsVisitDetailsAct.this, ClaimKnowActivity.class);
                                    String title = "";
                                    if (claimsVisitDetailsDataModel.getMeetingType().equalsIgnoreCase("checkout")) {
                                        title = "Claim Checkout's meeting";
                                    } else {
                                        title = "Claim " + claimsVisitDetailsDataModel.getCompanyName() + "'s meeting";
                                    }

                                    intent.setAction(title);
                                    intent.putExtra("ClaimsVisitDetailsDataModel", claimsVisitDetailsDataModel);
                                    intent.putExtra("date", getIntent().getStringExtra("date"));
                                    startActivity(intent);

                                }



                            } else {
                                // Reached when the distance holds no non-zero digit, e.g. "0.00"
                                // shows "0.00 Km cannot be claimed".
                                CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), claimsVisitDetailsDataModel.getDistanceTravelled() + " Km cannot be claimed",
                                        false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));

                            }

                        } else {

                            // An empty distance, like a null one below, gets the general refusal
                            // instead of a distance message.
                            CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), "This route can not be claimed",
                                    false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
                        }
                    } else {
                        CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), "This route can not be claimed",
                                false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
                    }



                }
            });


        }

        @Override
        public int getItemCount() {
            return claimsVisitDetailsDataModels.size();
        }

        /**
         * Finds every row view once, when the holder is created, so binding only sets texts,
         * visibility and listeners.
         */
        class ClaimsVisitDetailsHolder extends RecyclerView.ViewHolder {

            private AppCompatTextView textViewCompanyName = null, textViewPhoneNo = null, textViewInTime = null, textViewOutTime = null,
                    textViewMeetingType = null, textViewModeOfTravel = null, textViewTimeSpent = null, textViewStatus = null,
                    textViewStartLoc = null, textViewEndLoc = null, textViewDistTravelled = null;

            private AppCompatImageButton appCompatImageButtonUpdate = null;
            private AppCompatButton appCompatButtonSave = null;
            private AppCompatButton appCompatButtonMap = null;

            private LinearLayoutCompat linearLayoutCompatCompanyName = null;
            private LinearLayoutCompat linearLayoutWholeLayout = null;
            private LinearLayoutCompat linearLayoutCompatInTime = null;
            private LinearLayoutCompat linearLayoutCompatOutTime = null;
            private LinearLayoutCompat linearLayoutCompatTimeSpent = null;
            private LinearLayoutCompat linearLayoutCompatPhone = null;

            ClaimsVisitDetailsHolder(View itemView) {
                super(itemView);

                textViewCompanyName = itemView.findViewById(R.id.claims_visit_details_row_company_name);
                textViewPhoneNo = itemView.findViewById(R.id.claims_visit_details_row_phone);
                textViewInTime = itemView.findViewById(R.id.claims_visit_details_in_time);
                textViewOutTime = itemView.findViewById(R.id.claims_visit_details_out_time);
                textViewMeetingType = itemView.findViewById(R.id.claims_visit_details_meeting_type);
                textViewModeOfTravel = itemView.findViewById(R.id.claims_visit_details_mode_of_travel);
                textViewTimeSpent = itemView.findViewById(R.id.claims_visit_details_time_spent);
                textViewStatus = itemView.findViewById(R.id.claims_visit_details_status);
                textViewStartLoc = itemView.findViewById(R.id.claims_visit_details_start_location);
                textViewEndLoc = itemView.findViewById(R.id.claims_visit_details_end_location);
                textViewDistTravelled = itemView.findViewById(R.id.claims_visit_details_distance_travelled);

                appCompatButtonSave = itemView.findViewById(R.id.claims_visit_details_row_claim_kn_button);
                appCompatButtonMap = itemView.findViewById(R.id.view_map_button);
                appCompatImageButtonUpdate = itemView.findViewById(R.id.edit_distance_button);

                linearLayoutCompatCompanyName = itemView.findViewById(R.id.claims_visit_details_row_company_name_layoutcompact);
                linearLayoutCompatInTime = itemView.findViewById(R.id.claims_visit_details_in_time_layoutcompact);
                linearLayoutCompatOutTime = itemView.findViewById(R.id.claims_visit_details_out_time_layoutcompact);
                linearLayoutCompatTimeSpent = itemView.findViewById(R.id.claims_visit_details_time_spent_layoutcompact);
                linearLayoutCompatPhone = itemView.findViewById(R.id.claims_visit_details_row_phone_layoutcompact);
                linearLayoutWholeLayout = itemView.findViewById(R.id.whole_layout);
            }

        }
    }



    /**
     * Loads the stored out-source modes on a background thread and fills the travel-by spinner on
     * the UI thread. The loading dialog shows from onPreExecute until onPostExecute.
     */
    class AttachTheOutSourceMOT extends AsyncTask< Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Reads the database off the UI thread. A null or empty result returns false at once
            // and leaves both temp lists as they were.
            outSourceModeOfDataListGlobel = offlineDatabase.getAllMotList(OUT_SOURCE_MOT);
            if (outSourceModeOfDataListGlobel== null) return false;
            if (outSourceModeOfDataListGlobel.isEmpty()) return false;
            // Both temp lists are cleared and refilled from the same rows, so
            // TempOutSourceMOTListAdapter keeps the database order used for the spinner.
            TempOutSourceMOTListGlobel.clear();
            TempOutSourceMOTListAdapter.clear();
            TempOutSourceMOTListGlobel.addAll(outSourceModeOfDataListGlobel);
            TempOutSourceMOTListAdapter.addAll(TempOutSourceMOTListGlobel);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dismissProgressDialog();

            // The items array has one slot more than the list, with the placeholder at index 0.
            // Example: three stored modes give four items, and spinner position 2 matches list
            // index 1. The items come from TempOutSourceMOTListAdapter whatever doInBackground
            // returned, so an empty first load gives only the placeholder.
            String items[] = new String[TempOutSourceMOTListAdapter.size() + 1];

            items[0] = "---Select---";

            for (int i = 1; i < items.length; ++i) {
                items[i] = TempOutSourceMOTListAdapter.get(i - 1).getMotName();
            }
            ((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).setItemsArray(items);
        }
    }


    /**
     * Reads every claim field on the UI thread in onPreExecute, posts them as one form in
     * doInBackground, and in onPostExecute either opens the claim dates screen or shows an alert.
     */
    class PostClaimDataToServer extends AsyncTask {
        String userId = null, refNo = null, remarks = "" ,  timeStamp = null, totalClaimAmountText = null;
        String kmsTravelled="", localClaimAmount="", osMotId="",  osClaimAmount="",
                osClaimAttachment="", hotelClaimAmount="", hotelClaimAttachment="", foodClaimAmount="",
                foodClaimAttachment="", othersClaimAmount="", othersClaimAttachment="", localClaimAttachment="";
        /**
         * Running sums built only in onPreExecute. Each submission makes a new task, so they start
         * at 0 every time.
         */
        float totalAmount=0,hotellRate=0,outstationRate=0,lodgingRate=0,foodRate=0,otherRate=0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            // RefNo is the current timestamp from CommonFunc as text, so each submission gets its
            // own reference.
            userId = PreferenceUtils.getUserIdFromThePreference(ClaimsVisitDetailsAct.this);
            refNo = String.valueOf(CommonFunc.getCurrentSystemTimeStamp());

            if (!((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString().equals("")) {
                // The spinner's item 0 is the "---Select---" placeholder, so its position is one
                // ahead of TempOutSourceMOTListAdapter. Position 3 reads list index 2. osMotId is
                // only filled when an outstation amount is entered; otherwise it is sent as an
                // empty string.
                osMotId = String.valueOf(TempOutSourceMOTListAdapter.get(((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).getSpinner().getSelectedItemPosition()-1).getMotId());

            }
            // hotellRate holds the local claim total, and each non-empty amount field adds its
            // value. Example: a local total of 60.0 with outstation "150" and food "80" gives
            // totalAmount 290.0. Text that Float.parseFloat cannot read, such as ".", throws
            // NumberFormatException here.
            hotellRate=totalClaimAmount.floatValue();
            totalAmount+=hotellRate;

            if (!((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString().equals(""))
            {
                outstationRate=Float.parseFloat(((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString());
                totalAmount+=outstationRate;
            }

            if (!((AppCompatEditText) findViewById(R.id.fragment_clames_lodging_rate_id)).getText().toString().equals(""))
            {
                lodgingRate=Float.parseFloat(((AppCompatEditText) findViewById(R.id.fragment_clames_lodging_rate_id)).getText().toString());
                totalAmount+=lodgingRate;
            }
            if (!((AppCompatEditText) findViewById(R.id.fragment_clames_food_rate_id)).getText().toString().equals(""))
            {
                foodRate=Float.parseFloat(((AppCompatEditText) findViewById(R.id.fragment_clames_food_rate_id)).getText().toString());
                totalAmount+=foodRate;
            }
            if (!((AppCompatEditText) findViewById(R.id.fragment_clames_other_rate_id)).getText().toString().equals(""))
            {
                otherRate=Float.parseFloat(((AppCompatEditText) findViewById(R.id.fragment_clames_other_rate_id)).getText().toString());
                totalAmount+=otherRate;
            }
            totalClaimAmountText =  String.valueOf(totalAmount);
           // kmsTravelled and localClaimAmount are the Double totals as text, e.g. "14.5" and
           // "116.0". The four other amounts go exactly as typed, with "" for an empty field.
           kmsTravelled = String.valueOf(totalDistance);

            localClaimAmount = String.valueOf(totalClaimAmount);
            osClaimAmount = (((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString());
            hotelClaimAmount = (((AppCompatEditText) findViewById(R.id.fragment_clames_lodging_rate_id)).getText().toString());
            foodClaimAmount = (((AppCompatEditText) findViewById(R.id.fragment_clames_food_rate_id)).getText().toString());
            othersClaimAmount = (((AppCompatEditText) findViewById(R.id.fragment_clames_other_rate_id)).getText().toString());


            // Pictures go as the base64 strings held by the activity, with "" for none. Lodging
            // maps to the hotel attachment and other to the others attachment.
            osClaimAttachment = image_64Byte_outstation;
            hotelClaimAttachment = image_64Byte_lodging;
            foodClaimAttachment = image_64Byte_food;
            othersClaimAttachment = image_64Byte_other;
            localClaimAttachment = image_64Byte_local;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The map is the form sent to PostAddClaims. OSMOTID stays "" when no outstation
            // amount was entered, and ClaimDate is the claimDate set in onResume.
            HashMap<String, String> hashmap = new HashMap<>();
            hashmap.put("UserId", userId);
            hashmap.put("RefNo", refNo);

            hashmap.put("KMsTravelled", kmsTravelled);
            hashmap.put("LocalClaimAmount", localClaimAmount);
            hashmap.put("LocalClaimAttachment", localClaimAttachment);

            hashmap.put("OSMOTID", osMotId);
            hashmap.put("OSClaimAmount", osClaimAmount);
            hashmap.put("OSClaimAttachment", osClaimAttachment);

            hashmap.put("FoodClaimAmount", foodClaimAmount);
            hashmap.put("FoodClaimAttachment", foodClaimAttachment);

            hashmap.put("HotelClaimAmount", hotelClaimAmount);
            hashmap.put("HotelClaimAttachment", hotelClaimAttachment);

            hashmap.put("OthersClaimAmount", othersClaimAmount);
            hashmap.put("OthersClaimAttachment", othersClaimAttachment);

            hashmap.put("ClaimDate", claimDate);

            System.out.println("yyyyyyyyyyyyy"+(("-------PostClaimDataToServer--doInBackground---------")+hashmap.toString()));
            // The reply is returned as an Object and cast to String in onPostExecute.
            return ServerConnectionUtils.performPostCall("https://accounts.backend-host.example/premiumplusbetaclient/api/user/PostAddClaims/", hashmap);
        }

        @Override
        protected void onPostExecute(Object s) {
            super.onPostExecute(s);
            // The dialog closes before the reply is read, so it also closes when the reply is
            // rejected.
            dismissProgressDialog();
            System.out.println("yyyyyyyyyyyyy"+(("-------PostClaimDataToServer-----------")+s));
            try {
                // Only a reply with Success equal to 1 opens the claim dates screen and closes
                // this one. Any other value, or a reply that is not JSON, leaves this screen open
                // and shows an alert.
                JSONObject jsonObject = new JSONObject((String) s);
                int res = jsonObject.getInt("Success");

                if (res == 1) {
                    Toast.makeText(ClaimsVisitDetailsAct.this,"" +
                            jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                    // On success this opens LocalClaimsDates with the action "Local claims" and
                    // finishes this screen, so Back does not bring the posted form back.
                    Intent intent =new Intent(ClaimsVisitDetailsAct.this,LocalClaimsDates.class);
                    intent.setAction("Local claims");
                    startActivity(intent);
                    finish();

                } else {
                    // optString falls back to a fixed text when the reply has no Msg.
                    CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), jsonObject.optString("Msg", "Unable to submit the claim"),
                            false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), "Unable to submit the claim",
                        false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
            }


        }
    }



}
