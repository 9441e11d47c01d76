/*
 * Lists leads, shows a lead's history and adds new leads, using three presenters that report back
 * through the view callbacks implemented below. The list is fetched on resume, on a swipe and
 * after a lead is added; each row's buttons either load its history into a dialog or open
 * UpdateLead. Adding a lead runs in order: form checks, permission check, location-settings check
 * (possibly through the system dialog and onActivityResult), one high-accuracy fix, then the send.
 * One progress dialog is shared by every step. The add-lead dialog owns that flow's state, and a
 * closed dialog makes a late fix or late status list do nothing.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.model.JaldiLeadsDataModel;
import com.jalrera.travelizepremiumplusbeta.model.LeadsHistoryDataModel;
import com.jalrera.travelizepremiumplusbeta.model.ProductsDataModel;
import com.jalrera.travelizepremiumplusbeta.model.StatusDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.AddLeadsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.JaldiLeadsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ViewLeadsHistoryPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.AddLeadsPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.JaldiLeadsPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.ViewLeadsHistoryPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.AddLeadsView;
import com.jalrera.travelizepremiumplusbeta.mvp.views.JaldiLeadsView;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ViewLeadsHistoryView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Leads screen, opened from the toolbar menu and from Home. It lists the user's leads (a manager
 * sees the subscription's), shows a lead's history, opens UpdateLead for a lead ("LeadID") and adds
 * a new lead with its products. A new lead carries the current location, so adding one first
 * makes sure location is on and waits for a fix.
 */
public class LeadsAct extends SupportActivity implements SwipeRefreshLayout.OnRefreshListener, JaldiLeadsView, AddLeadsView, ViewLeadsHistoryView {

    /**
     * Request code of the location-settings dialog shown when a lead is added. It comes back to
     * this activity's onActivityResult only.
     */
    private final int REQUEST_CHECK_SETTINGS_ADD_LEAD = 31;

    /**
     * The leads presenter is used from onCreate and onResume as well as after a lead is added, so
     * all three presenters are built before any fetch starts.
     */
    private JaldiLeadsPresentor jaldiLeadsPresentor = null;
    private AddLeadsPresentor addLeadsPresentor = null;
    private ViewLeadsHistoryPresentor viewLeadsHistoryPresentor = null;
    /**
     * There is one progress dialog for the whole screen. It is set back to null on dismissal, so
     * the next show builds a fresh one.
     */
    private Dialog dialog = null;
    /**
     * The reference is kept after the add-lead dialog is dismissed, so the callbacks check
     * isShowing as well as null before they touch it.
     */
    private Dialog dialogAddLead = null;
    /**
     * This is the backing list LeadsAdapter reads. It is refilled in place with clear and addAll,
     * never replaced, so the adapter always sees the current list.
     */
    private ArrayList<JaldiLeadsDataModel> jaldiLeadsDataModelsGlobal = new ArrayList<>();
    private LeadsAdapter leadsAdapter = null;
    /**
     * Statuses are held in spinner order, so the spinner's selected position indexes this list
     * directly. While the list is empty, validation fails on the status.
     */
    private ArrayList<StatusDataModel> statusDataModelsGlobal = new ArrayList<>();
    /**
     * These are the products from the last fetch. The chooser's rows, its tick array and its names
     * are all indexed the same way as this list.
     */
    private ArrayList<ProductsDataModel> productsDataModelsGlobal = new ArrayList<>();
    /**
     * These are the products ticked in the chooser and confirmed with OK. The list is cleared each
     * time a new add-lead dialog opens.
     */
    private ArrayList<ProductsDataModel> selectedProducts = new ArrayList<>();
    /**
     * The client is null until the first fix is requested, which is why onStop checks it before
     * removing updates.
     */
    private FusedLocationProviderClient fusedLocationProviderClient = null;
    /**
     * The request is built by checkForLocationSettings and reused by requestTheLocation, so the
     * settings checked match the request actually made.
     */
    private LocationRequest locationRequest = null;

