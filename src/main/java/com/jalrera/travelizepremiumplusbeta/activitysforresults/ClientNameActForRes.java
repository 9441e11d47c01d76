/*
 * Lets the user pick a client from a locally stored list and returns it to the caller as an
 * activity result, or opens that client's history when started with an "isTrue" extra. onResume
 * runs AttachTheClientToView, which loads clients from OfflineDatabase into a full list and a
 * filtered list shown by CustomerAdapter. Search text refilters by name, then mobile. Untagged
 * clients are first tagged through a place picker: tagTheClient posts the location,
 * getTheUpdatedList fetches changed clients, and AddNewDataToDatabase stores them before returning
 * the client or reloading. One shared progress dialog spans these steps; onStop cancels the calls.
 */
package com.jalrera.travelizepremiumplusbeta.activitysforresults;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activities.ClientHistoryActivity;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.CommRespModel;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.model.CustomerModel;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;
import com.varshavikshith.commonplacepicker.PlacePickMap;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClientNameActForRes extends SupportActivity implements SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for the place picker; onActivityResult uses it to send the picked location to
     * tagTheClient.
     */
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    /**
     * Request code whose RESULT_OK result is forwarded to this activity's own caller through
     * setTheRes.
     */
    private final int REQ_CODE_TO_GET_THE_ClIENT_DATA = 11;
    private SearchView searchView = null;
    private Call<CommRespModel> CallToTagTheUser = null;
    private Call<CustomerModel> customerDataModelCallToUpdate = null;
    private AddNewDataToDatabase addNewDataToDatabaseAsyncTask = null;
    /**
     * Snapshot of changed clients from the last update call; each AddNewDataToDatabase copies this
     * reference when it is built, so the list must be assigned before the task is created.
     */
    private ArrayList<CustomerDataModel> customerDataModelsToPassNewelyAddedDataToAsynctask = new ArrayList<>();
    private Dialog dialogProgress = null;
    private CustomerDataModel customerDataModel = null;
    private final int REQ_CODE_HOME_TO_CLIENT_PAGE = 101;
    /**
     * Rows currently shown by CustomerAdapter, a filtered subset of customerDataModelsGlobel;
     * adapter positions index into this list.
     */
    private ArrayList<CustomerDataModel> customerDataModelsInAdapter = new ArrayList<>();
    /**
     * Every client loaded from the offline database; search filtering always starts from this list
     * so clearing the query restores all rows.
     */
    private ArrayList<CustomerDataModel> customerDataModelsGlobel = new ArrayList<>();
    private CustomerAdapter customerAdapter = null;
    /**
     * Client whose Tag button was pressed, held across the place picker round trip so
     * onActivityResult knows which client to tag.
     */
    private CustomerDataModel tempCustomerDataModelForTag = null;
    private TextView textViewForSearch = null;
    private OfflineDatabase offlineDatabase = null;
    private AttachTheClientToView attachTheClientToView = null;
    /**
     * JSON text of the last tag request, kept only to attach to the exception reports sent from
     * the tag callbacks.
     */
    private String Data =null;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The content layout is inflated into the support activity's content frame, so the
        // superclass must create that frame first.
        super.onCreate(savedInstanceState);
        RelativeLayout contentFrameLayout = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_business_add_products, contentFrameLayout);
        getSupportActionBar().setTitle("Select client name");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        // Toolbar button that, in place of picking one client, finishes with a "NearbyClients"
        // flag for the caller to act on.
        ImageButton imageButtonRefresh = new ImageButton(this);
        imageButtonRefresh.setImageDrawable(getDrawable(R.drawable.ic_near_loc));
        imageButtonRefresh.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbar.addView(imageButtonRefresh);
        imageButtonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTheResForNearbyClients();
            }
        });

        settingTheSearchView();
        Intent intent = getIntent();
        // A non-null fromHome later switches row taps from returning a result to opening the
        // client history screen.
        PassedElement =intent.getStringExtra("CalledElement");
        fromHome =getIntent().getStringExtra("isTrue");
        // Client name used to prefill the search box once the list loads, which filters the rows
        // to that name.
        PassedSearchClient =getIntent().getStringExtra("UNTAGED_CLIENT_NAME");
        Log.d("ClientsName","fromHome="+fromHome);
        ((SwipeRefreshLayout)findViewById(R.id.activity_business_add_products_swip_refresh_id)).setOnRefreshListener(this);

         offlineDatabase = new OfflineDatabase(this);
        // When a parcelable client arrives in "BUNDLE", its name overrides the search prefill and
        // loading starts at once; onResume also starts a load, and the second call cancels the
        // first if it is still pending or running.
        if(getIntent().hasExtra("BUNDLE")){
            Bundle bundle = getIntent().getBundleExtra("BUNDLE");
            assert bundle != null;

            PassedSearchClient =((CustomerDataModel) bundle.getParcelable("ARRAYLIST")).getCustomerName();

            getTheCustomerListFromTheServer();


        }
    }


    /**
     * Fields set from the launching intent in onCreate and read by the adapter and result helpers.
     */
    private String PassedElement=null;
    private String fromHome=null;
    private String PassedSearchClient=null;

    /**
     * Despite the name, the data comes from the local offline database through
     * AttachTheClientToView. An AsyncTask can run only once, so a new task is built on every call;
     * an older one still pending or running is cancelled first so its result cannot overwrite the
     * newer load.
     */
    private void getTheCustomerListFromTheServer()
    {
        if (attachTheClientToView != null) {
            if (attachTheClientToView.getStatus() == AsyncTask.Status.PENDING || attachTheClientToView.getStatus() == AsyncTask.Status.RUNNING) {
                attachTheClientToView.cancel(true);
                attachTheClientToView =null;
            }
            attachTheClientToView = new AttachTheClientToView();
        }else {
            attachTheClientToView = new AttachTheClientToView();
        }
        attachTheClientToView.execute();


    }
    /**
     * Returns the chosen client under "cust_model" with RESULT_OK and closes this screen.
     */
    private void setTheRes(CustomerDataModel customerDataModel,String CalledElement){

        Intent returnIntent = new Intent();
        returnIntent.putExtra("cust_model",customerDataModel);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();

    }
    private void setTheResForNearbyClients(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("NearbyClients",true);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
    /**
     * Opens the history screen for the client, passing both the model and its ID as text; this
     * activity stays open beneath it.
     */
    private void setTheClientHistory(CustomerDataModel customerDataModel, String calledElement, String clientID){
        Intent intent =new Intent(this, ClientHistoryActivity.class);
        intent.putExtra("history_cust_model",customerDataModel);
        intent.putExtra("clientID",clientID);
        startActivity(intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Missing extras default to 0.0, and String.valueOf(0.0) is "0.0", the same text
                // the adapter treats as an untagged location.
                double startPointLatitude = data.getDoubleExtra("SELECT_LOCATION_LATITUDE", 0.0);
                double startPointLongitude = data.getDoubleExtra("SELECT_LOCATION_LONGITUDE", 0.0);
                String address = String.valueOf(data.getStringExtra("PLACE_PICKER_ADDRESS"));
                // tempCustomerDataModelForTag was set in openPlacePicker just before the picker
                // was started.
                tagTheClient(address,String.valueOf(startPointLatitude),String.valueOf(startPointLongitude),tempCustomerDataModelForTag);

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
        else if(requestCode == REQ_CODE_TO_GET_THE_ClIENT_DATA){
            if(resultCode == Activity.RESULT_OK)
            {
                customerDataModel = data.getParcelableExtra("cust_model");
                setTheRes(customerDataModel,PassedElement);
                Log.d("ClientsName","setTheRes111=");
            }
        }

    }
    /**
     * Tagging requires the user to have checked in and to hold location permission; only then is
     * the tapped client remembered and the picker started. Starting the picker failing with an
     * exception is reported as the map service being unavailable.
     */
    private void openPlacePicker(int position) {
        if (PreferenceUtils.getIsUserCheckedInManually(this,true,this,findViewById(R.id.activity_business_top_view_id),getString(R.string.please_check_in),getString(R.string.checkin_button_name))) {
            if (PermissionUtils.checkLoactionPermission(this)) {

                try {
                    tempCustomerDataModelForTag = customerDataModelsInAdapter.get(position);
                    Intent intent = new Intent(this, PlacePickMap.class);
                    intent.putExtra("GOOGLE_MAPS_KEY", getString(R.string.google_maps_key));
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (Exception e) {
                    CommonFunc.commonDialog(this , getString(R.string.alert), "Google play service is not available", false, this , findViewById(R.id.activity_business_top_view_id));
                }

            } else {
                PermissionUtils.openPermissionDialog(this, "Please grant location permission");
            }
        }
    }
    /**
     * Posts the picked location for the client; quotes are stripped from the address in the
     * request, while Data keeps the raw text for error reports. On success the local model gets
     * the new coordinates and getTheUpdatedList resyncs the database before the client is
     * returned.
     */
    private void tagTheClient(String address, String startPointLatitude, String startPointLongitude, CustomerDataModel customerDataModelForTag) {
        showProgressDialog();
        CallToTagTheUser = ApiUtils.getAPIService("https://accounts.fieldsales.example/premiumplusbetaclient/api/user/PostTagClient/").postToTagTheClient(address.replace("\"",""),startPointLongitude,startPointLatitude,String.valueOf(customerDataModelForTag.getCustomerID()),String.valueOf(PreferenceUtils.getUserIdFromThePreference(this)));
        Data = "{" +
                "\"Location\":\"" + address + "\"," +
                "\"Longitude\":\"" + startPointLongitude + "\"," +
                "\"Latitude\":\"" + startPointLatitude + "\"," +
                "\"ClientID\":\"" + customerDataModelForTag.getCustomerID() + "\"," +
                "\"UserId\":\"" + PreferenceUtils.getUserIdFromThePreference(this) + "\"" +
                "}";
        CallToTagTheUser.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {

                // Closed here because getTheUpdatedList opens its own progress dialog on the
                // success path.
                dismissProgressDialog();
                if(response.isSuccessful()){
                    // Here the success flag is compared as a number, unlike the update call, which
                    // compares it as the string "1".
                    if(response.body().getSuccess()==1){
                        customerDataModelForTag.setLatitude(startPointLatitude);
                        customerDataModelForTag.setLongitude(startPointLongitude);
                        customerDataModelForTag.setLocation(address);
                        getTheUpdatedList(customerDataModelForTag);
                    }else {
                        CommonFunc.commonDialog(ClientNameActForRes.this , getString(R.string.alert), response.body().getMsg(), false, ClientNameActForRes.this , findViewById(R.id.activity_business_top_view_id));
                        new CommonExceptionHandler(ClientNameActForRes.this , PreferenceUtils.getUserIdFromThePreference(ClientNameActForRes.this),"PostTagClient/",response.body().getMsg(),Data).saveExceptionToServer();
                    }
                }else {
                    CommonFunc.commonDialog(ClientNameActForRes.this , getString(R.string.internalError), getString(R.string.justErrorCode)+" 115", false, ClientNameActForRes.this , findViewById(R.id.activity_business_top_view_id));
                    new CommonExceptionHandler(ClientNameActForRes.this , PreferenceUtils.getUserIdFromThePreference(ClientNameActForRes.this),"PostTagClient/","Response is unsuccessfull",Data).saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // onStop cancels this call; a cancelled call returns without touching the UI, and
                // onStop has already closed the dialog.
                if (call.isCanceled()) return;
                dismissProgressDialog();
                CommonFunc.commonDialog(ClientNameActForRes.this , getString(R.string.noInternetAlert), getString(R.string.noInternetMessage)+" 114", true, ClientNameActForRes.this , findViewById(R.id.activity_business_top_view_id));
                // Failures are reported to the server only when a connection exists, since the
                // report itself needs the network.
                if (NetworkUtils.isConnected(ClientNameActForRes.this)) {
                    new CommonExceptionHandler(ClientNameActForRes.this, PreferenceUtils.getUserIdFromThePreference(ClientNameActForRes.this), "PostTagClient/", t.getMessage(), Data).saveExceptionToServer();
                }
            }

        });
    }
    /**
     * Asks the server for clients changed for this user and subscription, sending the current
     * timestamp. A non-empty result is handed to AddNewDataToDatabase, which keeps the progress
     * dialog open until it finishes; every other outcome closes the dialog and shows an error.
     * dataModel decides the ending: a client is returned as the result, while null, as from
     * onRefresh, reloads the list.
     */
    private void getTheUpdatedList(CustomerDataModel dataModel) {
        showProgressDialog();
        customerDataModelCallToUpdate = ApiUtils.getAPIService("https://accounts.fieldsales.example/premiumplusbetaclient/api/user/PostUpdatedAddedClientList/").postToGetTheUpdatedList(String.valueOf(CommonFunc.getCurrentSystemTimeStamp()),PreferenceUtils.getUserIdFromThePreference(this),PreferenceUtils.getsubscriptionIdFromThePreference(this));
        customerDataModelCallToUpdate.enqueue(new Callback<CustomerModel>() {
            @Override
            public void onResponse(Call<CustomerModel> call, Response<CustomerModel> response) {

                if(response.isSuccessful()){
                    if(response.body().getSuccess().equals("1")){
                        if(response.body().getData()!= null){
                            if(!response.body().getData().isEmpty()){
                                // Copied into the activity field before the task is constructed,
                                // because the task captures that field in its initializer.
                                customerDataModelsToPassNewelyAddedDataToAsynctask = new ArrayList<>(response.body().getData());
                                // Every branch ends by starting a fresh task; the status check
                                // only decides whether a previous unfinished one is cancelled
                                // first.
                                if (addNewDataToDatabaseAsyncTask != null) {
                                    if (addNewDataToDatabaseAsyncTask.getStatus() == AsyncTask.Status.RUNNING || addNewDataToDatabaseAsyncTask.getStatus() == AsyncTask.Status.PENDING) {
                                        addNewDataToDatabaseAsyncTask.cancel(true);
                                        addNewDataToDatabaseAsyncTask =null;
                                        addNewDataToDatabaseAsyncTask = new AddNewDataToDatabase();
                                        addNewDataToDatabaseAsyncTask.execute(dataModel);
                                    }else {
                                        addNewDataToDatabaseAsyncTask = new AddNewDataToDatabase();
                                        addNewDataToDatabaseAsyncTask.execute(dataModel);
                                    }
                                }else {
                                    addNewDataToDatabaseAsyncTask = new AddNewDataToDatabase();
                                    addNewDataToDatabaseAsyncTask.execute(dataModel);
                                }
                            }else {
                                dismissProgressDialog();
                                CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 131", false, ClientNameActForRes.this, findViewById(R.id.activity_business_top_view_id));
                            }
                        }else {
                            dismissProgressDialog();
                            CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.internalError), getString(R.string.justErrorCode)+" 130", false, ClientNameActForRes.this , findViewById(R.id.activity_business_top_view_id));
                        }
                    }else {
                        dismissProgressDialog();
                        CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.internalError), response.body().getErrorMsg(), false, ClientNameActForRes.this , findViewById(R.id.activity_business_top_view_id));
                    }
                }else {
                    dismissProgressDialog();
                    CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.internalError), getString(R.string.justErrorCode)+" 129", false, ClientNameActForRes.this , findViewById(R.id.activity_business_top_view_id));
                }
            }

            @Override
            public void onFailure(Call<CustomerModel> call, Throwable t) {
                if (call.isCanceled()) return;
                dismissProgressDialog();
                CommonFunc.commonDialog(ClientNameActForRes.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage)+" 128", true, ClientNameActForRes.this , findViewById(R.id.activity_business_top_view_id));
            }

        });

    }

    /**
     * Binds customerDataModelsInAdapter rows; each row offers tagging and, once tagged, selection
     * of the client.
     */
    public class CustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        class SelectionHolder extends RecyclerView.ViewHolder
        {
            private AppCompatTextView textView = null;
            private  AppCompatTextView appCompatTextViewTag =null;
            private AppCompatTextView mobiletextview = null;
            private AppCompatTextView landlinetextview = null;
            private AppCompatTextView contactptextview = null;
            private AppCompatTextView locationtextview = null;
            private LinearLayoutCompat linearLayoutCompatTag = null;
            private LinearLayoutCompat linearLayoutRow = null;
            private LinearLayoutCompat linearLayoutLandline = null;

            public SelectionHolder(View view)
            {
                super(view);
                textView = view.findViewById(R.id.selection_row_textview_id);
                mobiletextview = view.findViewById(R.id.selection_mobile_textview_id);
                landlinetextview = view.findViewById(R.id.selection_landline_textview_id);
                contactptextview = view.findViewById(R.id.selection_contact_person_textview_id);
                locationtextview = view.findViewById(R.id.selection_location_textview_id);
                linearLayoutCompatTag = view.findViewById(R.id.selection_row_tag_loc_button);
                linearLayoutRow = view.findViewById(R.id.row_layout);
                linearLayoutLandline = view.findViewById(R.id.landline_layout);
                appCompatTextViewTag =view.findViewById(R.id.selection_row_tag_textview);

            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            final View view = LayoutInflater.from(ClientNameActForRes.this)
                    .inflate(R.layout.selection_row, parent, false);
            return new SelectionHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position)
        {
            // A latitude or longitude stored as the text "0.0" marks the client as untagged, so
            // the button reads "Tag"; any other values read "Re-tag".
            if(customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLatitude().equals("0.0") || customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLongitude().equals("0.0")){
               ((SelectionHolder) viewHolder).appCompatTextViewTag.setText("Tag");

            }else {
                ((SelectionHolder) viewHolder).appCompatTextViewTag.setText("Re-tag");

            }
            ((SelectionHolder) viewHolder).linearLayoutCompatTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so the tapped row is
                    // found correctly after the list changes.
                    openPlacePicker(viewHolder.getAdapterPosition());
                }
            });
            ((SelectionHolder) viewHolder).textView.setText(""+customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getCustomerName());
            ((SelectionHolder) viewHolder).mobiletextview.setText(""+customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getMobile());
            ((SelectionHolder) viewHolder).contactptextview.setText(""+customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getContactperson());
            ((SelectionHolder) viewHolder).locationtextview.setText(""+customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLocation());
            // The landline row shows only for a trimmed number longer than seven characters:
            // "1234567" hides it, "12345678" shows it.
            if(customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLandline() != null){
                if(customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLandline().trim().length() >7) {
                    ((SelectionHolder) viewHolder).landlinetextview.setText(customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLandline());
                    ((SelectionHolder) viewHolder).linearLayoutLandline.setVisibility(View.VISIBLE);
                }else {
                    ((SelectionHolder) viewHolder).linearLayoutLandline.setVisibility(View.GONE);
                }
            }else {
                ((SelectionHolder) viewHolder).linearLayoutLandline.setVisibility(View.GONE);
            }



            ((SelectionHolder) viewHolder).linearLayoutRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Untagged clients cannot be chosen; the dialog offers to open the place
                    // picker for that row, and Cancel leaves the list as it is.
                    if(customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLatitude().equals("0.0") || customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getLongitude().equals("0.0")){
                        new AlertDialog.Builder(ClientNameActForRes.this,R.style.DialogTheme)
                            .setTitle("Alert!!")
                                .setMessage(customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getCustomerName()+"'s location is not tagged. Please tag to continue.")
                                .setCancelable(true)
                                .setPositiveButton("Tag", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        openPlacePicker(viewHolder.getAdapterPosition());
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();

                    }else {
                        // Without the "isTrue" extra the tap returns the client to the caller;
                        // with it, the client history opens and this screen stays.
                        if(fromHome==null) {
                            setTheRes(customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()), PassedElement);
                            Log.d("ClientName", "setTheRes2");
                        }
                        else {
                            String clientID = String.valueOf(customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()).getCustomerID());
                            setTheClientHistory(customerDataModelsInAdapter.get(viewHolder.getAdapterPosition()), PassedElement, clientID);
                            Log.d("clientID", "setTheClientHistory" + clientID +PassedElement);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return customerDataModelsInAdapter.size();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submission to the search view's default handling; filtering
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Rebuilds the visible list in two passes so name matches come first and mobile matches
        // follow. For the query "98", a client named "98 Traders" is added in the first pass; a
        // client with mobile "9876543210" is added in the second pass unless already present. Both
        // comparisons ignore case.
        customerDataModelsInAdapter.clear();
        for (int i = 0; i < customerDataModelsGlobel.size(); i++) {

            if (customerDataModelsGlobel.get(i).getCustomerName().toLowerCase().contains(newText.toLowerCase())) {
                customerDataModelsInAdapter.add(customerDataModelsGlobel.get(i));
            }

        }
        for (int i = 0; i < customerDataModelsGlobel.size(); i++) {

            // skip clients already matched by name so they are not listed twice
            if (!customerDataModelsInAdapter.contains(customerDataModelsGlobel.get(i))
                    && customerDataModelsGlobel.get(i).getMobile().toLowerCase().contains(newText.toLowerCase())) {
                customerDataModelsInAdapter.add(customerDataModelsGlobel.get(i));
            }

        }

        // The first filter can run before any load has created the adapter, so the adapter and its
        // layout manager are set up here in that case.
        if (customerAdapter != null) {
            customerAdapter.notifyDataSetChanged();
        } else {
            customerAdapter = new CustomerAdapter();
            ((RecyclerView)findViewById(R.id.activity_business_add_products_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            ((RecyclerView)findViewById(R.id.activity_business_add_products_recycleview_id)).setAdapter(customerAdapter);
        }
        return false;
    }
    private void settingTheSearchView() {
        searchView = findViewById(R.id.activity_business_add_products_searchview_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        searchView.setQueryHint(Html.fromHtml("<font color = #0000>Search by client name</font>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            searchView.setQueryHint(Html.fromHtml("<font color = #0000>Search by client name</font>"));

        }


        // The search view's text field has no public ID, so the platform's internal ID is looked
        // up by name to reach it and set its text color.
        int searchTextViewId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        textViewForSearch = searchView.findViewById(searchTextViewId);
        textViewForSearch.setTextColor(Color.BLACK);


        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onRefresh() {

        ((SwipeRefreshLayout)findViewById(R.id.activity_business_add_products_swip_refresh_id)).setRefreshing(false);
        // The swipe spinner is stopped at once because progress shows in the shared dialog; null
        // makes the sync end by reloading the list instead of returning a client.
        getTheUpdatedList(null);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database each time the screen returns, for example after the history
        // screen or the place picker closes.
        getTheCustomerListFromTheServer();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling stops the callbacks from showing dialogs on a stopped screen; their onFailure
        // handlers return early for cancelled calls.
        if (CallToTagTheUser != null) {
            CallToTagTheUser.cancel();
        }
        if (customerDataModelCallToUpdate != null) {
            customerDataModelCallToUpdate.cancel();
        }
        dismissProgressDialog();
    }
    /**
     * Builds the non-cancelable dialog on demand and shows it only if not already visible, so
     * overlapping steps share one dialog.
     */
    public void showProgressDialog() {

        if (dialogProgress == null) {
            dialogProgress = new Dialog(this);
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        if (!dialogProgress.isShowing())
            dialogProgress.show();
    }
    public void dismissProgressDialog() {

        if (dialogProgress != null) {

            if (dialogProgress.isShowing())
                dialogProgress.dismiss();

            // Dropping the reference makes the next show build a new dialog instead of reusing a
            // dismissed one.
            dialogProgress = null;
        }
    }

    /**
     * Loads all clients from the offline database off the main thread and then rebuilds both lists
     * and the adapter.
     */
    class AttachTheClientToView extends AsyncTask<Void, Void, Boolean> {
        private ArrayList<CustomerDataModel> customerDataModels = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            customerDataModels = offlineDatabase.getClientsFromDB();
            // A null or empty result returns false, so onPostExecute keeps whatever lists were
            // already loaded.
            if(customerDataModels ==null) return false;
            if(customerDataModels.isEmpty()){
                return false;
            }
            return true;
        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dismissProgressDialog();
            if (aBoolean) {
                customerDataModelsGlobel.clear();
                customerDataModelsInAdapter.clear();
                customerDataModelsGlobel.addAll(customerDataModels);
                customerDataModelsInAdapter.addAll(customerDataModelsGlobel);
            }
                ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setLayoutManager(new LinearLayoutManager(ClientNameActForRes.this, LinearLayoutManager.VERTICAL, false));
                // A new adapter is attached on every load, even when nothing was read, so the view
                // always reflects the current lists.
                customerAdapter = new CustomerAdapter();
                ((RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id)).setAdapter(customerAdapter);
                if(PassedSearchClient != null) {
                    // Setting this text fires the search view's query listener, which runs
                    // onQueryTextChange and filters the fresh list to the passed name.
                    textViewForSearch.setText(PassedSearchClient);
                }

        }
    }
    /**
     * Applies the server's changed clients to the offline database, then either returns the given
     * client or reloads the list.
     */
    class AddNewDataToDatabase extends AsyncTask<CustomerDataModel,Void,CustomerDataModel> {
        /**
         * Captures the outer list as it is when the task is built, so a later update call that
         * replaces the field does not change this run's input.
         */
        private final ArrayList<CustomerDataModel> customerDataModelsToPassNewelyAddedDataToAsynctask = ClientNameActForRes.this.customerDataModelsToPassNewelyAddedDataToAsynctask;
        @Override
        protected CustomerDataModel doInBackground(CustomerDataModel... dataModel) {
            for (int i = 0; i < customerDataModelsToPassNewelyAddedDataToAsynctask.size(); i++) {
                // "NewClient" rows are inserted only if their ID is not already stored;
                // "UpdatedClient" rows with status "0" are deleted, others get their coordinates
                // and location updated. Rows with any other flag are skipped.
                if(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getFlag().equals("NewClient")) {
                    if (!offlineDatabase.isClientNameAlreadyPresent(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getCustomerID())) {
                        offlineDatabase.addClientToDatabase(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i));
                    }
                }else if(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getFlag().equals("UpdatedClient")){
                    if(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getStatus().equals("0")){
                        offlineDatabase.deleteSingleClient(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i).getCustomerID());
                    }else {
                        offlineDatabase.updateClientsLatLngAndLoc(customerDataModelsToPassNewelyAddedDataToAsynctask.get(i));
                    }
                }

            }

            // Returns the client passed to execute, which is null when the sync came from a swipe
            // refresh.
            return dataModel[0];
        }

        @Override
        protected void onPostExecute(CustomerDataModel cust_model) {
            super.onPostExecute(cust_model);
            dismissProgressDialog();
            // A client passed through the sync, such as one just tagged, is returned to the
            // caller; without one, the list reloads to show the database changes.
            if (cust_model != null) {
                setTheRes(cust_model,PassedElement);
            }else {
                getTheCustomerListFromTheServer();
            }

        }


    }

}
