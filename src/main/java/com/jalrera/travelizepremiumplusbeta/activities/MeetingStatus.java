/*
 * Records the outcome of a finished meeting, then sends it to the server or, when there is no
 * network, saves it in the offline table, in both cases through MeetingStatusFragPresentor. The
 * meeting comes from the intent's MEETING_MODEL extra. The in time is filled from a stored
 * timestamp and the out time from the clock, and the user can change either one. Every tap goes
 * through one onClick switch: the pickers fill the date and time fields, the photo view starts the
 * camera, and submit runs validateAll before submitTheMeetingStatus. A photo travels from the
 * camera into a cache URI, then through Glide and a resize into imageB64, which the submit reads.
 * A success callback returns to MeetingActivity, and a failure callback shows a dialog.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.ScheduleMeetingModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.MeetingStatusFragPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.MeetingStatusFragPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.MeetingStatusView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.ImageUtility;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Ends a meeting after its route: the user gives the meeting's status (Completed, Follow up with
 * the next meeting's date and time, or Cancelled), the in and out times, remarks and an optional
 * photo. Started with the meeting under "MEETING_MODEL" by MeetingDetails, Directions,
 * SkipDirection and MeetingLocEndActivity once the route has ended.
 *
 * Online, the status goes to the server at once (PostUpdateExpenseNStatus, then the meeting
 * check-out, which clears the started route). Without a network it is saved in the offline table,
 * which the upload worker sends later.
 */
public class MeetingStatus extends SupportActivity implements View.OnClickListener, MeetingStatusView {

    // Status codes the interactor maps: 1 Completed, 2 Follow up, 3 Cancelled
    private final int STATUS_COMPLETED = 1;
    private final int STATUS_FOLLOW_UP = 2;
    private final int STATUS_CANCELLED = 3;
    /**
     * Request code that onActivityResult matches to single out the camera's result.
     */
    private final int REQUEST_CAMERA = 21;