    /**
     * The first fix after a request adds the lead; updates stop right away.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A batch with no locations is ignored, and updates keep running until a fix arrives.
            if (locationResult.getLocations().isEmpty()) {
                return;
            }
            // The last location in the batch is the newest one.
            Location location = locationResult.getLocations().get(locationResult.getLocations().size() - 1);
            // Updates are removed before the lead is sent, so later fixes do not send the same
            // lead again.
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
            addTheLead(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout relativeLayout = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_leads, relativeLayout);

        getSupportActionBar().setTitle(getString(R.string.leads_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Each presenter is given this activity as its view, so its results come back to the
        // after... callbacks in this class.
        jaldiLeadsPresentor = new JaldiLeadsPresentorImp(this);
        addLeadsPresentor = new AddLeadsPresentorImp(this);
        viewLeadsHistoryPresentor = new ViewLeadsHistoryPresentorImp(this);

        // The adapter has no list of its own; it reads jaldiLeadsDataModelsGlobal, which the
        // download callbacks refill.
        leadsAdapter = new LeadsAdapter();
        ((RecyclerView) findViewById(R.id.activity_leads_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ((RecyclerView) findViewById(R.id.activity_leads_recycleview_id)).setAdapter(leadsAdapter);
        ((SwipeRefreshLayout) findViewById(R.id.activity_leads_swipe_refresh_id)).setOnRefreshListener(this);

        // The floating button only opens the form; nothing is fetched for the list here.
        findViewById(R.id.activity_leads_add_lead_floatbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddLeadDialog();
            }
        });
    }

    /**
     * The list is fetched on every resume, so it shows a status changed in UpdateLead.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onCreate does not fetch, so this call also makes the first load. It runs again each time
        // the screen comes back to the front.
        jaldiLeadsPresentor.reqToGetTheJaldiLeadsFromTheServer(this, this, findViewById(R.id.activity_leads_top_view));
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is turned off by dismissProgressDialog, not here.
        jaldiLeadsPresentor.reqToGetTheJaldiLeadsFromTheServer(this, this, findViewById(R.id.activity_leads_top_view));
    }

    @Override
    public void onStop() {
        super.onStop();
        // The three presenters are told to stop, any pending location request is removed, and the
        // progress dialog is closed.
        jaldiLeadsPresentor.OnStopMvp();
        addLeadsPresentor.reqTOStopMvp();
        viewLeadsHistoryPresentor.OnStopMvp();
        if (fusedLocationProviderClient != null) {
            // An add that was waiting for a fix is not restarted by onResume, so the user has to
            // tap Add again.
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
        // This also ends a swipe spinner that is still running.
        dismissProgressDialog();
    }

    /**
     * Only the location-settings dialog of adding a lead answers here. Either way the settings are
     * checked once more, without asking again: location on goes on to the fix, still off ends
     * with a message and the add-lead dialog stays open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code gets only the default handling.
        if (requestCode == REQUEST_CHECK_SETTINGS_ADD_LEAD) {
            // The progress dialog is shown again because checkForLocationSettings closed it before
            // the system dialog opened.
            showProgressDialog();
            // Passing false means a second refusal ends with a message instead of opening the
            // system dialog again.
            checkForLocationSettings(false);
        }
    }

    //================================================================ adding a lead

    /**
     * Opens the add-lead dialog and fetches the statuses for its spinner.
     */
    private void openAddLeadDialog() {
        // Clearing the statuses makes validation fail on the status until this dialog's statuses
        // arrive. Clearing the chosen products stops an earlier dialog's choices from carrying
        // over.
        selectedProducts.clear();
        statusDataModelsGlobal.clear();
        // A new dialog is built on each open, so old field text and errors do not carry over.
        dialogAddLead = new Dialog(this, R.style.CustomDialog);
        dialogAddLead.setCancelable(true);
        dialogAddLead.setContentView(R.layout.add_lead_dialog);
        if (dialogAddLead.getWindow() != null) {
            // The window is widened to the screen width, and its height follows the content.
            dialogAddLead.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Each tap on the products field fetches the product list again. The chooser opens from
        // afterProductsModelDownlodeSuccess.
        dialogAddLead.findViewById(R.id.add_lead_dialog_products_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLeadsPresentor.reqODownloadBusinessProductsFromServer(LeadsAct.this, LeadsAct.this, findViewById(R.id.activity_leads_top_view));
            }
        });
        dialogAddLead.findViewById(R.id.add_lead_dialog_add_button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location step, which may show system dialogs, starts only when every field
                // passes.
                if (validateTheLead()) {
                    getTheLocationAndAddTheLead();
                }
            }
        });
        // The dialog is shown before statuses are requested, because
        // afterStatusModelDownlodeSuccess drops them while the dialog is not showing.
        dialogAddLead.show();
        addLeadsPresentor.reqToGetTheStatusFromTheServer(this, this, findViewById(R.id.activity_leads_top_view));
    }

    /**
     * Checks the add-lead fields in order and marks the first one that fails.
     */
    private boolean validateTheLead() {
        // Name and address are trimmed, and every space is removed from the mobile, the same way
        // addTheLead reads them before sending.
        String name = ((AppCompatEditText) dialogAddLead.findViewById(R.id.add_lead_dialog_name_id)).getText().toString().trim();
        String mobile = ((AppCompatEditText) dialogAddLead.findViewById(R.id.add_lead_dialog_mobile_id)).getText().toString().replace(" ", "");
        String address = ((AppCompatEditText) dialogAddLead.findViewById(R.id.add_lead_dialog_address_id)).getText().toString().trim();
        // Earlier errors are cleared first, so only the first failing field, in the order below,
        // stays marked.
        clearTheErrors();
        // An empty list means the statuses for this dialog have not arrived yet.
        if (statusDataModelsGlobal.isEmpty()) {
            ((LabelledSpinner) dialogAddLead.findViewById(R.id.add_lead_dialog_status)).setDefaultErrorText("Please select the status");
            ((LabelledSpinner) dialogAddLead.findViewById(R.id.add_lead_dialog_status)).setDefaultErrorEnabled(true);
            return false;
        } else if (name.isEmpty()) {
            ((TextInputLayout) dialogAddLead.findViewById(R.id.add_lead_dialog_name_inputlayout_id)).setError("Please enter lead name");
            return false;
        } else if (mobile.isEmpty()) {
            ((TextInputLayout) dialogAddLead.findViewById(R.id.add_lead_dialog_mobile_inputlayout_id)).setError("Please enter mobile no");
            return false;
        } else if (mobile.length() < 10) {
            ((TextInputLayout) dialogAddLead.findViewById(R.id.add_lead_dialog_mobile_inputlayout_id)).setError("Please enter valid mobile no");
            return false;
        } else if (address.isEmpty()) {
            ((TextInputLayout) dialogAddLead.findViewById(R.id.add_lead_dialog_address_inputlayout_id)).setError("Please enter address");
            return false;
        } else if (selectedProducts.isEmpty()) {
            ((TextInputLayout) dialogAddLead.findViewById(R.id.add_lead_dialog_products_inputlayout_id)).setError("Please choose products");
            return false;
        }
        return true;
    }

    private void clearTheErrors() {
        ((LabelledSpinner) dialogAddLead.findViewById(R.id.add_lead_dialog_status)).setDefaultErrorEnabled(false);
        ((TextInputLayout) dialogAddLead.findViewById(R.id.add_lead_dialog_name_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) dialogAddLead.findViewById(R.id.add_lead_dialog_mobile_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) dialogAddLead.findViewById(R.id.add_lead_dialog_address_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) dialogAddLead.findViewById(R.id.add_lead_dialog_products_inputlayout_id)).setErrorEnabled(false);
    }

    /**
     * Without the location permission the permission dialog is shown. Otherwise the location
     * settings are checked, asking to turn location on when it is off.
     */
    private void getTheLocationAndAddTheLead() {
        // Without the permission the flow stops after opening the permission dialog, and the user
        // has to tap Add again.
        if (!PermissionUtils.checkLoactionPermission(this)) {
            PermissionUtils.openPermissionDialog(this, "Please grant the location permission");
            return;
        }
        // This progress dialog stays up through the settings check and the fix. addTheLead or a
        // failure path closes it.
        showProgressDialog();
        // Passing true allows the system dialog that turns location on.
        checkForLocationSettings(true);
    }

    /**
     * Location on goes on to the fix. Location off asks to turn it on (when askToTurnOn) through
     * the system dialog, whose answer comes back in onActivityResult; otherwise it ends with a
     * message.
     */
    private void checkForLocationSettings(final boolean askToTurnOn) {
        // A high-accuracy request describes the settings needed, so the check asks for precise
        // location to be on.
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow asks the system to show its turn-on dialog for this request.
        builder.setAlwaysShow(true);
        LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                        try {
                            // getResult throws ApiException when the current settings do not meet
                            // the request. Otherwise the fix is requested straight away.
                            task.getResult(ApiException.class);
                            requestTheLocation();
                        } catch (ApiException exception) {
                            // The progress dialog is closed on every failure path, including
                            // before the system dialog opens.
                            dismissProgressDialog();
                            // Only RESOLUTION_REQUIRED can be fixed through the system dialog. Any
                            // other status code, or askToTurnOn being false, ends with the
                            // location-off message.
                            if (askToTurnOn && exception.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                                try {
                                    ((ResolvableApiException) exception).startResolutionForResult(LeadsAct.this, REQUEST_CHECK_SETTINGS_ADD_LEAD);
                                } catch (IntentSender.SendIntentException | ClassCastException e) {
                                    // The message also covers an exception that is not resolvable
                                    // and a failure to start the dialog.
                                    showTheMessage(getString(R.string.leads_location_off));
                                }
                            } else {
                                showTheMessage(getString(R.string.leads_location_off));
                            }
                        }
                    }
                });
    }

    private void requestTheLocation() {
        // The request is normally already built by checkForLocationSettings. This rebuilds the
        // same high-accuracy request if it is missing.
        if (locationRequest == null) {
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        // The client is kept in a field so that the callback and onStop can remove the updates
        // later.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Either fine or coarse permission is enough. With neither, the flow ends quietly after
        // the progress dialog is closed.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            dismissProgressDialog();
            return;
        }
        // A null looper delivers results on the calling thread's looper, here the main thread, so
        // the callback can touch views.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Sends the lead in the order the interactor takes it: status id, name, mobile, address,
     * location, lead source (not sent by the interactor, so empty) and the chosen products as a
     * JSON array of {ProductID, ProductName}.
     */
    private void addTheLead(LatLng latLng) {
        // A fix that arrives after the add-lead dialog was closed, for example with back, is
        // dropped.
        if (dialogAddLead == null || !dialogAddLead.isShowing()) {
            dismissProgressDialog();
            return;
        }
        // A JSONException stops the loop, but products already added stay in the array and are
        // sent.
        JSONArray productsJsonArray = new JSONArray();
        try {
            for (ProductsDataModel productsDataModel : selectedProducts) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ProductID", productsDataModel.getProductID());
                jsonObject.put("ProductName", productsDataModel.getProductName());
                productsJsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Spinner items were set in the same order as statusDataModelsGlobal. So selecting the
        // third status gives position 2 and sends statusDataModelsGlobal.get(2).getStatusID().
        int statusPosition = ((LabelledSpinner) dialogAddLead.findViewById(R.id.add_lead_dialog_status)).getSpinner().getSelectedItemPosition();
        // The dialog of the fix is closed first: the presenter shows its own while it sends, and
        // without a connection it sends nothing and shows the no-internet dialog instead.
        dismissProgressDialog();
        // The add-lead dialog stays open here; only afterLeadAddsuccess closes it, so after a
        // failure the form can be sent again as it is.
        addLeadsPresentor.reqToAddLeadsToTheServer(this,
                String.valueOf(statusDataModelsGlobal.get(statusPosition).getStatusID()),
                ((AppCompatEditText) dialogAddLead.findViewById(R.id.add_lead_dialog_name_id)).getText().toString().trim(),
                ((AppCompatEditText) dialogAddLead.findViewById(R.id.add_lead_dialog_mobile_id)).getText().toString().replace(" ", ""),
                ((AppCompatEditText) dialogAddLead.findViewById(R.id.add_lead_dialog_address_id)).getText().toString().trim(),
                latLng, "", productsJsonArray.toString(), this, findViewById(R.id.activity_leads_top_view));
    }

    /**
     * Lets the user tick the products; OK keeps the ticked ones and lists their names in the field.
     */
    private void openTheProductsChooser() {
        // Products that arrive after the add-lead dialog was closed are stored but not shown.
        if (dialogAddLead == null || !dialogAddLead.isShowing()) {
            return;
        }
        // Both arrays line up with productsDataModelsGlobal by index.
        final String[] productNames = new String[productsDataModelsGlobal.size()];
        final boolean[] checkedProducts = new boolean[productsDataModelsGlobal.size()];
        for (int i = 0; i < productNames.length; i++) {
            productNames[i] = productsDataModelsGlobal.get(i).getProductName();
            for (ProductsDataModel selected : selectedProducts) {
                // IDs are compared as strings, so a product chosen earlier is ticked again even
                // though the list was fetched anew and holds different objects.
                if (String.valueOf(selected.getProductID()).equals(String.valueOf(productsDataModelsGlobal.get(i).getProductID()))) {
                    checkedProducts[i] = true;
                }
            }
        }
        new AlertDialog.Builder(this, R.style.DialogTheme)
                .setTitle(getString(R.string.leads_choose_products))
                .setMultiChoiceItems(productNames, checkedProducts, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                        // Ticks change only this array. Closing the chooser without OK leaves
                        // selectedProducts as it was.
                        checkedProducts[which] = isChecked;
                    }
                })
                .setPositiveButton(getString(R.string.leads_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The selection is rebuilt from the ticks, so products that were unticked
                        // drop out.
                        selectedProducts.clear();
                        StringBuilder names = new StringBuilder();
                        for (int i = 0; i < checkedProducts.length; i++) {
                            if (checkedProducts[i]) {
                                selectedProducts.add(productsDataModelsGlobal.get(i));
                                if (names.length() > 0) {
                                    // Names are joined as "A, B, C", with no separator before the
                                    // first one.
                                    names.append(", ");
                                }
                                names.append(productNames[i]);
                            }
                        }
                        ((AppCompatEditText) dialogAddLead.findViewById(R.id.add_lead_dialog_products_id)).setText(names.toString());
                        ((TextInputLayout) dialogAddLead.findViewById(R.id.add_lead_dialog_products_inputlayout_id)).setErrorEnabled(false);
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void showTheMessage(String message) {
        // The snackbar goes on the add-lead dialog while it is showing, because the dialog covers
        // the activity's view.
        if (dialogAddLead != null && dialogAddLead.isShowing()) {
            Snackbar.make(dialogAddLead.findViewById(R.id.add_lead_dialog_top_view), message, Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(findViewById(R.id.activity_leads_top_view), message, Snackbar.LENGTH_LONG).show();
        }
    }

    //================================================================ leads list

    @Override
    public void afterJaldiLeadsDownloadSuccess(ArrayList<JaldiLeadsDataModel> jaldiLeadsDataModels) {
        // Results that arrive after the activity has gone are ignored.
        if (!CommonFunc.isActivityPresent(this)) {
            return;
        }
        // The list is refilled in place so the adapter keeps reading the same list.
        jaldiLeadsDataModelsGlobal.clear();
        jaldiLeadsDataModelsGlobal.addAll(jaldiLeadsDataModels);
        leadsAdapter.notifyDataSetChanged();
        // An empty result shows the no-leads text in place of the list.
        if (jaldiLeadsDataModelsGlobal.isEmpty()) {
            ((AppCompatTextView) findViewById(R.id.activity_leads_alert_textview_id)).setText(getString(R.string.leads_no_leads));
            findViewById(R.id.activity_leads_alert_textview_id).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.activity_leads_alert_textview_id).setVisibility(View.GONE);
        }
    }

    /**
     * The list is emptied and the message shown in its place.
     */
    @Override
    public void afterJaldiLeadsDownloadFail(String message, String title, boolean isInternetError) {
        if (!CommonFunc.isActivityPresent(this)) {
            return;
        }
        // The old rows are cleared, so stale leads are not shown beside the error text.
        jaldiLeadsDataModelsGlobal.clear();
        leadsAdapter.notifyDataSetChanged();
        ((AppCompatTextView) findViewById(R.id.activity_leads_alert_textview_id)).setText(message);
        findViewById(R.id.activity_leads_alert_textview_id).setVisibility(View.VISIBLE);
    }

    //================================================================ add lead results

    @Override
    public void afterLeadAddsuccess(String message) {
        // String.valueOf shows "null" instead of throwing if the message is missing.
        Toast.makeText(this, String.valueOf(message), Toast.LENGTH_SHORT).show();
        // The form closes only on success.
        if (dialogAddLead != null && dialogAddLead.isShowing()) {
            dialogAddLead.dismiss();
        }
        // The list is fetched again so the new lead appears.
        jaldiLeadsPresentor.reqToGetTheJaldiLeadsFromTheServer(this, this, findViewById(R.id.activity_leads_top_view));
    }

    @Override
    public void afterLeadAddFail(String message, String title, boolean isInternetError) {
        CommonFunc.commonDialog(this, title, message, isInternetError, this, findViewById(R.id.activity_leads_top_view));
    }

    /**
     * All statuses are offered; the first one is selected.
     */
    @Override
    public void afterStatusModelDownlodeSuccess(ArrayList<StatusDataModel> statusDataModels) {
        // Statuses for a dialog that is already closed are dropped, and the next open requests
        // them again.
        if (dialogAddLead == null || !dialogAddLead.isShowing()) {
            return;
        }
        statusDataModelsGlobal.clear();
        statusDataModelsGlobal.addAll(statusDataModels);
        // The names are built in list order, so a spinner position matches an index in
        // statusDataModelsGlobal.
        String[] statuses = new String[statusDataModelsGlobal.size()];
        for (int i = 0; i < statuses.length; i++) {
            statuses[i] = statusDataModelsGlobal.get(i).getStatus();
        }
        ((LabelledSpinner) dialogAddLead.findViewById(R.id.add_lead_dialog_status)).setItemsArray(statuses);
        ((LabelledSpinner) dialogAddLead.findViewById(R.id.add_lead_dialog_status)).setDefaultErrorEnabled(false);
    }

    @Override
    public void afterStatusModelDownloadFail(String message, String title, boolean isInternetError) {
        CommonFunc.commonDialog(this, title, message, isInternetError, this, findViewById(R.id.activity_leads_top_view));
    }

    @Override
    public void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> productsDataModels) {
        // The list is stored even if the dialog has closed; openTheProductsChooser does that check
        // itself.
        productsDataModelsGlobal.clear();
        productsDataModelsGlobal.addAll(productsDataModels);
        openTheProductsChooser();
    }

    @Override
    public void afterProductsModelDownlodeFail(String message, String title, boolean isInternetError) {
        CommonFunc.commonDialog(this, title, message, isInternetError, this, findViewById(R.id.activity_leads_top_view));
    }

    /**
     * Updating a lead happens in UpdateLead, so these never come here.
     */
    @Override
    public void afterUpdateLeadSuccess(String message) {

    }

    /**
     * This method is left empty on purpose.
     */
    @Override
    public void afterUpdateLeadFail(String message, String title, boolean isInternetError) {

    }

    //================================================================ lead history

    @Override
    public void afterLeadHistoryDownloadSuccess(ArrayList<LeadsHistoryDataModel> leadsHistoryDataModels) {
        if (!CommonFunc.isActivityPresent(this)) {
            return;
        }
        // A new dialog is built for each history response, and closing it does not affect the
        // list.
        final Dialog dialogHistory = new Dialog(this, R.style.CustomDialog);
        dialogHistory.setCancelable(true);
        dialogHistory.setContentView(R.layout.lead_history_dialog);
        if (dialogHistory.getWindow() != null) {
            dialogHistory.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // For an empty history, the empty-history message is shown above an empty list.
        if (leadsHistoryDataModels.isEmpty()) {
            dialogHistory.findViewById(R.id.lead_history_dialog_alert_textview_id).setVisibility(View.VISIBLE);
        }
        RecyclerView recyclerView = dialogHistory.findViewById(R.id.lead_history_dialog_recycleview_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter keeps the list it is given and does not copy it.
        recyclerView.setAdapter(new LeadHistoryAdapter(leadsHistoryDataModels));
        dialogHistory.findViewById(R.id.lead_history_dialog_close_button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHistory.dismiss();
            }
        });
        dialogHistory.show();
    }

    @Override
    public void afterLeadHistoryDownloadFail(String message, String title, boolean isInternetError) {
        CommonFunc.commonDialog(this, title, message, isInternetError, this, findViewById(R.id.activity_leads_top_view));
    }

    //================================================================ progress

    @Override
    public void showProgressDialog() {
        // Nothing is shown once the activity has gone.
        if (!CommonFunc.isActivityPresent(this)) {
            return;
        }
        // The dialog is reused while it exists, and the isShowing check means repeated calls do
        // not show it twice.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Both the progress dialog and the swipe spinner end here, so any dismissal also finishes
        // a pull-to-refresh.
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.activity_leads_swipe_refresh_id);
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The dialog is set to null so the next showProgressDialog builds a new one.
            dialog = null;
        }
    }

    //================================================================ adapters

    /**
     * One row per lead: name, status, mobile, address and date added, with buttons for its history
     * and for updating its status.
     */
    class LeadsAdapter extends RecyclerView.Adapter<LeadsAdapter.LeadsHolder> {

        @NonNull
        @Override
        public LeadsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LeadsHolder(LayoutInflater.from(LeadsAct.this).inflate(R.layout.leads_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final LeadsHolder holder, int position) {
            // Each row reads the shared list at bind time.
            JaldiLeadsDataModel jaldiLeadsDataModel = jaldiLeadsDataModelsGlobal.get(position);
            holder.nameText.setText(jaldiLeadsDataModel.getLeadName());
            holder.statusText.setText(jaldiLeadsDataModel.getStatus());
            holder.mobileText.setText(jaldiLeadsDataModel.getLeadMobile());
            holder.addressText.setText(jaldiLeadsDataModel.getLeadAddress());
            holder.dateText.setText(jaldiLeadsDataModel.getCreatedOn());
            holder.historyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's position is read at click time, so the lead picked is the one the
                    // row shows now, even after the list has changed.
                    viewLeadsHistoryPresentor.reqToDOwnloadLeadHistory(LeadsAct.this, jaldiLeadsDataModelsGlobal.get(holder.getAdapterPosition()).getLeadID(),
                            LeadsAct.this, findViewById(R.id.activity_leads_top_view));
                }
            });
            holder.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // UpdateLead takes its title from the action and the lead from "LeadID".
                    Intent intent = new Intent(LeadsAct.this, UpdateLead.class);
                    intent.setAction(getString(R.string.leads_update_title));
                    // Only the lead's ID is passed; UpdateLead loads the rest of the lead itself.
                    intent.putExtra("LeadID", jaldiLeadsDataModelsGlobal.get(holder.getAdapterPosition()).getLeadID());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, which is why every refill is followed by
            // notifyDataSetChanged.
            return jaldiLeadsDataModelsGlobal.size();
        }

        class LeadsHolder extends RecyclerView.ViewHolder {
            AppCompatTextView nameText = null;
            AppCompatTextView statusText = null;
            AppCompatTextView mobileText = null;
            AppCompatTextView addressText = null;
            AppCompatTextView dateText = null;
            View historyButton = null;
            View updateButton = null;

            /**
             * The row's views are found once here instead of on every bind.
             */
            LeadsHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.leads_row_name_id);
                statusText = itemView.findViewById(R.id.leads_row_status_id);
                mobileText = itemView.findViewById(R.id.leads_row_mobile_id);
                addressText = itemView.findViewById(R.id.leads_row_address_id);
                dateText = itemView.findViewById(R.id.leads_row_date_id);
                historyButton = itemView.findViewById(R.id.leads_row_history_button_id);
                updateButton = itemView.findViewById(R.id.leads_row_update_button_id);
            }
        }
    }

    /**
     * One row per history entry: status, date and time, by whom, follow-up date (when set) and
     * remarks.
     */
    class LeadHistoryAdapter extends RecyclerView.Adapter<LeadHistoryAdapter.LeadHistoryHolder> {
        private ArrayList<LeadsHistoryDataModel> leadsHistoryDataModels = null;

        LeadHistoryAdapter(ArrayList<LeadsHistoryDataModel> leadsHistoryDataModels) {
            this.leadsHistoryDataModels = leadsHistoryDataModels;
        }

        @NonNull
        @Override
        public LeadHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LeadHistoryHolder(LayoutInflater.from(LeadsAct.this).inflate(R.layout.lead_history_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LeadHistoryHolder holder, int position) {
            LeadsHistoryDataModel leadsHistoryDataModel = leadsHistoryDataModels.get(position);
            holder.statusText.setText(leadsHistoryDataModel.getStatus());
            // Date and time are joined with a single space.
            holder.dateText.setText(leadsHistoryDataModel.getOnDate() + " " + leadsHistoryDataModel.getOnTime());
            holder.byText.setText(leadsHistoryDataModel.getUpdatedBy());
            // A null or empty follow-up date hides that line. The else branch sets it visible
            // again because a recycled row may have been hidden earlier.
            if (leadsHistoryDataModel.getFollowUpDate() == null || leadsHistoryDataModel.getFollowUpDate().isEmpty()) {
                holder.followUpLayout.setVisibility(View.GONE);
            } else {
                holder.followUpLayout.setVisibility(View.VISIBLE);
                holder.followUpText.setText(leadsHistoryDataModel.getFollowUpDate());
            }
            holder.remarksText.setText(leadsHistoryDataModel.getRemarks());
        }

        @Override
        public int getItemCount() {
            return leadsHistoryDataModels.size();
        }

        class LeadHistoryHolder extends RecyclerView.ViewHolder {
            AppCompatTextView statusText = null;
            AppCompatTextView dateText = null;
            AppCompatTextView byText = null;
            View followUpLayout = null;
            AppCompatTextView followUpText = null;
            AppCompatTextView remarksText = null;

            LeadHistoryHolder(View itemView) {
                super(itemView);
                statusText = itemView.findViewById(R.id.lead_history_row_status_id);
                dateText = itemView.findViewById(R.id.lead_history_row_date_id);
                byText = itemView.findViewById(R.id.lead_history_row_by_id);
                followUpLayout = itemView.findViewById(R.id.lead_history_row_follow_up_layout);
                followUpText = itemView.findViewById(R.id.lead_history_row_follow_up_id);
                remarksText = itemView.findViewById(R.id.lead_history_row_remarks_id);
            }
        }
    }
}
