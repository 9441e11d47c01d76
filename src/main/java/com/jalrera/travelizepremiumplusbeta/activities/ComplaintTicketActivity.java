/*
 * Lets a user file a complaint: it fills a spinner with complaint types fetched through
 * ComplaintTypePresenter, lets the user attach one gallery image, and on submit hands an
 * OfflineComplainsLocalDB record to ComplainsPresentor for local storage.
 * TempComplaintTypeDataModels and the spinner items are rebuilt together, so spinner position i
 * always matches list entry i, with a prompt entry at index 0. A picked image goes from
 * onActivityResult through Glide, is resized, and is converted to a string kept in imagePath until
 * the next submit. Presenter callbacks close the shared progress dialog and show messages, and
 * sendEmail offers a separate path that builds a support email and sends the user to
 * NavigationActivity on return.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.model.ComplaintTypeDataModel;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.model.IssueTypeDataModel;
import com.jalrera.travelizepremiumplusbeta.model.OfflineComplainsLocalDB;
import com.jalrera.travelizepremiumplusbeta.model.TravelImageModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ComplainsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ComplaintTicketPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ComplaintTypePresenter;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.ComplainsPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.ComplaintTypePresenterImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ComplainsView;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ComplaintTypeView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.ImageUtility;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ComplaintTicketActivity extends SupportActivity implements View.OnClickListener, ComplainsView, ComplaintTypeView {

    /**
     * Request code that nothing in this class uses; gallery picks from openFolder come back under
     * request code 100.
     */
    private static final int PICK_FROM_GALLERY = 101;

    /**
     * File paths collected by getImageFilePath and attached to the email in sendEmail; the
     * attachment button clears it before each new pick.
     */
    private List<String> imagePathList = new ArrayList<>();
    /**
     * Holds the current attachment as either the converted image string from
     * addattachmentImageToLinkedList or a file path from getImageFilePath; addComplaintsToDB saves
     * whichever was written last, and a successful save resets it to null.
     */
    private String imagePath;
    private final int SELECT_FILE = 20;
    private final int REQUEST_CAMERA = 21;

    String deviceInfo = "";
    String appVersionName = "";
    Integer appVersionCode =  0;
    /**
     * Set by sendEmail once the chooser has started, so the next onResume leaves this screen for
     * NavigationActivity.
     */
    Boolean returnToNavigation = false;

    /**
     * uriCachedBuffer is used for retriving the latest uri generated for either gallery or camera.
     */
    private Uri uriCachedBuffer = null;

    private String imageUri = "";
    private Dialog dialog = null;
    /**
     * Backing list for ComplaintsImageAdapter; its entry flagged as the add-image button counts
     * toward the size limit checked in the adapter.
     */
    private LinkedList<TravelImageModel> travelImageModels = new LinkedList<>();
    private ComplaintsImageAdapter complaintsImageAdapter = null;
    private ComplaintTicketPresentor issueApplyPresentor = null;
    private ArrayList<IssueTypeDataModel> issueTypeDataModels = new ArrayList<>();
    /**
     * True only while the spinner shows the offline placeholder items, so choosing position 1
     * means "Click to refresh" and not a real type.
     */
    private boolean isRefresh = false;
    LabelledSpinner issueTypeSpinner = null;
    /**
     * Text of the chosen spinner item, or "" when the prompt at position 0 is chosen; used in the
     * email subject and body.
     */
    String selectedIssueType = "";
    String userMessage = "";
    private CustomerDataModel customerDataModel = null;
    private ComplainsPresentor complainsPresentor = null;
    private ComplaintTypePresenter complaintTypePresenter = null;
    /**
     * Parallel to the spinner items: index 0 is always a prompt model, and onClick and
     * addComplaintsToDB read the type id at the spinner's selected position from here.
     */
    private ArrayList<ComplaintTypeDataModel> TempComplaintTypeDataModels = new ArrayList<>();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on super.onCreate having set a layout that contains content_support, so this
        // screen's layout is inflated into that container rather than set as the content view.
        RelativeLayout contentFrameLayout = (RelativeLayout) findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_complaint_ticket, contentFrameLayout);
        getSupportActionBar().setTitle("Add Complaints");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // toolbar comes from SupportActivity; the up arrow behaves like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });


        // Both presenters get this activity as their view, so their results come back through the
        // after... callbacks below.
        complaintTypePresenter = new ComplaintTypePresenterImp(this);
        complainsPresentor = new ComplainsPresentorImp(this);


        findViewById(R.id.complaint_ticket_submt_button_id).setOnClickListener(this);
        attachmentButton = (Button) findViewById(R.id.btAttachment);
        attachmentTextView = (TextView) findViewById(R.id.tvAttachment);
        issueTypeSpinner = (LabelledSpinner) findViewById(R.id.complaint_ticket_issue_type_spinner_id);

        issueTypeSpinner.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                // Position 0 is the prompt entry, so it leaves selectedIssueType empty.
                selectedIssueType = position > 0 ? String.valueOf(adapterView.getItemAtPosition(position)) : "";
                if (position > 0) {
                    // When the list holds only the two offline placeholders, picking "Click to
                    // refresh" at position 1 asks for the types again; with real data position 1
                    // is an ordinary type and nothing is fetched.
                    if (position == 1 && isRefresh)
                        complaintTypePresenter.reqToGetComplaintType(ComplaintTicketActivity.this, ComplaintTicketActivity.this, findViewById(R.id.complaint_ticket_top_view_id));
                }
            }

            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

            }
        });

        attachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage permission is checked on every tap; without it only the permission
                // dialog is shown and no picker opens.
                if (PermissionUtils.checkStoragePermission(ComplaintTicketActivity.this)) {
                    imagePathList.clear();
                    openFolder();
                } else {
                    PermissionUtils.openPermissionDialog(ComplaintTicketActivity.this, "Please grant Storage Permission");
                }
            }
        });

        // First fetch of complaint types; onResume repeats the same request, so on first launch it
        // is made twice.
        complaintTypePresenter.reqToGetComplaintType(this, this, findViewById(R.id.complaint_ticket_top_view_id));
    }

    /**
     * Resets the image strip to a single add-image placeholder and attaches a new horizontal
     * adapter over travelImageModels.
     */
    private void setTheInitialPlaceholderImage() {
        travelImageModels.clear();
        TravelImageModel travelImageModel = new TravelImageModel(null, null, true);
        travelImageModels.add(travelImageModel);
        complaintsImageAdapter = new ComplaintsImageAdapter();
        RecyclerView complaintsImageRecycleView = (RecyclerView) findViewById(R.id.complaint_ticket_add_imege_recycleview);
        complaintsImageRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        complaintsImageRecycleView.setAdapter(complaintsImageAdapter);
    }

    /**
     * Flags an error on the spinner when no real issue type is chosen; the prompt leaves
     * selectedIssueType as "", and "--Select--" is treated the same way.
     */
    private boolean validate() {
        if (selectedIssueType.equals("") || selectedIssueType.equals("--Select--")) {
            issueTypeSpinner.setDefaultErrorText("Please select subject");
            issueTypeSpinner.requestFocus();
            issueTypeSpinner.setColor(R.color.red);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.complaint_ticket_submt_button_id:
                // The bounds check guards the get() below; for example, with three downloaded
                // types the list has size 4, so positions 0 to 3 pass and -1 (nothing selected) is
                // rejected.
                int selectedPosition = issueTypeSpinner.getSpinner().getSelectedItemPosition();
                if (selectedPosition < 0 || selectedPosition >= TempComplaintTypeDataModels.size()) {
                    Toast.makeText(ComplaintTicketActivity.this,"Please select type of issue ",Toast.LENGTH_SHORT).show();
                    break;
                }
                // At position 0 this reads the prompt model's id, which the check further down
                // rejects.
                String type = String.valueOf(TempComplaintTypeDataModels.get(selectedPosition).getComplaintTypeID());
                String desc = ((AppCompatEditText) findViewById(R.id.complaint_ticket_issue_edittext_id)).getText().toString();

                // The description is checked before the type id, so an empty description gets its
                // own message even when the type is also missing.
                if (desc.equals("")  )  {

                    Toast.makeText(ComplaintTicketActivity.this,"Please add description ",Toast.LENGTH_SHORT).show();
                }         else {

                    // An id of "0", an empty id or the prompt's missing id ("null") counts as no
                    // type chosen. The isEmpty and equals("") checks test the same thing.
                    if (type.equals("0") || type.isEmpty() || type.equals("") || type.equals("null")) {
                        Toast.makeText(ComplaintTicketActivity.this,"Please select type of issue ",Toast.LENGTH_SHORT).show();

                    } else {

                        // Reached only with a non-empty description and a type id that passed the
                        // checks above.
                        addComplaintsToDB();

                    }
                }
                break;
        }

    }

    /**
     * USed to save the complaint in to the local DB
     */

    private void addComplaintsToDB() {
        // User id, subscription id and full name come from PreferenceUtils, while the mobile
        // number is read straight from the session SharedPreferences and falls back to "NA".
        String userId = PreferenceUtils.getUserIdFromThePreference(ComplaintTicketActivity.this);
        String subscriptionId = PreferenceUtils.getsubscriptionIdFromThePreference(ComplaintTicketActivity.this);
        // The current system timestamp serves as the reference number of the local record.
        String referenceNoTemp =  CommonFunc.getCurrentSystemTimeStamp()+"";
        String mobileNumberTemp = getSharedPreferences("SESSION_PREFERENCE_NAME",MODE_PRIVATE).getString("SESSION_PREFERENCE_MOBILE_NO","NA");
        String descriptionTemp = ((AppCompatEditText) findViewById(R.id.complaint_ticket_issue_edittext_id)).getText().toString();
        // Reads the same selected position onClick just bounds-checked, so it must only be called
        // after that check.
        String complaintTypeID = String.valueOf(TempComplaintTypeDataModels.get(issueTypeSpinner.getSpinner().getSelectedItemPosition()).getComplaintTypeID());
        String fullName = PreferenceUtils.getUserNameFromThePreference(ComplaintTicketActivity.this);
        // Before any image is chosen imagePath is null and this falls back to imageUri, which this
        // class never changes from "".
        String imagesURI = imagePath != null ? imagePath : imageUri;

        Log.d("TAGreferenceNoTemp==",referenceNoTemp);
        Log.d("TAGdescriptionTemp==",descriptionTemp);
        Log.d("TAGmobileNumTemp==",mobileNumberTemp);
        Log.d("TAGcomplaintTypeID==",complaintTypeID);
        Log.d("TAGimageUri==",imageUri);


        OfflineComplainsLocalDB complaintsDb = new OfflineComplainsLocalDB();
        complaintsDb.setUserId(userId);
        complaintsDb.setSubscriptionID(subscriptionId);
        complaintsDb.setReferenceNo(referenceNoTemp);
        complaintsDb.setClientName("NA");
        complaintsDb.setFullName(fullName);
        complaintsDb.setDescription(descriptionTemp);
        complaintsDb.setComplaintTypeID(complaintTypeID);
        complaintsDb.setAttachment(imagesURI);
        complaintsDb.setMobile(mobileNumberTemp);

        // Saving is asynchronous from this method's view; the outcome arrives in
        // afterAddingComplainsSuccess or afterAddingComplainsFail.
        complainsPresentor.reqToComplainsLocalDB(complaintsDb, this, ComplaintTicketActivity.this, findViewById(R.id.complaint_ticket_top_view_id));


        // Prints the whole record as JSON to standard output, including the description, mobile
        // number and attachment string.
        System.out.println("pppppppppppp-----AsyncTaskToSaveTheComplainsToServer-----------"+ new Gson().toJson(complaintsDb));


    }



    /**
     * uriCachedBuffer is refreshed here by ImageUtility.saveImageInCachaFolder, named with the
     * epoch time in seconds (5,250 ms gives "5"), but the result handled for request code 100
     * comes from the picked content URI, not from this buffer.
     */
    public void openFolder() {
        uriCachedBuffer = ImageUtility.saveImageInCachaFolder("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()), this);
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 100);
    }



    /**
     * Despite its name, it stores only the converted string in imagePath and does not touch
     * travelImageModels.
     */
    private void addattachmentImageToLinkedList(Bitmap bitmap) {



        imagePath = ImageUtility.convertImageToBase64(bitmap, this);

        // Safe to call with no dialog showing, because dismissProgressDialog checks for null.
        dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only request code 100 from openFolder is acted on; a cancelled pick returns null data
        // and is ignored.
        if (requestCode == 100 && data != null) {
            onSelectFromGalleryResult(data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every return to the screen, so the type list and the spinner are rebuilt each
        // time, which also resets the spinner to the prompt.
        complaintTypePresenter.reqToGetComplaintType(this, this, findViewById(R.id.complaint_ticket_top_view_id));
        // After sendEmail has launched the chooser, coming back replaces this screen with
        // NavigationActivity instead of staying here.
        if (returnToNavigation) {
            startActivity(new Intent(ComplaintTicketActivity.this, NavigationActivity.class));
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (issueApplyPresentor != null)
            issueApplyPresentor.reqToApplyIssueOnStop();

        // Removing the dialog on stop means the next showProgressDialog builds a new one.
        dismissProgressDialog();
    }

    @Override
    public void showProgressDialog() {
        // The dialog is built lazily and can't be cancelled by the user, so only
        // dismissProgressDialog removes it.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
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
            // Nulling the field makes each show after a dismiss create a fresh Dialog.
            dialog = null;
        }
    }

    @Override
    public void afterAddingComplainsSuccess(String message) {
        dismissProgressDialog();
        CommonFunc.commonDialog(this, getString(R.string.alert),message, false, this,findViewById(R.id.complaint_ticket_top_view_id));

        // Clearing the description and imagePath stops the next complaint from reusing this one's
        // text or attachment.
        AppCompatEditText description = ((AppCompatEditText) findViewById(R.id.complaint_ticket_issue_edittext_id));
        description.setText("");
        imagePath = null;

        Log.d("AddingComplain","message- "+message);

        // Opens the complaint list without finishing this activity, so back returns here with the
        // cleared form.
        startActivity(new Intent(ComplaintTicketActivity.this, ComplaintListActivity.class));
    }

    @Override
    public void afterAddingComplainsFail(String message, String title, boolean isCancelable) {
        dismissProgressDialog();
        CommonFunc.commonDialog(this, getString(R.string.alert),message, false, this,findViewById(R.id.complaint_ticket_top_view_id));
    }

    @Override
    public void afterComplaintTypeDownlodeSuccess(ArrayList<ComplaintTypeDataModel> complaintTypeDataModels) {

        dismissProgressDialog();
        // A successful download leaves the offline mode, so position 1 becomes an ordinary type
        // again.
        isRefresh = false;
        TempComplaintTypeDataModels.clear();
        // The prompt is always inserted first; for example, two downloaded types give three
        // spinner items, and the type at spinner position 2 is complaintTypeDataModels.get(1).
        TempComplaintTypeDataModels.add(new ComplaintTypeDataModel("Select Complaint Type"));
        TempComplaintTypeDataModels.addAll(complaintTypeDataModels);


        String items[] = new String[TempComplaintTypeDataModels.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = TempComplaintTypeDataModels.get(i).getComplaintType();
        }

        issueTypeSpinner.setItemsArray(items);
        issueTypeSpinner.setDefaultErrorEnabled(false);

    }

    @Override
    public void afterComplaintTypeDownlodeFail(String message, String title, boolean isCancelable) {
        dismissProgressDialog();
        CommonFunc.commonDialog(this, title,message, isCancelable, this,findViewById(R.id.complaint_ticket_issue_type_spinner_id));
        // Placeholders are added only when nothing was loaded before, so a failed refresh keeps a
        // list that was already downloaded.
        if (TempComplaintTypeDataModels.size() <= 0) {
            isRefresh = true;
            TempComplaintTypeDataModels.add(new ComplaintTypeDataModel("Select complaints type"));
            // This second entry is what the spinner listener in onCreate treats as a refresh
            // request when isRefresh is true.
            TempComplaintTypeDataModels.add(new ComplaintTypeDataModel("Click to refresh"));

            String items[] = new String[TempComplaintTypeDataModels.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = TempComplaintTypeDataModels.get(i).getComplaintType();
            }

            issueTypeSpinner.setItemsArray(items);
            issueTypeSpinner.setDefaultErrorEnabled(false);

        }
    }

    /**
     * Builds a plain text email with fixed recipient, subject and body, and returns without doing
     * anything when the file under external storage is missing or unreadable.
     */
    private void sendemail(){
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        mailIntent.setType("text/plain");
        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"email@example.com"});
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "subject here");
        mailIntent.putExtra(Intent.EXTRA_TEXT, "body text");
        File root = Environment.getExternalStorageDirectory();
        String pathToMyAttachedFile = "temp/attachement.xml";
        File file = new File(root, pathToMyAttachedFile);
        if (!file.exists() || !file.canRead()) {
            return;
        }
        Uri uri = Uri.fromFile(file);
        mailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(mailIntent, "Pick an Email provider"));
    }


    /**
     * Builds a support email with device details, the user's message and attachments, and shows an
     * app chooser; any Throwable along the way is turned into a Toast.
     */
    public void sendEmail() {
        try {

            String deviceName = Build.MANUFACTURER;
            String model = Build.MODEL;
            String androidVersionName = String.valueOf(Build.VERSION.SDK_INT);
            String deviceRAM = "NA";
            try {
                // RAM stays "NA" if CommonFunc.totalRamMemorySize throws.
                deviceRAM = String.valueOf(CommonFunc.totalRamMemorySize(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                PackageManager pm = getApplicationContext().getPackageManager();
                PackageInfo packageinfo = null;

                // On NameNotFoundException the version fields keep their earlier values, initially
                // "" and 0.
                packageinfo = pm.getPackageInfo(getPackageName(), 0);
                appVersionName = packageinfo.versionName;
                appVersionCode = packageinfo.versionCode;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            deviceInfo = "Device Name :- " + deviceName
                    + "\n" + "Model :- " + model
                    + "\n" + "Android Version :- " + androidVersionName
                    + "\n" + "RAM :- " + deviceRAM
                    + "\n" + "App Version Name :- " + appVersionName
                    + "\n" + "App Version Code :- " + appVersionCode.toString();

            SharedPreferences pref = getSharedPreferences("SESSION_PREFERENCE_NAME", MODE_PRIVATE);
            String mobileNumber = pref.getString("SESSION_PREFERENCE_MOBILE_NO", "NA");

            userMessage = ((AppCompatEditText) findViewById(R.id.complaint_ticket_issue_edittext_id)).getText().toString();

            // The complaint token is the user id plus a random three-digit number, for example
            // user id 57 and 412 give "57_412".
            String subject = "Travelize PremiumPlus - Problem with " + selectedIssueType
                    + " (Complaint Token - "
                    + PreferenceUtils.getUserIdFromThePreference(this) + "_" +randomnumber()+")";


            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);

            //has to be an ArrayList
            ArrayList<Uri> uris = new ArrayList<>();
            //convert from paths to Android friendly Parcelable Uri's
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // With collected image paths, they are attached as file URIs followed by the app
            // database file, if it exists, through FileProvider.
            if (imagePathList.size() > 0) {
                for (String path : imagePathList) {
                    File fileIn = new File(path);

                    Uri u = Uri.fromFile(fileIn);
                    uris.add(u);
                }

                String filePath = "data/data/" + getPackageName() + "/databases/premiumplus.db";

                File fileIn = new File(filePath);
                if (fileIn.exists()) {
                    Uri u = FileProvider.getUriForFile(
                            this,
                            "com.jalrera.travelizepremiumplus.fileprovider",
                            fileIn);

                    uris.add(u);
                }

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            else {

                // Without image paths only the database file is attached, if it exists, and the
                // list is put with putExtra rather than putParcelableArrayListExtra.
                String filePath = "data/data/" + getPackageName() + "/databases/premiumplus.db";

                File fileIn = new File(filePath);
                if (fileIn.exists()) {
                    Uri u = FileProvider.getUriForFile(
                            this,
                            "com.jalrera.travelizepremiumplus.fileprovider",
                            fileIn);

                    uris.add(u);
                }

                intent.putExtra(Intent.EXTRA_STREAM,  uris);

            }



            String data = "";
            // Two body forms: a non-empty user message is added under its own heading; otherwise
            // the sentence ends with a period and goes straight to the device info.
            data = (!userMessage.equals("")) ? "A premiumplus user, " + PreferenceUtils.getUserNameFromThePreference(this) + " with userid " + PreferenceUtils.getUserIdFromThePreference(this) + " and mobile number " + mobileNumber + " is facing a problem with " + selectedIssueType + "\n\n" + "User Message:- " + userMessage + "\n\n" + deviceInfo :
                    "A premiumplus user, " + PreferenceUtils.getUserNameFromThePreference(this) + " with userid " + PreferenceUtils.getUserIdFromThePreference(this) + " and mobile number " + mobileNumber + " is facing a problem with " + selectedIssueType + "." + "\n\n" + deviceInfo;
            intent.putExtra(Intent.EXTRA_TEXT, data);

            startActivity(Intent.createChooser(intent, "Email: "));

            // Set only after the chooser has started, so a Throwable before this point leaves the
            // user on this screen.
            returnToNavigation = true;

        } catch (Throwable t) {
            Toast.makeText(this, "Request failed try again: " + t.toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Looks up a MediaStore image by the last ":"-separated part of the URI path and appends its
     * file path to imagePathList.
     */
    private void getImageFilePath(Uri uri) {

        File imageFile = new File(uri.getPath());
        String filePath = imageFile.getPath();

        String[] arr = filePath.split(":");
        // For a path ending in "image:42", the id used in the query is "42"; a path with no ":" is
        // used whole.
        String image_id = arr[arr.length - 1];

        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{image_id}, null);
        if (cursor != null) {
            cursor.moveToFirst();
            // The DATA column gives a file path, which overwrites imagePath as well as being added
            // to the email list.
            imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            imagePathList.add(imagePath);
            cursor.close();
        }

    }


    /**
     * The capture intent's data is ignored; the photo is read from uriCachedBuffer, the output URI
     * openCamera handed to the camera.
     */
    private void onCaptureImageResult(Intent data) {

        loadImageFromUri(uriCachedBuffer);


    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {

        Uri selectedImageUri = data.getData();
        // The picked content URI comes from the intent's data.
        loadImageFromUri(selectedImageUri);


    }

    /**
     * Glide loads the bitmap asynchronously, so imagePath changes only when onResourceReady runs;
     * a submit before then saves the earlier value.
     */
    private void loadImageFromUri(Uri uriGeneratedFor) {
        Glide.with(ComplaintTicketActivity.this)
                .asBitmap()
                .load(uriGeneratedFor)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null){
                            // ImageUtility.getResizedBitmap is given 400 before the bitmap is
                            // converted to a string.
                            Bitmap originalBitmap = ImageUtility.getResizedBitmap(resource, 400);
                            addattachmentImageToLinkedList(originalBitmap);
                        }
                    }
                });
    }

    private void openCamera() {
        uriCachedBuffer = null;
        // A new output URI is made for each capture, and the grant flags let the camera app write
        // to and read from it.
        uriCachedBuffer = ImageUtility.saveImageInCachaFolder("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()), this);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
        // Results come back under REQUEST_CAMERA (21).
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openGalary() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Results come back under SELECT_FILE (20) through a "Select File" chooser.
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Shows a two-button dialog, gallery on the positive button and camera on the negative one,
     * each checking its own permissions before starting a picker.
     */
    private void selectUploadImage() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setTitle("Upload Pictures Option");
        builder.setMessage("How do you want to set your picture?");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (PermissionUtils.checkStoragePermission(ComplaintTicketActivity.this)) {
                    openGalary();
                } else {
                    PermissionUtils.openPermissionDialog(ComplaintTicketActivity.this, "Please grant Storage Permission");
                }
            }
        });
        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (PermissionUtils.checkCameraPermissionAndStoragePermission(ComplaintTicketActivity.this)) {
                    openCamera();
                } else {
                    PermissionUtils.openPermissionDialog(ComplaintTicketActivity.this, "Please grant Camera and Storage Permission");
                }
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private int randomnumber(){
        Random r = new Random();

        // nextInt(900) gives 0 to 899, so the result runs from 100 to 999.
        return r.nextInt(1000-100)+100;
    }

    Button attachmentButton;
    TextView attachmentTextView;
    Uri pendingImageUri = null;

    /**
     * Draws travelImageModels as a horizontal strip in which the add-image placeholder shows an
     * add icon and real images show their bitmap with a delete icon.
     */
    class ComplaintsImageAdapter extends RecyclerView.Adapter<ComplaintsImageAdapter.ComplaintsImageHolder> {

        @NonNull
        @Override
        public ComplaintsImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(ComplaintTicketActivity.this);
            View travelImageRow = inflater.inflate(R.layout.fragment_travel_image_row, parent, false);
            ComplaintsImageHolder complaintsImageHolder = new ComplaintsImageHolder(travelImageRow);
            return complaintsImageHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ComplaintsImageHolder holder, int position) {
            // Reads the item by holder.getAdapterPosition(), the holder's current position, rather
            // than the position argument.
            if (travelImageModels.get(holder.getAdapterPosition()).isAddImageButton()) {
                holder.deleteImageView.setVisibility(View.GONE);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(ComplaintTicketActivity.this, R.drawable.ic_add_image));
            } else {
                holder.deleteImageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(travelImageModels.get(holder.getAdapterPosition()).getBitmap());
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (travelImageModels.get(holder.getAdapterPosition()).isAddImageButton()) {
                        // The placeholder counts toward the size, so sizes 1 to 3 allow another
                        // pick; a placeholder plus three images gives 4 and shows the limit
                        // message.
                        if (travelImageModels.size() < 4) {
                            selectUploadImage();
                        } else {
                            Toast.makeText(ComplaintTicketActivity.this, "Maximum image upload limit is 3.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });

            holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the removed item stays correct after
                    // earlier deletions; notifyDataSetChanged then redraws the whole strip.
                    travelImageModels.remove(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return travelImageModels.size();
        }

        class ComplaintsImageHolder extends RecyclerView.ViewHolder {
            AppCompatImageView imageView = null;
            AppCompatImageView deleteImageView = null;
            AppCompatTextView titleTextView = null;
            AppCompatTextView subtitleTextView = null;

            /**
             * Only the image and delete views are looked up; the two text views stay null.
             */
            ComplaintsImageHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.fragment_travel_image_row_imageview_id);
                deleteImageView = itemView.findViewById(R.id.fragment_travel_image_row_delete_imageview);
            }
        }
    }

}