    private MeetingStatusFragPresentor meetingStatusFragPresentor = null;
    private Dialog dialog = null;
    /**
     * Where the camera writes the photo: set in openCamera and read back in onActivityResult, so
     * it must hold its value between the two calls.
     */
    private Uri uriCachedBuffer = null;
    /**
     * Stays empty until a photo has been taken; the empty string is then sent.
     */
    private String imageB64 = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentFrameLayout = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_meeting_status, contentFrameLayout);
        getSupportActionBar().setTitle("Meeting status");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((AppCompatTextView) findViewById(R.id.activity_meeting_status_client_name_id)).setText(
                ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName());

        // The presenter gets this activity as its view, so its results come back through the
        // after... callbacks at the end. MEETING_MODEL, read just above for the client name, is
        // read again when saving offline; neither read is checked, so the extra must be present.
        meetingStatusFragPresentor = new MeetingStatusFragPresentorImp(this);

        ((RadioGroup) findViewById(R.id.activity_meeting_status_radio_group_id)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The next meeting's date and time are asked only for a follow-up.
                if (checkedId == R.id.activity_meeting_status_followup_id) {
                    findViewById(R.id.activity_meeting_status_followup_layout_id).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.activity_meeting_status_followup_layout_id).setVisibility(View.GONE);
                }
            }
        });

        // The in time is when the route ended at the client (stored by the end of the route);
        // the out time is now. Both can be changed with the time picker.
        long meetingInTimeStamp = PreferenceUtils.getMeetingInTimeStamp(this);
        ((AppCompatEditText) findViewById(R.id.activity_meeting_status_in_time_id)).setText(
                formatTime(meetingInTimeStamp > 0 ? new Date(meetingInTimeStamp) : new Date()));
        ((AppCompatEditText) findViewById(R.id.activity_meeting_status_out_time_id)).setText(formatTime(new Date()));

        // All six tappable views share onClick, which dispatches on the view id.
        findViewById(R.id.activity_meeting_status_followup_date_id).setOnClickListener(this);
        findViewById(R.id.activity_meeting_status_followup_time_id).setOnClickListener(this);
        findViewById(R.id.activity_meeting_status_in_time_id).setOnClickListener(this);
        findViewById(R.id.activity_meeting_status_out_time_id).setOnClickListener(this);
        findViewById(R.id.activity_meeting_status_photo_imageview_id).setOnClickListener(this);
        findViewById(R.id.activity_meeting_status_submit_button_id).setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter is stopped first, then any overlay still showing is closed as the screen
        // leaves view.
        if (meetingStatusFragPresentor != null)
            meetingStatusFragPresentor.onStopMvpPresentor();
        dismissProgressDialog();
    }

    private String formatTime(Date date) {
        // 12-hour clock with an AM/PM marker, fixed to English so the marker stays AM or PM
        // whatever the device locale. For example, 14:05 gives "02:05 PM".
        return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date).toUpperCase(Locale.ENGLISH);
    }

    private String textOf(int viewId) {
        // Returns the field's raw text without trimming; validateAll trims only where it checks
        // the remarks.
        return ((AppCompatEditText) findViewById(viewId)).getText().toString();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_meeting_status_followup_date_id:
                selectDate(view.getId());
                break;
            case R.id.activity_meeting_status_followup_time_id:
                // Each time case passes the input layout whose error the picker clears once a
                // value is chosen.
                selectTime(view.getId(), R.id.activity_meeting_status_followup_time_inputlayout_id);
                break;
            case R.id.activity_meeting_status_in_time_id:
                selectTime(view.getId(), R.id.activity_meeting_status_in_time_inputlayout_id);
                break;
            case R.id.activity_meeting_status_out_time_id:
                selectTime(view.getId(), R.id.activity_meeting_status_out_time_inputlayout_id);
                break;
            case R.id.activity_meeting_status_photo_imageview_id:
                // The camera opens only when both camera and storage permission are granted.
                if (PermissionUtils.checkCameraPermissionAndStoragePermission(this))
                    openCamera();
                else
                    PermissionUtils.openPermissionDialog(this, "Please grant camera and storage permission");
                break;
            case R.id.activity_meeting_status_submit_button_id:
                // Submits only after validation passes, which also guarantees
                // submitTheMeetingStatus a status of 1 to 3.
                if (validateAll()) {
                    submitTheMeetingStatus();
                }
                break;
        }
    }

    private int getTheSelectedStatus() {
        int checkedId = ((RadioGroup) findViewById(R.id.activity_meeting_status_radio_group_id)).getCheckedRadioButtonId();
        if (checkedId == R.id.activity_meeting_status_completed_id) {
            return STATUS_COMPLETED;
        } else if (checkedId == R.id.activity_meeting_status_followup_id) {
            return STATUS_FOLLOW_UP;
        } else if (checkedId == R.id.activity_meeting_status_cancelled_id) {
            return STATUS_CANCELLED;
        }
        // 0 means no radio button is checked; validateAll rejects it, so 0 never reaches
        // submitTheMeetingStatus.
        return 0;
    }

    /**
     * Checks the fields top to bottom and marks only the first one missing.
     */
    private boolean validateAll() {
        int status = getTheSelectedStatus();
        if (status == 0) {
            Toast.makeText(this, "Please select the meeting status", Toast.LENGTH_SHORT).show();
            return false;
        } else if (status == STATUS_FOLLOW_UP && textOf(R.id.activity_meeting_status_followup_date_id).isEmpty()) {
            ((TextInputLayout) findViewById(R.id.activity_meeting_status_followup_date_inputlayout_id)).setError("Please select the follow-up date");
            return false;
        } else if (status == STATUS_FOLLOW_UP && textOf(R.id.activity_meeting_status_followup_time_id).isEmpty()) {
            ((TextInputLayout) findViewById(R.id.activity_meeting_status_followup_time_inputlayout_id)).setError("Please select the follow-up time");
            return false;
        } else if (textOf(R.id.activity_meeting_status_remarks_id).trim().isEmpty()) {
            ((TextInputLayout) findViewById(R.id.activity_meeting_status_remarks_inputlayout_id)).setError("Please enter remarks");
            // Remarks made only of spaces count as missing, yet the untrimmed text is what gets
            // sent.
            findViewById(R.id.activity_meeting_status_remarks_id).requestFocus();
            return false;
        }
        ((TextInputLayout) findViewById(R.id.activity_meeting_status_remarks_inputlayout_id)).setErrorEnabled(false);
        return true;
    }

    private void submitTheMeetingStatus() {
        int status = getTheSelectedStatus();
        // Follow-up date and time go as null for Completed or Cancelled, even if the hidden fields
        // still hold values from an earlier follow-up choice.
        String onDate = status == STATUS_FOLLOW_UP ? textOf(R.id.activity_meeting_status_followup_date_id) : null;
        String onTime = status == STATUS_FOLLOW_UP ? textOf(R.id.activity_meeting_status_followup_time_id) : null;
        String remarks = textOf(R.id.activity_meeting_status_remarks_id);
        String inTime = textOf(R.id.activity_meeting_status_in_time_id);
        String outTime = textOf(R.id.activity_meeting_status_out_time_id);

        // The network check at submit time is the only thing that picks between the server call
        // and the offline save.
        if (NetworkUtils.isConnected(this)) {
            // The interactor takes the meeting id, mode of travel and distance from the started
            // route; the app's km remarks are the ones stored when the route ended.
            meetingStatusFragPresentor.reqToUpdateTheMeetingStatusToTheServer(this, status, onTime, onDate, imageB64, remarks,
                    PreferenceUtils.getTravilzeKMSchuldremarks(this), inTime, outTime,
                    this, findViewById(R.id.activity_meeting_status_scroll_view_id));
        } else {
            // The same fields, kept in the offline table until the upload worker sends them.
            String meetingId = ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getMeetingID();
            ScheduleMeetingModel scheduleMeetingModel = new ScheduleMeetingModel();
            scheduleMeetingModel.setMeetingID_DB(meetingId);
            // The status is stored as text rather than as its code. Because validation allows only
            // 1 to 3, the last branch means code 3; for example, STATUS_FOLLOW_UP becomes "Follow
            // up".
            scheduleMeetingModel.setStatus_DB(status == STATUS_COMPLETED ? "Completed" : status == STATUS_FOLLOW_UP ? "Follow up" : "Cancelled");
            scheduleMeetingModel.setRemarks_DB(remarks);
            scheduleMeetingModel.setAttachment_DB(imageB64);
            scheduleMeetingModel.setModeOfTravel_DB(PreferenceUtils.getMOTFromStartRoutePreference(this));
            scheduleMeetingModel.setMotID_DB(String.valueOf(PreferenceUtils.getMOT_ID_FromStartRoutePreference(this)));
            // Offline, the distance is looked up for this meeting id in the offline database, not
            // taken from the stored km remarks that the online call passes.
            scheduleMeetingModel.setDistanceVariation_DB(new OfflineDatabase(this).getSingleMeetingDistance(meetingId));
            scheduleMeetingModel.setInTime_DB(inTime);
            scheduleMeetingModel.setOutTime_DB(outTime);
            // Date_DB is the day of submission from CommonFunc, separate from the follow-up
            // OnDate.
            scheduleMeetingModel.setDate_DB(CommonFunc.getTodayDate());
            scheduleMeetingModel.setOnDate_DB(onDate);
            scheduleMeetingModel.setOnTime_DB(onTime);
            meetingStatusFragPresentor.reqToUpdateTheMeetingStatusToOfflineTheServer(scheduleMeetingModel, this, this,
                    findViewById(R.id.activity_meeting_status_scroll_view_id));
        }
    }

    /**
     * Back to the meetings hub, whose list is fetched again when it shows.
     */
    private void returnToTheMeetings(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, MeetingActivity.class);
        // CLEAR_TOP together with SINGLE_TOP removes the screens above an existing MeetingActivity
        // and reuses that instance instead of stacking a new one; finish then closes this screen
        // as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * viewId is the tapped field that receives the date; only the follow-up date field calls this.
     */
    private void selectDate(final int viewId) {
        final Calendar c = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // dd/MM/yyyy, the format the server reads for meeting dates
                        String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                        // For example, dayOfMonth 7 and monthOfYear 10 give "07/11/" followed by
                        // the year.
                        String month = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                        ((AppCompatEditText) findViewById(viewId)).setText(day + "/" + month + "/" + year);
                        ((TextInputLayout) findViewById(R.id.activity_meeting_status_followup_date_inputlayout_id)).setErrorEnabled(false);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.show();
        // The next meeting cannot be on a past day.
        picker.getDatePicker().setMinDate(c.getTimeInMillis());
    }

    private void selectTime(final int viewId, final int inputLayoutId) {
        final Calendar c = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // A new Calendar with only the hour and minute changed; formatTime prints
                        // only those, so the date part has no effect. Picking 9:30 gives "09:30
                        // AM".
                        Calendar picked = Calendar.getInstance();
                        picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        picked.set(Calendar.MINUTE, minute);
                        ((AppCompatEditText) findViewById(viewId)).setText(formatTime(picked.getTime()));
                        ((TextInputLayout) findViewById(inputLayoutId)).setErrorEnabled(false);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
        // The false argument above opens the picker in 12-hour mode at the current time, matching
        // the formatTime output.
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    private void openCamera() {
        // The file is named after the current time in epoch seconds; the URI is kept so
        // onActivityResult can read what the camera wrote.
        uriCachedBuffer = ImageUtility.saveImageInCachaFolder("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()), this);
        // ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT makes the camera app write the photo to
        // uriCachedBuffer, and the grant flags let that app write to and read the URI.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture changes nothing, and imageB64 keeps whatever it held before.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // The overlay stays up while Glide decodes the photo; both Glide callbacks below close
            // it.
            showProgressDialog();
            loadImageFromUri(uriCachedBuffer);
        }
    }

    private void loadImageFromUri(Uri uri) {
        Glide.with(this).asBitmap().load(uri).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // 400 is passed to ImageUtility.getResizedBitmap, and the same resized bitmap is
                // both shown and encoded, so the image sent matches the preview.
                Bitmap bitmap = ImageUtility.getResizedBitmap(resource, 400);
                ((AppCompatImageView) findViewById(R.id.activity_meeting_status_photo_imageview_id)).setImageBitmap(bitmap);
                imageB64 = ImageUtility.convertImageToBase64(bitmap, MeetingStatus.this);
                dismissProgressDialog();
            }

            @Override
            public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
                // On failure the preview and imageB64 keep their earlier values, so the earlier
                // photo is sent, or none if there was no earlier photo.
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void showProgressDialog() {
        // Not cancelable: only dismissProgressDialog closes it.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            // A transparent window background, so only the loading layout is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            // Cleared so that showProgressDialog builds a new dialog the next time.
            dialog = null;
        }
    }

    @Override
    public void afterMeetingStatusUplodeSuccess(String message) {
        returnToTheMeetings("Meeting status submitted");
    }

    @Override
    public void afterMeetingStatusUplodeFail(String message, String title, boolean isInternetError) {
        // The screen stays open with every field kept, so the user can submit again.
        CommonFunc.commonDialog(this, title, message, isInternetError, this, findViewById(R.id.activity_meeting_status_scroll_view_id));
    }

    @Override
    public void afterMeetingStatusSaveSuccess(String message) {
        returnToTheMeetings("Meeting status saved, it will be sent when you are online");
    }

    @Override
    public void afterMeetingStatusSaveFail(String message, String title, boolean isInternetError) {
        // The offline save failed; the user stays on the screen with the entered values and can
        // try again.
        CommonFunc.commonDialog(this, title, message, isInternetError, this, findViewById(R.id.activity_meeting_status_scroll_view_id));
    }
}
