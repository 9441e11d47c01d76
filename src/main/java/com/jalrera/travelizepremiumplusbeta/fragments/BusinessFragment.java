/*
 * Collects a new client's form, gets one high-accuracy location fix and queues the record for
 * upload. Tapping products asks the presenter to download the product list; its success callback
 * fills productsDataModelsGlobal and opens the chooser, which rewrites selectedProducts, the list
 * that validate and saveTheBusiness both read. Tapping save runs validate, then the permission
 * check, then shows the progress dialog and checks the location settings. Only when the settings
 * pass does getTheLocation request updates, and the first fix calls saveTheBusiness. The progress
 * dialog stays up across these asynchronous steps and is dismissed where the flow ends or in
 * onStop.
 */
package com.jalrera.travelizepremiumplusbeta.fragments;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.ProductsDataModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.DirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.BusinessAddProductsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.BusinessAddproductsPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.BusinessAddProductsView;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.BUsinessSaveService;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.ConstantUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Business tab of the main screen: a new client's details (name, contact person, mobile,
 * location) and the products of the business, chosen from the product list. Saving takes the
 * current location (turning location on first if needed; the system dialog's answer comes back
 * through NavigationActivity to OnGpsStatusChangeForBusiness), stores the record in the business
 * queue of OfflineDatabase and starts BUsinessSaveService, which posts it to PostAddBusiness.
 * <p>
 * The stored record is the JSON text of a flat map of strings, because the service reads it back
 * as a HashMap of form fields: UserId, FullName, ContactPerson, Phone, Location, Latitude,
 * Longitude and ProductList (the chosen products as JSON array text of {ProductID, ProductName}).
 */
public class BusinessFragment extends Fragment implements BusinessAddProductsView {

    /**
     * Root of the inflated layout; every field, input layout and snackbar anchor is looked up from
     * it, so onCreateView must have run before the other methods use it.
     */
    private View viewFragment = null;
    private BusinessAddProductsPresentor businessAddProductsPresentor = null;
    /**
     * Created in onCreateView; saveTheBusiness writes each record here before starting the upload
     * service.
     */
    private OfflineDatabase offlineDatabase = null;
    /**
     * Built lazily by showProgressDialog and set back to null on dismiss, so the next show builds
     * a new dialog for the current activity.
     */
    private Dialog dialogProgress = null;
    /**
     * The downloaded catalogue, replaced whole on each successful download; the chooser's indexes
     * refer to its order.
     */
    private ArrayList<ProductsDataModel> productsDataModelsGlobal = new ArrayList<>();
    /**
     * The user's picks, taken from productsDataModelsGlobal; an empty list fails validation, and
     * the list is cleared after a save.
     */
    private ArrayList<ProductsDataModel> selectedProducts = new ArrayList<>();
    /**
     * Created in getTheLocation and null until the first fix is requested, hence the null check in
     * onStop.
     */
    private FusedLocationProviderClient mFusedLocationClient = null;
    /**
     * Rebuilt by every settings check, so the request used for the fix is the one the settings
     * were checked against.
     */
    private LocationRequest locationRequest = null;

