/*
 * Shows a map of the user's clients around their current position, with a seek bar (0 to 20) for
 * the search radius in kilometres and a switch that asks for all clients instead. Control runs
 * from onMapReady through the Google API client connection and a location settings check to
 * continuous fused location updates. Each location is stored in latLngMyLocTemp and sent with the
 * radius to the presenter. The presenter answers through onDownloadClientsLocationSuccess or
 * onDownloadClientsLocationFailure. A success redraws the radius circle and clusters the returned
 * clients as markers; tapping one opens its details, and untagged clients are listed in a separate
 * dialog.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.clustering.ClusterManager;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.fragments.ClientDetailsFrag;
import com.jalrera.travelizepremiumplusbeta.fragments.UnTaggedClients;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ClientsNearMapPresenter;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.ClientsNearMapPresenterImps;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ClientsNearMapViews;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;

import java.util.ArrayList;

public class ClientsNearMap extends SupportActivity implements View.OnClickListener, OnMapReadyCallback, ClientsNearMapViews {
    /**
     * Single progress dialog; null means none is open, and connectToGoogleApiClient only starts a
     * connection while it is null.
     */
    private Dialog dialog = null;
    private GoogleMap mMap;
    /**
     * Most recent device position from the location callback; it stays null until the first update
     * arrives, and drawCircle does nothing while it is null.
     */
    private LatLng latLngMyLocTemp = null;
    private ClientsNearMapPresenter clientsNearMapPresenter = null;
    /**
     * Clients from the last successful download; it is cleared and refilled on each success and
     * read by the marker click handler and the cluster manager.
     */
    private ArrayList<CustomerDataModel> nearestClientsGloble = new ArrayList<CustomerDataModel>();
    /**
     * Clients without a tag from the last download; it is passed to the UnTaggedClients dialog,
     * and the button that opens it shows only when this list is not empty.
     */
    private ArrayList<CustomerDataModel> unTagClientsGloble = new ArrayList<CustomerDataModel>();
    private GoogleApiClient googleApiClient = null;
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    private ClusterManager<CustomerDataModel> mClusterManager;

    /**
     * Every location in every update asks again for clients within the seek bar radius and draws
     * that circle, unless all clients are being shown.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Each location in the batch overwrites latLngMyLocTemp, so the last one in the list
            // is the position the rest of the screen uses.
            for (Location location : locationResult.getLocations()) {
                latLngMyLocTemp = new LatLng(location.getLatitude(), location.getLongitude());
                // The position is still stored while the switch is on, so turning it off can
                // search around the latest location.
                if (((Switch) findViewById(R.id.activity_clients_near_map_show_clients_switch_id)).isChecked()) {
                    continue;
                }
                int kms = ((SeekBar) findViewById(R.id.activity_clients_near_map_seekbar_id)).getProgress();
                // At 0 km no request is made, but the zero-radius circle below is still drawn.
                if (kms > 0) {
                    clientsNearMapPresenter.reqToGetNearestClientsFromPresenter(ClientsNearMap.this, kms, latLngMyLocTemp);
                }
                drawCircle(latLngMyLocTemp, kms);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentFrameLayout = (RelativeLayout) findViewById(R.id.content_support);
        // The screen's layout is inflated into the content area supplied by SupportActivity, so
        // all findViewById lookups below depend on it being added first.
        getLayoutInflater().inflate(R.layout.activity_clients_near_map, contentFrameLayout);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getSupportActionBar().setTitle("Nearest Clients");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientsNearMap.this.onBackPressed();
            }
        });
        // The title and up navigation are set and the action bar is then hidden, so in this state
        // the back arrow cannot be seen.
        getSupportActionBar().hide();
        // The presenter gets this activity as its view and reports back through the
        // ClientsNearMapViews callbacks.
        clientsNearMapPresenter = new ClientsNearMapPresenterImps(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_clients_near_map_id);
        // Location work starts only in onMapReady, because drawCircle, setMarker and clustering
        // all need mMap to exist.
        mapFragment.getMapAsync(this);
        findViewById(R.id.activity_clients_near_map_show_untag_clients_id).setOnClickListener(this);

        // setMin exists only from API 26; below that the bar's minimum is already 0, so the range
        // is 0 to 20 km with 5 as the start value either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((SeekBar) findViewById(R.id.activity_clients_near_map_seekbar_id)).setMin(0);
        }
        ((SeekBar) findViewById(R.id.activity_clients_near_map_seekbar_id)).setMax(20);
        ((SeekBar) findViewById(R.id.activity_clients_near_map_seekbar_id)).setProgress(5);


        ((SeekBar) findViewById(R.id.activity_clients_near_map_seekbar_id)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the latest value from onProgressChanged so the label can be set again when the
            // drag ends.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue;
                ((AppCompatTextView) findViewById(R.id.activity_clients_near_map_kms_textView_id)).setText("Clients Shown around " + progress + " Kms");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //get your values when user finished sliding here
                ((AppCompatTextView) findViewById(R.id.activity_clients_near_map_kms_textView_id)).setText("Clients Shown around " + progress + " Kms");
                // The search runs only when the finger lifts, not on every step of the drag, so
                // dragging from 5 to 12 requests once, with 12 km.
                if (seekBar.getProgress() == 0) {
                    Toast.makeText(ClientsNearMap.this, "No Clients found on 0 Kms", Toast.LENGTH_SHORT).show();
                } else {
                    clientsNearMapPresenter.reqToGetNearestClientsFromPresenter(ClientsNearMap.this, seekBar.getProgress(), latLngMyLocTemp);
                }
                // The new circle is added on top of the earlier ones; they are removed only when a
                // successful download clears the map.
                drawCircle(latLngMyLocTemp, seekBar.getProgress());
            }
        });

        ((Switch) findViewById(R.id.activity_clients_near_map_show_clients_switch_id)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Asks the presenter with 0 km and no location for the "Showing All Clients"
                    // mode and hides the radius controls.
                    clientsNearMapPresenter.reqToGetNearestClientsFromPresenter(ClientsNearMap.this, 0, null);
                    findViewById(R.id.activity_clients_near_map_seekbar_layout_id).setVisibility(View.GONE);
                    ((AppCompatTextView) findViewById(R.id.activity_clients_near_map_kms_textView_id)).setText("Showing All Clients");
                } else {
                    findViewById(R.id.activity_clients_near_map_seekbar_layout_id).setVisibility(View.VISIBLE);
                    // Turning the switch off resets the radius to 5 km and searches around the
                    // last known position. drawCircle skips drawing if no location has arrived
                    // yet.
                    clientsNearMapPresenter.reqToGetNearestClientsFromPresenter(ClientsNearMap.this, 5, latLngMyLocTemp);
                    ((SeekBar) findViewById(R.id.activity_clients_near_map_seekbar_id)).setProgress(5);
                    drawCircle(latLngMyLocTemp, 5);

                }
            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();
        // mFusedLocationClient is set only after the first run of getLastLocation, so on the first
        // start nothing happens here and updates begin later through onMapReady.
        if (mFusedLocationClient != null) {
            getLastLocation();
        }
    }

    @Override
    public void onStop() {
        // Updates stop while the activity is hidden and resume in onStart. This keeps the callback
        // from calling findViewById and the presenter while the activity is stopped.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onStop();
    }

    /**
     * Draws the search radius as a circle around the given point, taking the radius in kilometres
     * and converting it to metres for the map; a null point draws nothing.
     */
    private void drawCircle(LatLng latLngMyLocTemp, double kilomiters) {
        if (latLngMyLocTemp == null) {
            return;
        }
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(latLngMyLocTemp);
        // Map circles take their radius in metres, so 5 km gives 5 * 1000 = 5000 m.
        circleOptions.radius(kilomiters * 1000);
        circleOptions.strokeColor(Color.GREEN);
        circleOptions.fillColor(getResources().getColor(R.color.logo_colour_trns));
        circleOptions.strokeWidth(2);
        mMap.addCircle(circleOptions);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_clients_near_map_show_untag_clients_id:
                UnTaggedClients unTaggedClients = new UnTaggedClients();
                Bundle bundle = new Bundle();
                // Passes the untagged clients from the last successful download. Before any
                // download the list is empty, but the button is visible only after a success that
                // returned some.
                bundle.putParcelableArrayList("UN_TAG_CLIENTS", unTagClientsGloble);
                unTaggedClients.setArguments(bundle);
                unTaggedClients.show(getSupportFragmentManager(), unTaggedClients.getTag());
                break;
        }

    }

    /**
     * Markers added through setMarker, kept in the same order as nearestClientsGloble so that a
     * position in one list matches the same client in the other.
     */
    ArrayList<Marker> markers = new ArrayList<Marker>();

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The map's UI is set up first. Connecting comes next because the location flow draws on
        // this map.
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setBuildingsEnabled(true);
        connectToGoogleApiClient();
        // Finds the position of the tapped marker's tag in markers and opens the client at that
        // position in nearestClientsGloble. markersClustering later replaces this listener with
        // the cluster manager.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                for (int i = 0; i < markers.size(); i++) {
                    if (markers.get(i).getTag() == marker.getTag()) {
                        ClientDetailsFrag clientDetailsFrag = new ClientDetailsFrag();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("CLICKED_CLIENT", nearestClientsGloble.get(i));
                        clientDetailsFrag.setArguments(bundle);
                        clientDetailsFrag.show(getSupportFragmentManager(), clientDetailsFrag.getTag());
                        // Returning false lets the map go on with its default marker click
                        // behaviour after the dialog opens.
                        return false;
                    }
                }
                return false;
            }
        });

        // Enables the blue my-location layer only when at least one location permission is
        // granted; without it the map still works but shows no own-position dot.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
    }

    /**
     * Starts the connection only when the internet check passes, Play Services are available, and
     * no progress dialog is already open. The open-dialog check keeps a second map callback from
     * starting a second connection.
     */
    private void connectToGoogleApiClient() {
        if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.activity_clients_near_map_top_view_id))) {
            if (CommonFunc.isGooglePlayServicesAvailable(this)) {
                if (dialog == null) {
                    showProgressDialog();
                    connectGoogleApiClient();
                }
            }
        }
    }

    private void checkForLocationSettings() {
        // A default LocationRequest is built here and kept in the field, because getLastLocation,
        // including the call from onStart, passes this same request to requestLocationUpdates.
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow asks the settings check to offer the enable-location prompt every time
        // rather than letting the user opt out of it.
        builder.setAlwaysShow(true);
        SettingsClient client = LocationServices.getSettingsClient(this);
        client.checkLocationSettings(builder.build()).addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult throws ApiException when location settings do not meet the
                    // request, which sends control to the catch block below.
                    task.getResult(ApiException.class);
                    // Location updates start only when the permission and network checks both
                    // pass. If either fails, the progress dialog is closed and a dialog for the
                    // first failing check is shown.
                    if (PermissionUtils.checkLoactionPermission(ClientsNearMap.this) && NetworkUtils.isConnected(ClientsNearMap.this)) {
                        getLastLocation();
                    } else {
                        dismissProgressDialog();
                        if (!PermissionUtils.checkLoactionPermission(ClientsNearMap.this)) {
                            PermissionUtils.openPermissionDialog(ClientsNearMap.this, "Please grant location permission");
                        } else {
                            NetworkUtils.checkInternetAndOpenDialog(ClientsNearMap.this, ClientsNearMap.this, findViewById(R.id.activity_clients_near_map_top_view_id));
                        }
                    }
                } catch (ApiException exception) {
                    dismissProgressDialog();
                    // Status codes other than the two handled here only close the progress dialog.
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // RESOLUTION_REQUIRED means the user can switch location on, so
                                // the device's GPS settings are opened instead of showing an
                                // error.
                                NetworkUtils.openGpsSettings(ClientsNearMap.this);
                            } catch (ClassCastException e) {
                                CommonFunc.commonDialog(ClientsNearMap.this, getString(R.string.alert), "Google Maps settins exception", false, ClientsNearMap.this, findViewById(R.id.activity_clients_near_map_top_view_id));
                            }
                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(ClientsNearMap.this, "GPS not working", "GPS not working", false, ClientsNearMap.this, findViewById(R.id.activity_clients_near_map_top_view_id));
                            break;
                    }
                }

            }
        });
    }

    private void connectGoogleApiClient() {
        // The client uses only LocationServices.API. The settings check, and from it the location
        // updates, start only once the connection succeeds.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                checkForLocationSettings();
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                Toast.makeText(ClientsNearMap.this, "Google play service not responding... please refresh your mobile", Toast.LENGTH_LONG).show();
                // On failure the client reference is dropped and the dialog is closed, so dialog
                // is null again and a later call to connectToGoogleApiClient can retry.
                googleApiClient = null;
                dismissProgressDialog();
            }
        }).build();
        googleApiClient.connect();

    }

    /**
     * The lint warning is suppressed because the path from checkForLocationSettings checks the
     * permission before calling this.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);
    }

    /**
     * Adds a titled marker with the client id as its tag and records it in markers, so the click
     * handler in onMapReady can match it later.
     */
    public void setMarker(LatLng latLng, String title, String id) {
        MarkerOptions markerOptions = new MarkerOptions().title(title).position(latLng);
        Marker marker = mMap.addMarker(markerOptions);
        marker.setTag(id);
        markers.add(marker);

    }

    @Override
    public void showProgressDialog() {
        // The dialog is built once and reused until dismissProgressDialog clears it, and it is
        // shown only if it is not already showing, so repeated calls never stack dialogs.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Resetting to null makes the next showProgressDialog build a fresh dialog and lets
            // connectToGoogleApiClient start a new connection.
            dialog = null;
        }
    }

    @Override
    public void onDownloadClientsLocationFailure(String title, String message, boolean isServerError) {
        // After a failed download the untagged-clients button is hidden, because the list behind
        // it no longer matches the current search.
        findViewById(R.id.activity_clients_near_map_show_untag_clients_id).setVisibility(View.GONE);
        CommonFunc.commonDialog(ClientsNearMap.this, message, title, isServerError, ClientsNearMap.this, findViewById(R.id.activity_clients_near_map_top_view_id));
    }

    @Override
    public void onDownloadClientsLocationSuccess(ArrayList<CustomerDataModel> nearestClients, ArrayList<CustomerDataModel> sortedClientsNoTag) {
        System.out.println("-----vvvvvvvvvvvvvv----nearestClients------" + nearestClients.size() + "----sortedClientsNoTag-------" + sortedClientsNoTag.size());
        // The lists, every map shape and the marker records are all cleared first, so results from
        // an earlier radius do not stay on the map.
        nearestClientsGloble.clear();
        unTagClientsGloble.clear();
        mMap.clear();
        markers.clear();
        // mMap.clear also removed the radius circle, so it is drawn again with the current seek
        // bar value unless the all-clients switch is on.
        if (!((Switch) findViewById(R.id.activity_clients_near_map_show_clients_switch_id)).isChecked()) {
            drawCircle(latLngMyLocTemp, ((SeekBar) findViewById(R.id.activity_clients_near_map_seekbar_id)).getProgress());
        }
        nearestClientsGloble.addAll(nearestClients);
        unTagClientsGloble.addAll(sortedClientsNoTag);
        if (unTagClientsGloble.size() > 0) {
            findViewById(R.id.activity_clients_near_map_show_untag_clients_id).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.activity_clients_near_map_show_untag_clients_id).setVisibility(View.GONE);
        }
        markersClustering();
    }

    private void markersClustering() {
        // A new ClusterManager is made on each success, and the map listeners are pointed at it so
        // that camera moves and marker taps reach the new instance.
        mClusterManager = new ClusterManager<CustomerDataModel>(this, mMap);
        Log.d("map", "clusterManager==" + mClusterManager);
        mMap.setOnCameraIdleListener(mClusterManager);
        // This replaces the tag-matching marker listener set in onMapReady, so marker taps from
        // here on go through the cluster manager.
        mMap.setOnMarkerClickListener(mClusterManager);
        mMap.setOnInfoWindowClickListener(mClusterManager);
        for (int i = 0; i < nearestClientsGloble.size(); i++) {
            mClusterManager.addItem(nearestClientsGloble.get(i));
        }
        // cluster() makes the manager group and draw the items just added; without it they would
        // not appear until the next camera idle.
        mClusterManager.cluster();

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<CustomerDataModel>() {
            @Override
            public boolean onClusterItemClick(CustomerDataModel customerDataModel) {
                ClientDetailsFrag clientDetailsFrag = new ClientDetailsFrag();
                Bundle bundle = new Bundle();
                bundle.putParcelable("CLICKED_CLIENT", customerDataModel);
                clientDetailsFrag.setArguments(bundle);
                clientDetailsFrag.show(getSupportFragmentManager(), clientDetailsFrag.getTag());
                // Returning false leaves the click unconsumed, so the default marker handling
                // still runs after the details dialog opens.
                return false;
            }
        });

        // The camera zooms in on the device's position only when one is known. With the switch on
        // before any location arrives, the camera stays where it was.
        if (latLngMyLocTemp != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLngMyLocTemp)
                    .zoom(19)                   // Sets the zoom
                    .build(); // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

    }

}
