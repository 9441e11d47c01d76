/*
 * Records odometer (meter) readings at check-in and check-out, each with a camera photo, and lists
 * past readings for a chosen date range. onCreate restores the last uploaded start reading from
 * preferences and enables either the start or the end field based on the stored checked-in flag. A
 * camera tap sends the capture into a MediaStore entry, and onActivityResult turns that photo into
 * a base64 string in imageUri, which both upload buttons require. The upload passes a model to the
 * presenter through meterReadingDataToDB, and the presenter answers through the KmReadingView
 * callbacks. Those callbacks refresh the history with HistoryKMRapiCall, reset the fields and,
 * after a check-out, clear the stored start reading. HistoryKMRapiCall fills the shared
 * historyList that the inner GetKMRhistoryList adapter displays.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.adapters.KmReadingHistoryAdapter;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.AttendanceModel;
import com.jalrera.travelizepremiumplusbeta.model.KmrHistoryList;
import com.jalrera.travelizepremiumplusbeta.model.MeterReadingList;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineKmReadingModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.KmReadingPresenter;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.KmReadingPresenterImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.KmReadingView;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.ImageUtility;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements KmReadingView so the presenter can drive the progress dialog and report save results
 * through the afterAdding* and afterKmReadingSave* methods below.
 */
public class KmReadingActivity extends SupportActivity implements KmReadingView {
    public static final int IMAGE_CAPTURE_CODE = 654;

    private static final int RESULT_LOAD_IMAGE = 123;
    private static final int MY_CAMERA_REQUEST_CODE = 1001;
    String logTag = "KmReadingActivity---*";
    private Uri uriCachedBuffer = null;
    EditText checkInEditText, checkOutEditText;
    LinearLayout startUploadLayout, endUploadLayout, fromDateLayout, endDateLayout;
    TextView fromDateText,endDateText, totalKmText, startImageSuccessText, endImageSuccessText;
    ImageView startCameraImage, endCameraImage;
    LinearLayoutManager layoutManager;
    RecyclerView meterReadingRecyclerView;
    String fromDate, toDate;
    String todayDate = null;
    /**
     * Set to "CheckIn" or "CheckOut" by the upload button just before saving.
     * afterAddingKmReadingSuccess reads it later to decide whether the day is finished.
     */
    String meterReadingType = null;
    /**
     * First holds the string form of the checked-in preference ("true"/"false"). The start upload
     * later reuses it to hold the stored start reading.
     */
    String checkedInStatus = null;
    /**
     * Holds the base64 text of the most recent captured photo, not a uri. It starts empty and is
     * set to null after a successful save, so every upload needs a fresh capture.
     */
    private String imageUri = "";
    private KmReadingPresenter kmReadingPresenter = null;
    /**
     * The MediaStore entry created by openCamera; the camera app writes into it and
     * onActivityResult decodes from it.
     */
    Uri cameraImageUri;
    /**
     * Created lazily by showProgressDialog and set back to null by dismissProgressDialog, so each
     * show after a dismiss builds a new dialog.
     */
    private Dialog dialog;
    private OfflineDatabase offlineDatabase = null;
    private Call<KmrHistoryList> CallpostToGetTheKMRhistoryList = null;
    String travelledCheckInOut = null;
    private ArrayList<AttendanceModel> attendanceModelArrayList = new ArrayList<AttendanceModel>();
    private ArrayList<MeterReadingList> kmReadingModelArrayList = new ArrayList<MeterReadingList>();
    private KmReadingHistoryAdapter kmReadingHistoryAdapter = null;
    /**
     * Shared by reference with kmrHistoryAdapter. HistoryKMRapiCall clears and refills this same
     * list, so it must be changed in place rather than replaced, or the adapter would keep showing
     * the old list.
     */
    ArrayList<HashMap<String, String>> historyList = new ArrayList<>();
    GetKMRhistoryList kmrHistoryAdapter;
    /**
     * Last end reading parsed by the end-field text watcher. It keeps its previous value when the
     * text does not parse.
     */
    double endReading;
    /**
     * Integer parses of the two fields; in this class they are only written and logged. A
     * non-integer text such as "00.0" or "1234.5" fails Integer.parseInt, and the value is left
     * unchanged (0 if never set).
     */
    int checkInReading, checkOutReading;
    /**
     * True when the start camera icon was tapped, false for the end icon. It only decides which
     * success label onActivityResult shows, because both sides share the single imageUri.
     */
    private boolean isCapture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen layout is inflated into the superclass's content_support container instead of
        // calling setContentView, so the inherited toolbar stays in place.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_support);