    /**
     * The first fix after a request saves the business; updates stop right away.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // An empty batch saves nothing and leaves the request running for the next batch.
            if (locationResult.getLocations().isEmpty()) {
                return;
            }
            // The batch is in time order, so the last entry is the newest fix.
            Location location = locationResult.getLocations().get(locationResult.getLocations().size() - 1);
            // Updates are stopped before saving, so each tap of save leads to a single fix.
            mFusedLocationClient.removeLocationUpdates(locationCallback);
            saveTheBusiness(location);
        }
    };

    public BusinessFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.fragment_business, container, false);
        // The presenter gets this fragment as its view and reports back through the after...
        // callbacks and the progress methods.
        businessAddProductsPresentor = new BusinessAddproductsPresentorImp(this);
        offlineDatabase = new OfflineDatabase(getActivity());

        viewFragment.findViewById(R.id.fragment_business_products_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser opens only after a download completes, so each tap fetches the
                // product list again.
                businessAddProductsPresentor.reqToDownlodeBusinessProducts(getActivity(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_top_view));
            }
        });
        viewFragment.findViewById(R.id.fragment_business_save_button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Form checks come before the permission check, so an incomplete form never raises
                // a permission prompt.
                if (validate()) {
                    // Permission is checked before the progress dialog is shown, so a refusal
                    // leaves no dialog open.
                    if (!PermissionUtils.checkLoactionPermission(getActivity())) {
                        PermissionUtils.openPermissionDialog(getActivity(), getString(R.string.business_location_permission));
                        return;
                    }
                    // The dialog is shown before the asynchronous check and stays up through the
                    // fix; the later steps dismiss it when they end.
                    showProgressDialog();
                    // true lets a failed check open the system dialog that turns location on.
                    checkForLocationSettings(true);
                }
            }
        });
        return viewFragment;
    }

    @Override
    public void onStop() {
        super.onStop();
        businessAddProductsPresentor.onStopMvp();
        if (mFusedLocationClient != null) {
            // With updates removed, a fix that arrives after the screen leaves cannot save; the
            // unfinished save is dropped and the user must tap save again.
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        dismissProgressDialog();
    }

    /**
     * The answer of the location-settings dialog, passed on by NavigationActivity. Either way the
     * settings are checked once more, without asking again: location on goes on to the fix, still
     * off ends with a message and nothing saved. Other request codes are not this fragment's, and
     * a fragment that is not on screen has no form to save.
     */
    public void OnGpsStatusChangeForBusiness(int resultCode, int requestCode) {
        if (requestCode != ConstantUtils.REQUEST_CHECK_SETTINGS_BUSINESS_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT || !isAdded()) {
            return;
        }
        // The progress dialog was dismissed before the system dialog opened, so it is shown again
        // for the second check.
        showProgressDialog();
        // false keeps a refusal from opening the system dialog over and over.
        checkForLocationSettings(false);
    }

