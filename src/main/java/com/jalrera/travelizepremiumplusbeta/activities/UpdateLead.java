/*
 * Lets the user set a new status for a lead, with a remark, an optional follow-up date and an
 * optional camera photo, and sends the update through the presenter. On each resume with no
 * statuses loaded, the presenter fetches them, and the success callback fills the spinner from
 * statusDataModelsGlobal so that spinner positions line up with list indexes. For a photo,
 * openCamera stores a cache URI that the camera writes to, and onActivityResult then loads it with
 * Glide into the image view and keeps a Base64 copy. The update button checks the check-in state,
 * validates, shows the progress dialog and calls the presenter, whose AddLeadsView callbacks close
 * the screen on success or show a dialog on failure. onStop halts presenter work and drops the
 * dialog.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.model.ProductsDataModel;
import com.jalrera.travelizepremiumplusbeta.model.StatusDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.AddLeadsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.AddLeadsPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.AddLeadsView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.ImageUtility;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class UpdateLead extends SupportActivity implements View.OnClickListener, LabelledSpinner.OnItemChosenListener, AddLeadsView {
    /**
     * Created in onCreate, so it is null only before then; onStop still checks for null before
     * using it.
     */
    private AddLeadsPresentor addLeadsPresentor = null;
    /**
     * Built lazily by showProgressDialog and set back to null by dismissProgressDialog, so a show
     * after a dismiss builds a new dialog.
     */
    private Dialog dialog = null;
    /**
     * The downloaded statuses minus the first entry the server sent; index i here is spinner item
     * i, which onClick uses to turn the selected position into a status ID.
     */
    private ArrayList<StatusDataModel> statusDataModelsGlobal = new ArrayList<>();
    /**
     * Set by openCamera just before the camera starts and read when its result returns, since the
     * photo is written to this URI.
     */
    private Uri uriCachedBuffer = null;
    /**
     * Request code that ties the camera result in onActivityResult back to openCamera.
     */
    private final int SELECT_CAMERA_SELFI = 28;
    /**
     * Base64 of the last loaded photo; it stays an empty string when no photo was taken and is
     * sent as it is.
     */
    private String tempImageB64 = "";

  /**
   * Glide decodes the image asynchronously; both the ready and the failed callbacks dismiss the
   * progress dialog that onActivityResult showed before the load.
   */
  private void loadImageFromUri(Uri uri) {
      Glide.with(this).asBitmap().load(uri).into(new SimpleTarget<Bitmap>() {
          @Override
          public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
              if (bitmap != null) {
                  ((AppCompatImageView) findViewById(R.id.activity_jaldi_leads_lead_history_imageview_id)).setImageBitmap(bitmap);
                  // Overwrites any earlier photo's Base64, so only the latest capture is sent with
                  // the update.
                  tempImageB64 = ImageUtility.convertImageToBase64(bitmap, UpdateLead.this);
              }
              dismissProgressDialog();
          }

          @Override
          public void onLoadFailed(@Nullable Drawable errorDrawable) {
              dismissProgressDialog();
          }
      });
    }

    /**
     * Opens a date picker that starts on today and writes the chosen date into the field with id
     * viewId as day/month/year.
     */
    private void myDatePicker(final int viewId) {
        Calendar calendar;
        DatePickerDialog datePickerDialog;
        int year, month, day;
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-mm-dd");
        Date birthdate = new Date();
        dateFormatter.format(birthdate);
        calendar = Calendar.getInstance();
        calendar.setTime(birthdate);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String stringDay = String.valueOf(dayOfMonth);
                // DatePicker months are zero-based, hence the +1; day 5 with monthOfYear 2 becomes
                // "05/03" followed by the year.
                String stringMonth = String.valueOf(monthOfYear + 1);
                // Pads single-digit values so day and month always have two characters.
                if (dayOfMonth < 10) {
                    stringDay = "0" + String.valueOf(dayOfMonth);
                }
                if ((monthOfYear + 1) < 10) {
                    stringMonth = "0" + String.valueOf(monthOfYear + 1);
                }
                ((AppCompatEditText) findViewById(viewId)).setText(stringDay + "/" + stringMonth + "/" + year);

                ((AppCompatEditText) findViewById(viewId)).clearFocus();
                ((TextInputLayout) findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date_inputlayout)).setErrorEnabled(false);
            }
        }, year, month, day);
        // Cancelling does nothing, so the field keeps whatever date it held before.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        datePickerDialog.show();
        // The minimum is the current moment taken above, so no earlier day can be picked.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
    }

    /**
     * With EXTRA_OUTPUT set, the camera writes the photo to uriCachedBuffer, so the image is read
     * from there instead of from the result intent.
     */
    private void onCaptureImageResult(Intent data) {
        loadImageFromUri(uriCachedBuffer);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the earlier photo and tempImageB64 as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_CAMERA_SELFI) {
                // Shown here and dismissed by the Glide callbacks in loadImageFromUri once the
                // load ends.
                showProgressDialog();
                onCaptureImageResult(data);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_jaldi_leads_lead_history_follow_up_date:
                myDatePicker(view.getId());
                break;
            case R.id.activity_jaldi_leads_lead_history_leads_update:
                // Each check is given a message and a button label to show when it fails; a false
                // result stops the update before validation runs.
                if (!PreferenceUtils.getIsUserCheckedInManually(this, true, UpdateLead.this, findViewById(R.id.activity_jaldi_leads_lead_nested_scroll), getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
                    return;
                }
                if (!PreferenceUtils.isCheckInDataMatchTodayDate(this, null, true, UpdateLead.this, findViewById(R.id.activity_jaldi_leads_lead_nested_scroll), getString(R.string.previous_day_not_check_out_message), getString(R.string.checkout_button_name))) {
                    return;
                }

                if (validate()) {
                    showProgressDialog();
                    String selectedDate = null;
                    // The follow-up date is sent only while its field is visible, which
                    // onItemChosen allows only for spinner position 0; otherwise null is sent.
                    if ((findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date_inputlayout)).getVisibility() == View.VISIBLE) {
                        selectedDate = ((AppCompatEditText) findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date)).getText().toString();
                    }
                   // The spinner position indexes statusDataModelsGlobal directly for the status
                   // ID; the lead ID comes from the "LeadID" intent extra, and the remarks text
                   // and photo Base64 go with it.
                   addLeadsPresentor.reqToUpdateLead(this, getIntent().getStringExtra("LeadID"), String.valueOf(statusDataModelsGlobal.get(((((LabelledSpinner) findViewById(R.id.activity_jaldi_leads_lead_history_leads_status)).getSpinner()).getSelectedItemPosition())).getStatusID()), selectedDate, tempImageB64, (((AppCompatEditText) findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks)).getText().toString()), UpdateLead.this, findViewById(R.id.activity_jaldi_leads_lead_nested_scroll));
                }
                break;
            case R.id.activity_jaldi_leads_lead_history_imageview_id:
                // Without both permissions, a permission prompt is shown instead of the camera.
                if (PermissionUtils.checkCameraPermissionAndStoragePermission(this))
                    openCamera(SELECT_CAMERA_SELFI);
                else
                    PermissionUtils.openPermissionDialog(this, "Please grant camera and storage permission");
                break;
        }
    }

    /**
     * Makes a cache file URI, grants the camera app read and write access to it, and starts the
     * capture with that URI as the output.
     */
    private void openCamera(final int SELECT_CAMERA_SELFI) {
        uriCachedBuffer = null;
        // The file name is the current time in whole seconds, for example 1700000123456 ms gives
        // "1700000123".
        uriCachedBuffer = ImageUtility.saveImageInCachaFolder("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()), this);
        Intent camera_selfi_Intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // These grants let the camera app write to and read the cache URI it is given.
        camera_selfi_Intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        camera_selfi_Intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        camera_selfi_Intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
        startActivityForResult(camera_selfi_Intent, SELECT_CAMERA_SELFI);
    }

    /**
     * Inflates this screen's layout into the content_support container of SupportActivity and
     * wires the toolbar, presenter and listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout frameLayout = findViewById(R.id.content_support);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.activity_update_lead, frameLayout);
        // The toolbar title is the action string of the starting intent.
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
//call object of mvp
        addLeadsPresentor = new AddLeadsPresentorImp(this);
//set listeners
        findViewById(R.id.activity_jaldi_leads_lead_history_imageview_id).setOnClickListener(this);
        findViewById(R.id.activity_jaldi_leads_lead_history_leads_update).setOnClickListener(this);
        findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date).setOnClickListener(this);
        ((AppCompatEditText) findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks)).addTextChangedListener(new TextWatcher() {
            // Clearing the error in beforeTextChanged removes the remark error as soon as the user
            // starts typing.
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (((TextInputLayout) findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks_inputlayout_id)).isErrorEnabled()) {
                    ((TextInputLayout) findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks_inputlayout_id)).setErrorEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Only position 0 shows the follow-up date field; any other status hides it, and onClick then
     * sends no date.
     */
    @Override
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
        if (position == 0)
            (findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date_inputlayout)).setVisibility(View.VISIBLE);
        else
            (findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date_inputlayout)).setVisibility(View.GONE);
    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the camera. The status list and the
        // spinner items are built only while no statuses are loaded, so a chosen status is kept.
        if (statusDataModelsGlobal.isEmpty())
            addLeadsPresentor.reqToGetTheStatusFromTheServer(UpdateLead.this, this, findViewById(R.id.activity_jaldi_leads_lead_nested_scroll));
    }

    private boolean validate() {
        // Without the statuses (no network, or their download failed) there is no status to send.
        if (statusDataModelsGlobal.isEmpty()) {
            ((LabelledSpinner) findViewById(R.id.activity_jaldi_leads_lead_history_leads_status)).setDefaultErrorText("Please select the status");
            ((LabelledSpinner) findViewById(R.id.activity_jaldi_leads_lead_history_leads_status)).setDefaultErrorEnabled(true);
            return false;
        }
        // Position 0 needs both a date and a remark; the date is checked first, so only the first
        // missing field is flagged and focused.
        if ((((LabelledSpinner) findViewById(R.id.activity_jaldi_leads_lead_history_leads_status)).getSpinner()).getSelectedItemPosition() == 0) {
            if (((AppCompatEditText) findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date)).getText().toString().isEmpty()) {
                ((TextInputLayout) findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date_inputlayout)).setError("Please enter follow up date");
                (findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date)).requestFocus();
                return false;
            } else if (((AppCompatEditText) findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks)).getText().toString().isEmpty()) {
                ((TextInputLayout) findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks_inputlayout_id)).setError("Please enter remark");
                (findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks)).requestFocus();
                return false;
            } else {
                return true;
            }
        } else {
            // Other statuses need only a remark; here the error is set on the edit text itself
            // rather than on its input layout.
            if (((AppCompatEditText) findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks)).getText().toString().isEmpty()) {
                ((AppCompatEditText) findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks)).setError("Please enter remark");
                (findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks)).requestFocus();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Also runs while the camera app is in front, so the presenter is stopped and the dialog
     * dismissed then too.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (addLeadsPresentor != null)
            addLeadsPresentor.reqTOStopMvp();
        dismissProgressDialog();
    }

    @Override
    public void showProgressDialog() {
        // Built once per show cycle, not cancelable, with a transparent window background around
        // the loading layout.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.loaging_layout);
        }
        // Repeated calls do not show a second dialog while one is showing.
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Reset to null so the next show builds a fresh dialog.
            dialog = null;
        }
    }

    /**
     * Shows the presenter's message and closes the screen.
     */
    @Override
    public void afterUpdateLeadSuccess(String msg) {
        Toast.makeText(UpdateLead.this, String.valueOf(msg), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void afterUpdateLeadFail(String msg, String title, boolean finish) {
        // The finish flag from the presenter is passed to the dialog helper together with the
        // screen's root scroll view.
        CommonFunc.commonDialog(UpdateLead.this, title, msg, finish, UpdateLead.this, findViewById(R.id.activity_jaldi_leads_lead_nested_scroll));
    }

    /**
     * Left empty because this screen asks the presenter only for statuses and lead updates.
     */
    @Override
    public void afterLeadAddsuccess(String msg) {

    }

    @Override
    public void afterLeadAddFail(String msg, String title, boolean finish) {

    }

    @Override
    public void afterStatusModelDownlodeSuccess(ArrayList<StatusDataModel> statusDataModels) {
        // Clearing first makes a repeated download replace the list rather than append to it.
        statusDataModelsGlobal.clear();
        statusDataModelsGlobal.addAll(statusDataModels);
        // Drops the first server entry, so 4 downloaded statuses give 3 spinner items, with
        // spinner position i matching list index i.
        statusDataModelsGlobal.remove(0);
        String[] stringsSta = new String[statusDataModelsGlobal.size()];
        for (int i = 0; i < stringsSta.length; i++) {
            stringsSta[i] = statusDataModelsGlobal.get(i).getStatus();
        }
        (((LabelledSpinner) findViewById(R.id.activity_jaldi_leads_lead_history_leads_status))).setItemsArray(stringsSta);
        ((LabelledSpinner) findViewById(R.id.activity_jaldi_leads_lead_history_leads_status)).setOnItemChosenListener(this);
        ((LabelledSpinner) findViewById(R.id.activity_jaldi_leads_lead_history_leads_status)).setDefaultErrorEnabled(false);
    }

    /**
     * The list stays empty on failure, so validate blocks the update and the next onResume asks
     * again; the spinner shows a single "Select status" item meanwhile.
     */
    @Override
    public void afterStatusModelDownloadFail(String msg, String title, boolean finish) {
        CommonFunc.commonDialog(UpdateLead.this, title, msg, finish, UpdateLead.this, findViewById(R.id.activity_jaldi_leads_lead_nested_scroll));
        (((LabelledSpinner) findViewById(R.id.activity_jaldi_leads_lead_history_leads_status))).setItemsArray(new String[]{"Select status"});
    }

    /**
     * Product lists are not used on this screen, so both product callbacks do nothing.
     */
    @Override
    public void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> productsDataModels) {

    }

    @Override
    public void afterProductsModelDownlodeFail(String msg, String title, boolean finish) {

    }
}