        getLayoutInflater().inflate(R.layout.activity_km_reading, layout);

        getSupportActionBar().setTitle("Meter Reading");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Created once per activity. afterAddingKmReadingSuccess uses it to call deleteAllLastLoc
        // after a save.
        if (this.offlineDatabase == null)
            this.offlineDatabase = new OfflineDatabase(this);
        this.kmReadingPresenter = new KmReadingPresenterImp(KmReadingActivity.this);


        checkInEditText = findViewById(R.id.checkIn_mr_et);
        checkOutEditText = findViewById(R.id.checkOut_mr_et);
        startUploadLayout = findViewById(R.id.startUpLoad_ll);
        endUploadLayout = findViewById(R.id.endUpload_ll);
        fromDateLayout = findViewById(R.id.fromDate_kmr_ll);
        endDateLayout = findViewById(R.id.endDate_kmr_ll);
        fromDateText = findViewById(R.id.fromDate_tv);
        endDateText = findViewById(R.id.endDate_tv);
        totalKmText = findViewById(R.id.totalKM_tv);
        startImageSuccessText = findViewById(R.id.imgSuccess_start);
        endImageSuccessText = findViewById(R.id.imgSuccess_end);
        startCameraImage = findViewById(R.id.startCamera_iv);
        endCameraImage = findViewById(R.id.endCamera_iv);
        meterReadingRecyclerView = findViewById(R.id.meterReading_Recyclerview);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        meterReadingRecyclerView.setLayoutManager(layoutManager);

        // Bound before any fetch, so the list is empty until the HistoryKMRapiCall started further
        // down responds.
        kmrHistoryAdapter = new GetKMRhistoryList(historyList);
        meterReadingRecyclerView.setAdapter(kmrHistoryAdapter);

        // Restores the start reading uploaded earlier. A null value or "NA" leaves the field
        // blank.
        String checkinValue = PreferenceUtils.getMeterReadingCheckIN(this);
        if (checkinValue != null) {
            if (!checkinValue.equals("NA")) {
                Log.d(logTag + "CheckIN==", checkinValue);
                checkInEditText.setText(checkinValue);
            }
        }

        checkedInStatus = String.valueOf(PreferenceUtils.getIsUserCheckedIn(this));
        Log.d(logTag + "UserCheckedOrNot0==", checkedInStatus);

        // When checked in, only the start field is editable. Otherwise only the end field is
        // editable. The check near the end of onCreate can still lock the end field.
        if (checkedInStatus.equals("true")) {
            checkInEditText.setFocusable(true);
            checkInEditText.setFocusableInTouchMode(true);
            checkInEditText.setClickable(true);
            checkOutEditText.setFocusable(false);
            checkOutEditText.setFocusableInTouchMode(false);
            checkOutEditText.setClickable(false);
            // An empty or non-integer start text throws NumberFormatException, which is swallowed,
            // so checkInReading silently keeps its previous value.
            try {
                checkInReading = Integer.parseInt(((EditText) findViewById(R.id.checkIn_mr_et)).getText().toString());
            }catch (NumberFormatException ex){

            }

        } else {
            checkOutEditText.setFocusable(true);
            checkOutEditText.setFocusableInTouchMode(true);
            checkOutEditText.setClickable(true);
            checkInEditText.setFocusable(false);
            checkInEditText.setFocusableInTouchMode(false);
            checkInEditText.setClickable(false);
            try {
                checkOutReading = Integer.parseInt(((EditText) findViewById(R.id.checkOut_mr_et)).getText().toString());
            }catch (NumberFormatException ex){

            }
        }