    /**
     * Checks the fields in order and marks the first one that fails.
     */
    private boolean validate() {
        // Errors from the last attempt are cleared first, so only the field that fails now shows
        // one.
        clearTheErrors();
        if (textOf(R.id.fragment_business_client_name_id).isEmpty()) {
            ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_client_name_inputlayout_id)).setError("Please enter client name");
            return false;
        } else if (textOf(R.id.fragment_business_contact_person_id).isEmpty()) {
            ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_contact_person_inputlayout_id)).setError("Please enter contact person name");
            return false;
        } else if (textOf(R.id.fragment_business_mobile_id).isEmpty()) {
            ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_mobile_inputlayout_id)).setError("Please enter mobile no");
            return false;
        } else if (textOf(R.id.fragment_business_mobile_id).length() < 10) {
            ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_mobile_inputlayout_id)).setError("Please enter valid mobile no");
            // The length is that of the text without spaces: " 98765 4321" becomes "987654321", 9
            // characters, and fails here.
            return false;
        } else if (textOf(R.id.fragment_business_location_id).isEmpty()) {
            ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_location_inputlayout_id)).setError("Please enter location");
            return false;
        } else if (selectedProducts.isEmpty()) {
            ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_products_inputlayout_id)).setError("Please choose products");
            // Products are checked through selectedProducts, not the products field, because the
            // field holds only their names for display.
            return false;
        }
        return true;
    }

    /**
     * Turning each error off removes the message that validate set on that layout.
     */
    private void clearTheErrors() {
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_client_name_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_contact_person_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_mobile_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_location_inputlayout_id)).setErrorEnabled(false);
        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_products_inputlayout_id)).setErrorEnabled(false);
    }

    /**
     * The field's text, trimmed; the mobile number also loses its inner spaces.
     */
    private String textOf(int id) {
        // The same reader serves validation and the saved record, so the values stored are the
        // ones that passed validation.
        String text = ((AppCompatEditText) viewFragment.findViewById(id)).getText().toString().trim();
        // Example: " 98765 43210 " becomes "9876543210".
        return id == R.id.fragment_business_mobile_id ? text.replace(" ", "") : text;
    }

    /**
     * Location on goes on to the fix. Location off asks to turn it on (when askToTurnOn) through
     * the system dialog, started on the activity with this fragment's request code; otherwise it
     * ends with a message.
     */
    private void checkForLocationSettings(final boolean askToTurnOn) {
        // High accuracy is what the settings are checked against, and the same request is then
        // used for the fix.
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                        // The answer can arrive after the fragment has left its activity; then
                        // nothing more runs.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            // getResult throws a failed check as ApiException, so success goes on
                            // to the fix and any failure lands in the catch.
                            task.getResult(ApiException.class);
                            getTheLocation();
                        } catch (ApiException exception) {
                            // Dismissed before either branch, because both the system dialog and
                            // the message end this pass; OnGpsStatusChangeForBusiness shows it
                            // again.
                            dismissProgressDialog();
                            // Only RESOLUTION_REQUIRED can be fixed by the user through the system
                            // dialog; any other code ends with the message.
                            if (askToTurnOn && exception.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                                try {
                                    ((ResolvableApiException) exception).startResolutionForResult(getActivity(),
                                            ConstantUtils.REQUEST_CHECK_SETTINGS_BUSINESS_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT);
                                } catch (IntentSender.SendIntentException | ClassCastException e) {
                                    // The cast or the launch can fail; either way the user is told
                                    // location is off.
                                    showTheMessage(getString(R.string.business_location_off));
                                }
                            } else {
                                showTheMessage(getString(R.string.business_location_off));
                            }
                        }
                    }
                });
    }

    private void getTheLocation() {
        // checkForLocationSettings sets this before calling here; the fallback builds the same
        // high-accuracy request.
        if (locationRequest == null) {
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // Either fine or coarse permission is enough; with neither, the flow ends quietly after
        // the dialog is dismissed.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            dismissProgressDialog();
            return;
        }
        // A null looper makes the callbacks run on the calling thread's looper, here the main
        // thread.
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Stores the business in the queue (not yet attempted, keyed by the current time) and starts
     * the service that uploads the queue, then clears the form.
     */
    private void saveTheBusiness(Location location) {
        // A fix can arrive after the fragment is detached, when the activity and the views can no
        // longer be used.
        if (!isAdded()) {
            return;
        }
        try {
            // The products are turned into array text, so ProductList is a string like every other
            // value in the record.
            JSONArray productsJsonArray = new JSONArray();
            for (ProductsDataModel productsDataModel : selectedProducts) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ProductID", productsDataModel.getProductID());
                jsonObject.put("ProductName", productsDataModel.getProductName());
                productsJsonArray.put(jsonObject);
            }
            JSONObject business = new JSONObject();
            business.put("UserId", PreferenceUtils.getUserIdFromThePreference(getActivity()));
            business.put("FullName", textOf(R.id.fragment_business_client_name_id));
            business.put("ContactPerson", textOf(R.id.fragment_business_contact_person_id));
            business.put("Phone", textOf(R.id.fragment_business_mobile_id));
            business.put("Location", textOf(R.id.fragment_business_location_id));
            // Coordinates are stored as text, so they read back as strings like the rest of the
            // record.
            business.put("Latitude", String.valueOf(location.getLatitude()));
            business.put("Longitude", String.valueOf(location.getLongitude()));
            business.put("ProductList", productsJsonArray.toString());

            // Nothing is posted from here; the upload happens only in the service.
            offlineDatabase.addBusinessToDatabase(new DirectVisitModel(business.toString(), false, String.valueOf(CommonFunc.getCurrentSystemTimeStamp())));
            // The service is started after the write, so its read of the queue includes this
            // record.
            getActivity().startService(new Intent(getActivity(), BUsinessSaveService.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dismissProgressDialog();
        Toast.makeText(getActivity(), getString(R.string.business_saved), Toast.LENGTH_SHORT).show();
        // Clearing comes last because the record above reads the fields through textOf; clearing
        // earlier would store empty strings.
        clearTheForm();
    }

    private void clearTheForm() {
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_client_name_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_contact_person_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_mobile_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_location_id)).setText("");
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_products_id)).setText("");
        // Clearing the list as well as the field keeps validate from passing on products the user
        // can no longer see.
        selectedProducts.clear();
    }

    /**
     * Lets the user tick the products; OK keeps the ticked ones and lists their names in the field.
     */
    private void openTheProductsChooser() {
        // Both arrays follow the order of productsDataModelsGlobal, so a dialog index maps
        // straight to a product.
        final String[] productNames = new String[productsDataModelsGlobal.size()];
        final boolean[] checkedProducts = new boolean[productsDataModelsGlobal.size()];
        for (int i = 0; i < productNames.length; i++) {
            productNames[i] = productsDataModelsGlobal.get(i).getProductName();
            // IDs are compared by their string form, so earlier picks stay ticked even after a new
            // download has replaced the model objects.
            for (ProductsDataModel selected : selectedProducts) {
                if (String.valueOf(selected.getProductID()).equals(String.valueOf(productsDataModelsGlobal.get(i).getProductID()))) {
                    checkedProducts[i] = true;
                }
            }
        }
        new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
                .setTitle(getString(R.string.leads_choose_products))
                .setMultiChoiceItems(productNames, checkedProducts, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                        // Only the local array changes; selectedProducts is rebuilt only on OK, so
                        // dismissing the dialog keeps the old picks.
                        checkedProducts[which] = isChecked;
                    }
                })
                .setPositiveButton(getString(R.string.leads_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Rebuilt from scratch, so unticked products drop out.
                        selectedProducts.clear();
                        StringBuilder names = new StringBuilder();
                        for (int i = 0; i < checkedProducts.length; i++) {
                            if (checkedProducts[i]) {
                                selectedProducts.add(productsDataModelsGlobal.get(i));
                                // Example: ticks on "Tea" and "Coffee" give "Tea, Coffee".
                                if (names.length() > 0) {
                                    names.append(", ");
                                }
                                names.append(productNames[i]);
                            }
                        }
                        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_business_products_id)).setText(names.toString());
                        ((TextInputLayout) viewFragment.findViewById(R.id.fragment_business_products_inputlayout_id)).setErrorEnabled(false);
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void showTheMessage(String message) {
        // viewFragment is null before onCreateView, when there is no view to anchor the snackbar
        // to.
        if (viewFragment != null) {
            Snackbar.make(viewFragment.findViewById(R.id.fragment_business_top_view), message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> productsDataModels) {
        // The download can finish after the fragment has left; opening the chooser then would need
        // an activity it no longer has.
        if (!isAdded()) {
            return;
        }
        // Replaced rather than appended, so repeated taps do not duplicate rows in the chooser.
        productsDataModelsGlobal.clear();
        productsDataModelsGlobal.addAll(productsDataModels);
        openTheProductsChooser();
    }

    @Override
    public void afterProductsModelDownlodeFail(String message, String title, boolean isInternetError) {
        if (!isAdded()) {
            return;
        }
        CommonFunc.commonDialog(getActivity(), title, message, isInternetError, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_business_top_view));
    }

    @Override
    public void showProgressDialog() {
        // A dialog needs a live activity window; without one the call does nothing.
        if (getActivity() == null || !CommonFunc.isActivityPresent(getActivity())) {
            return;
        }
        if (dialogProgress == null) {
            dialogProgress = new Dialog(getActivity());
            dialogProgress.setCancelable(false);
            // A transparent window background leaves only the layout's loader visible.
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        // Guards against repeated calls, such as the second check after the system dialog.
        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Does nothing when no dialog has been built.
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            // Dropping the instance ties each dialog to the activity that was current when it was
            // built.
            dialogProgress = null;
        }
    }
}