        // On API 23 and later, camera and storage permissions are requested up front with code
        // 112, which onRequestPermissionsResult answers with a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permission, 112);
            }
        }

        // isCapture is set before the permission check. If either permission is still denied, the
        // tap only re-requests the permissions, and the user must tap again to open the camera.
        startCameraImage.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                isCapture = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permission, 112);
                    } else {
                        openCamera();
                    }
                } else {
                    openCamera();
                }
            }
        });

        // Same flow as the start icon, but it marks the capture as an end photo by clearing
        // isCapture.
        endCameraImage.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                isCapture = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permission, 112);
                    } else {
                        openCamera();
                    }
                } else {
                    openCamera();
                }
            }
        });

        // Recomputes the travelled distance on every edit of the end field; the two empty
        // callbacks are required by TextWatcher.
        checkOutEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The start value comes from the stored preference, not from the start field, so
                // the distance is measured from the last uploaded check-in reading. Example:
                // stored "1200" and typed "1250" give 50.0, shown as "Total distance travelled
                // 50.0km".
                String endValue = ((EditText) findViewById(R.id.checkOut_mr_et)).getText().toString();
                if (!endValue.isEmpty() && endValue != null) {
                    Double startValue = Double.valueOf(PreferenceUtils.getMeterReadingCheckIN(KmReadingActivity.this));
                    if (String.valueOf(endReading) != null && !String.valueOf(endReading).isEmpty()) {
                        try {
                            // A text like "12.3." fails to parse and returns early, leaving the
                            // total label and endReading as they were.
                            endReading = Double.parseDouble(((EditText) findViewById(R.id.checkOut_mr_et)).getText().toString());
                        } catch (NumberFormatException ex) {
                            return;
                        }
                        double finalValue = endReading - startValue;
                        totalKmText.setText("Total distance travelled " + finalValue + "km");
                        Log.d(logTag + "DistanceTraveled0==", String.valueOf(finalValue));
                        // Equal readings also warn: typing "1200" against 1200 shows 0.0 and the
                        // toast. This is only a warning and does not block the upload.
                        if (endReading <= startValue){
                            Toast.makeText(KmReadingActivity.this,"End reading must greater than start reading", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        // Picking a start date reloads the history for the new range.
        fromDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opendatePickerToGetTheFromAttendanceDate();
            }
        });

        // Picking an end date reloads the history for the new range.
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opendatePickerToGetTheToAttendanceDate();
            }
        });

        // fromDate is still null on creation, so the first history load falls back to today for
        // both ends and the labels show today's date to match.
        if (fromDate == null) {
            HistoryKMRapiCall();
            fromDateText.setText(CommonFunc.getTodayDate());
            endDateText.setText(CommonFunc.getTodayDate());
        }

        // Start upload: marks the type as "CheckIn" and continues only when
        // getIsUserCheckedInManually returns true. It is given the parent layout and prompt
        // strings for the not-checked-in case.
        startUploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The session preference is read here only for logging; it does not affect the
                // flow.
                String checkInOutPreference = getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE).getString("CHECK_IN_OUT_PREFERENCE_NAME", "NA");
                Log.d(logTag + "UserCheckedOrNot3==", checkInOutPreference);
                Log.d(logTag + "UserCheckedOrNot3==", "11111");
                meterReadingType = "CheckIn";
                boolean isCheckedIn = PreferenceUtils.getIsUserCheckedInManually(KmReadingActivity.this, true, KmReadingActivity.this, findViewById(R.id.parentLayout_ll), getString(R.string.please_check_in), getString(R.string.checkin_button_name));
                if (isCheckedIn) {
                    String checkInOutPreferen = getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE).getString("CHECK_IN_OUT_PREFERENCE_NAME", "NA");
                    Log.d(logTag + "UserCheckedOrNot1==", checkInOutPreferen);
                    Log.d(logTag + "UserCheckedOrNot3==", "22222");
                    String startValue = ((EditText) findViewById(R.id.checkIn_mr_et)).getText().toString();
                    // Both a typed reading and a captured photo are required. The reading is saved
                    // to preferences before the save call, so the end-field watcher can compute
                    // the distance from it.
                    if (!startValue.isEmpty() && startValue != null && (imageUri != null) && (!imageUri.isEmpty())) {
                        PreferenceUtils.addMeterReadingcheckIn(KmReadingActivity.this, startValue);
                        Log.d(logTag + "UserCheckedOrNot5==", PreferenceUtils.getMeterReadingCheckIN(KmReadingActivity.this));
                        checkedInStatus = String.valueOf(PreferenceUtils.getMeterReadingCheckIN(KmReadingActivity.this));
                        checkInEditText.setText(checkedInStatus);
                        meterReadingDataToDB(meterReadingType, startValue);
                    } else {
                        // When both are missing, only the missing reading is reported; the photo
                        // message appears only once a reading exists.
                        if (startValue.isEmpty() || startValue == null) {
                            Toast.makeText(KmReadingActivity.this, "Please enter start meter reading", Toast.LENGTH_LONG).show();
                        } else if (imageUri == null || imageUri.isEmpty()) {
                            Toast.makeText(KmReadingActivity.this, "Please capture meter image", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        // End upload: marks the type as "CheckOut". Unlike the start button, it does not call the
        // check-in gate.
        endUploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String checkInOutPreference = getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE).getString("CHECK_IN_OUT_PREFERENCE_NAME", "NA");
                Log.d(logTag + "UserCheckedOrNot3==", checkInOutPreference);
                Log.d(logTag + "UserCheckedOrNot3==", "11111");
                meterReadingType = "CheckOut";
                String checkInOutPreferen = getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE).getString("CHECK_IN_OUT_PREFERENCE_NAME", "NA");
                Log.d(logTag + "UserCheckedOrNot1==", checkInOutPreferen);
                Log.d(logTag + "UserCheckedOrNot3==", "22222");
                Log.d(logTag + "TravelledCheckIn==", String.valueOf(checkInReading));
                Log.d(logTag + "TravelledCheckOut==", String.valueOf(checkOutReading));



                String endValue = ((EditText) findViewById(R.id.checkOut_mr_et)).getText().toString();
                // The only checks here are a non-empty reading and a captured photo. The watcher's
                // lower-than-start warning is not repeated, so that value still goes to
                // meterReadingDataToDB.
                if (!endValue.isEmpty() && endValue != null && (imageUri != null) && (!imageUri.isEmpty())) {
                    meterReadingDataToDB(meterReadingType, endValue);
                    Log.d(logTag + "TravelledCheckInOut1==", ((EditText) findViewById(R.id.checkOut_mr_et)).getText().toString());
                } else {
                    if (endValue.isEmpty() || endValue == null) {
                        Toast.makeText(KmReadingActivity.this, "Please enter end meter reading", Toast.LENGTH_LONG).show();
                    } else if (imageUri == null || imageUri.isEmpty()) {
                        Toast.makeText(KmReadingActivity.this, "Please capture meter image", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Runs after the checked-in branch above and overrides it. When no start reading is
        // stored, or the stored value is "00.0" (written after a check-out), the end field stays
        // locked until a new start reading is uploaded.
        String startValue = ((EditText) findViewById(R.id.checkIn_mr_et)).getText().toString();
        if (startValue.equals("00.0") || startValue.isEmpty() || startValue.equals("") || startValue.equals(null)) {
            checkOutEditText.setFocusable(false);
            checkOutEditText.setFocusableInTouchMode(false);
            checkOutEditText.setClickable(false);
        }
    }

    /**
     * Inserts an empty external image entry with a title and description. Its uri is passed as
     * EXTRA_OUTPUT so the camera app writes the full photo there instead of returning a thumbnail.
     */
    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera");
        // the camera writes the full-size photo to this uri, read back in onActivityResult
        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        // Request code 100 is the value onActivityResult matches; IMAGE_CAPTURE_CODE is not used
        // for this.
        startActivityForResult(intent, 100);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0], the camera entry, decides the toast; the storage result is not
        // looked at.
        if (requestCode == 112) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Log.d(logTag + "imageBitmap010==", String.valueOf(requestCode));
        // Handles only a camera result with RESULT_OK. A cancelled capture leaves imageUri and the
        // success labels unchanged. The photo is decoded from cameraImageUri, resized by
        // ImageUtility with 400, and stored as base64 text.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Bitmap imageBitmap = uriToBitmap(cameraImageUri);
            Bitmap result = ImageUtility.getResizedBitmap(imageBitmap, 400);
            Log.d(logTag + "imageBitmap==", String.valueOf(result));
            imageUri = ImageUtility.convertImageToBase64(result, KmReadingActivity.this);
            Log.d(logTag + "imageBitmap00==", String.valueOf(imageUri));
            // Shows the label for the side just captured and hides the other, because the new
            // photo replaces the previous one in imageUri.
            if (imageUri != null) {
                Toast.makeText(this, "Successfully image captured", Toast.LENGTH_LONG).show();
                if (isCapture) {
                    startImageSuccessText.setVisibility(View.VISIBLE);
                    endImageSuccessText.setVisibility(View.INVISIBLE);
                } else {
                    endImageSuccessText.setVisibility(View.VISIBLE);
                    startImageSuccessText.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            Log.d(logTag + "imageBitmap==", "nulll");
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Opens a date picker seeded with today. The chosen date becomes fromDate in dd/MM/yyyy form
     * and triggers a history reload, while toDate stays as it was (today when unset).
     */
    private void opendatePickerToGetTheFromAttendanceDate() {
        // The formatted string is discarded; only the Calendar fields below seed the picker.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-mm-dd");
        Date currentDate = new Date();
        dateFormatter.format(currentDate);

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(currentDate);

        int Year = mCalendar.get(Calendar.YEAR);
        int Month = mCalendar.get(Calendar.MONTH);
        int Day = mCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(KmReadingActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                // DatePicker months are zero-based, hence the +1. For example, day 5 and month
                // index 2 become "05" and "03", giving "05/03/" followed by the year.
                String day = String.valueOf(selectedday);
                String month = String.valueOf(selectedmonth + 1);
                if (selectedday < 10) {
                    day = "0" + String.valueOf(selectedday);
                }
                if ((selectedmonth + 1) < 10) {
                    month = "0" + String.valueOf(selectedmonth + 1);
                    Log.e("month ", " " + String.valueOf(selectedmonth + 1));
                }
                fromDateText.setText(day + "/" + month + "/" + selectedyear);
                fromDate = day + "/" + month + "/" + selectedyear;
                HistoryKMRapiCall();
            }
        }, Year, Month, Day);

        mDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mDatePicker.show();
    }

    /**
     * Mirror of the start-date picker: it writes toDate and the end label, then reloads the
     * history.
     */
    private void opendatePickerToGetTheToAttendanceDate() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-mm-dd");
        Date currentDate = new Date();
        dateFormatter.format(currentDate);

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(currentDate);

        int Year = mCalendar.get(Calendar.YEAR);
        int Month = mCalendar.get(Calendar.MONTH);
        int Day = mCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(KmReadingActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                String day = String.valueOf(selectedday);
                String month = String.valueOf(selectedmonth + 1);
                if (selectedday < 10) {
                    day = "0" + String.valueOf(selectedday);
                }
                if ((selectedmonth + 1) < 10) {
                    month = "0" + String.valueOf(selectedmonth + 1);
                    Log.e("month ", " " + String.valueOf(selectedmonth + 1));
                }
                endDateText.setText(day + "/" + month + "/" + selectedyear);
                toDate = day + "/" + month + "/" + selectedyear;
                if (day != null) {
                    HistoryKMRapiCall();
                }
            }
        }, Year, Month, Day);

        mDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mDatePicker.show();
    }


    /**
     * Inner adapter over the activity's shared historyList. Each row is a map keyed by the JSON
     * field names that HistoryKMRapiCall copies in.
     */
    public class GetKMRhistoryList extends RecyclerView.Adapter<GetKMRhistoryList.ViewHolder> {
        ArrayList<HashMap<String, String>> items;

        public GetKMRhistoryList(ArrayList<HashMap<String, String>> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Log.d(logTag, "Rv_Child_Active.." + viewType);
            // Inflated with attachToRoot false because RecyclerView adds the row view to the
            // parent itself.
            KmReadingActivity.GetKMRhistoryList.ViewHolder holder = new KmReadingActivity.GetKMRhistoryList.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meter_history_rv_child, parent, false));

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // These keys must match the ones put in HistoryKMRapiCall. The stored "UserId" entry
            // is not displayed.
            holder.dateText.setText(items.get(position).get("Date"));
            holder.startKmText.setText(items.get(position).get("CheckInReading"));
            holder.endKmText.setText(items.get(position).get("CheckOutReading"));
            holder.totalDistanceText.setText(items.get(position).get("TotalDistance"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the four row TextViews once, so binding does not repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView dateText = null;
            TextView startKmText = null;
            TextView endKmText = null;
            TextView totalDistanceText = null;

            public ViewHolder(View view) {
                super(view);
                dateText = view.findViewById(R.id.date);
                startKmText = view.findViewById(R.id.startKm);
                endKmText = view.findViewById(R.id.endKm);
                totalDistanceText = view.findViewById(R.id.totalDistance);
            }
        }

    }

    /**
     * Posts the subscription, user and date range as string parameters, using today for any end
     * not chosen yet. It shows the progress dialog, then parses the JSON reply into historyList;
     * Retrofit runs these callbacks on the main thread on Android.
     */
    private void HistoryKMRapiCall() {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.fieldtracker.example/premiumplusbetaclient/api/user/PostMeterReadingList/");
        HashMap<String, String> param = new HashMap<>();
        // String concatenation turns a null preference value into the text "null" rather than
        // failing.
        param.put("SubscriptionID", "" + PreferenceUtils.getsubscriptionIdFromThePreference(this));
        param.put("UserId", "" + PreferenceUtils.getUserIdFromThePreference(this));
        param.put("FromDate", "" + (fromDate == null ? CommonFunc.getTodayDate() : fromDate));
        param.put("ToDate", "" + (toDate == null ? CommonFunc.getTodayDate() : toDate));
        Log.d(logTag, "POST_TO_GET_METER_READING_LIST**" + param);
        showProgressDialog();
        Call<ResponseBody> callPostToGetTheKMRhistoryList = mAPIService.postToGetTheKMRhistoryList(param);
        callPostToGetTheKMRhistoryList.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                // A non-2xx response only dismisses the dialog; the displayed list is kept.
                if (response.isSuccessful()) {
                    try {
                        if (response.isSuccessful()) {

                            dismissProgressDialog();
                            // The body can be read only once, so its text is stored here and
                            // parsed from this copy.
                            String responseString = new String(response.body().string());
                            Log.d(logTag, "KMRHistoryResponse**" + responseString);
                            JSONObject jsonObject = new JSONObject(responseString);
                            // A reply without "Success" throws JSONException, which is caught
                            // below and shown as the load-failed toast.
                            String success = "" + jsonObject.getString("Success");
                            Log.d(logTag, "KMRHistoryResponse**" + success);
                            // Cleared for any parsed reply; the list is refilled only when Success
                            // is "1".
                            historyList.clear();

                            if (success.equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Every element must carry all five keys. One missing key stops
                                // the loop with JSONException, and the rows added before it are
                                // then shown by the notify in the catch block.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject historyObj = jsonArray.getJSONObject(i);
                                    String userId = historyObj.getString("UserId");
                                    String date = historyObj.getString("Date");
                                    String checkIn = historyObj.getString("CheckInReading");
                                    String checkOut = historyObj.getString("CheckOutReading");
                                    String totalDistance = historyObj.getString("TotalDistance");

                                    // tmp hash map for single historyReport
                                    HashMap<String, String> historyRow = new HashMap<>();

                                    // adding each child node to HashMap key => value
                                    historyRow.put("UserId", userId);
                                    historyRow.put("Date", date);
                                    historyRow.put("CheckInReading", checkIn);
                                    historyRow.put("CheckOutReading", checkOut);
                                    historyRow.put("TotalDistance", totalDistance);
                                    historyList.add(historyRow);
                                }
                                // A single full refresh after the loop covers every added row.
                                kmrHistoryAdapter.notifyDataSetChanged();
                            }

                            if (success.equals("0")) {
                                dismissProgressDialog();
                                Log.d("KMRHistoryResponse==",
                                        "Success_0=" + "Error:");
                            }

                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        kmrHistoryAdapter.notifyDataSetChanged();
                        Toast.makeText(KmReadingActivity.this, "Unable to load meter reading history", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only dismisses the dialog and logs; the history list is left
                // as it was.
                dismissProgressDialog();
                Log.e(logTag, "POST_TO_GET_METER_READING_LIST==" + "Failure");
            }

        });
    }

    @Override
    public void showProgressDialog() {
        // Built once per show cycle: not cancelable, with a transparent background. The isShowing
        // check stops repeated calls from showing it twice.
        if (this.dialog == null) {
            this.dialog = new Dialog(this);
            this.dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.setContentView(R.layout.loaging_layout);
        }
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Does nothing when there is no dialog. Setting the field to null makes the next
        // showProgressDialog build a new one.
        if (this.dialog != null) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            this.dialog = null;
        }
    }

    @Override
    public void afterAddingKmReadingFail(String error, String title, boolean showNegativeButton) {
        // The presenter supplies the title, the message and whether a negative button is shown.
        CommonFunc.commonDialog(KmReadingActivity.this, title, error, showNegativeButton, KmReadingActivity.this, findViewById(R.id.parentLayout_ll));
        dismissProgressDialog();
    }

    /**
     * The order matters here: the end reading is parsed before resetAllTheView clears the field,
     * and the history reload starts before the fields are changed.
     */
    @Override
    public void afterAddingKmReadingSuccess(String msg) {
        dismissProgressDialog();
        HistoryKMRapiCall();
        try {
            checkOutReading = Integer.parseInt(((EditText) findViewById(R.id.checkOut_mr_et)).getText().toString());
        } catch (NumberFormatException ex) {

        }
        this.offlineDatabase.deleteAllLastLoc();
        resetAllTheView();

        Log.d("Temp","tempType="+meterReadingType);
        // After a check-out, the stored start reading becomes "00.0", which the onCreate check
        // treats as no start, and the user is sent to NavigationActivity. After a check-in, the
        // end field is unlocked and the start field locked.
        if (meterReadingType.equals("CheckOut")){
            PreferenceUtils.addMeterReadingcheckIn(this,"00.0");
            Intent mainPage = new Intent(this, NavigationActivity.class);
            startActivity(mainPage);
            checkInEditText.setText("00.0");
            checkOutEditText.setText("00.0");
        }else{
            checkOutEditText.setFocusable(true);
            checkOutEditText.setFocusableInTouchMode(true);
            checkOutEditText.setClickable(true);
            checkInEditText.setFocusable(false);
            checkInEditText.setFocusableInTouchMode(false);
            checkInEditText.setClickable(false);
        }




        // Any exception from starting the work manager is only printed, so the success toast and
        // the imageUri reset still happen.
        try {
// start Work Manager for sending data to Server
            CommonFunc.startWorkManager(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, String.valueOf(msg), Toast.LENGTH_LONG).show();
        // Clearing the photo forces a new capture before the next upload, because both buttons
        // reject a null imageUri.
        imageUri = null;
    }

    /**
     * Clears only the end field and the distance label; the start field keeps its value.
     */
    private void resetAllTheView() {
        checkOutEditText.setText("");
        totalKmText.setText("");
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void afterKmReadingSaveFail(String error, String title, boolean showNegativeButton) {
        dismissProgressDialog();
        Toast.makeText(this, String.valueOf(error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void afterKmReadingSaveSuccess(String msg) {
        dismissProgressDialog();
        HistoryKMRapiCall();
    }

    /**
     * Builds an OfflineKmReadingModel from the user id, the type, the raw meter reading (stored as
     * KMsTravelled, though it is not a distance), today's date and the base64 photo. It hands the
     * model to the presenter, which reports back through the callbacks above. For check-outs,
     * startValue carries the end reading.
     */
    private void meterReadingDataToDB(String meterReadingType, String startValue) {
        String userId = PreferenceUtils.getUserIdFromThePreference(this);
        todayDate = CommonFunc.getTodayDate();
        try {
            Log.d(logTag + "TravelledCheckInOut==", travelledCheckInOut);
        } catch (Exception e) {
            Log.e("sdcard-err2:", e.getMessage());
        }
        Log.d(logTag + "imageUri==", imageUri);
        OfflineKmReadingModel mOfflineKmReadingModel = new OfflineKmReadingModel();
        mOfflineKmReadingModel.setUserId(userId);
        mOfflineKmReadingModel.setType(meterReadingType);
        Log.d(logTag + "kmTraveled==", startValue);
        mOfflineKmReadingModel.setKMsTravelled(startValue);
        mOfflineKmReadingModel.setOnDate(todayDate);
        mOfflineKmReadingModel.setAttachment(imageUri);
        kmReadingPresenter.reqToSaveKmReadingDB(mOfflineKmReadingModel, KmReadingActivity.this, this, findViewById(R.id.parentLayout_ll));


        System.out.println("pppppppppppp-----" + "AsyncTaskToSaveTheKMReadingToServer" + "-----------" + new Gson().toJson(mOfflineKmReadingModel));
    }

    /**
     * Opens the uri read-only, decodes the whole image and closes the descriptor. An IOException
     * is printed and returns null, which is then passed on to the resize step.
     */
    private Bitmap uriToBitmap(Uri uri) {
        try {
            ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
            return image;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
