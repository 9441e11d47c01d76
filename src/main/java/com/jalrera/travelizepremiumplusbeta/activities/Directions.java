package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.model.DirectionsJSONParser;
import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.DirectionPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.DirectionPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.DirectionView;
import com.jalrera.travelizepremiumplusbeta.services.HttpConnection;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The route to a scheduled meeting's client. Started by MeetingDetails with the meeting under
 * "MEETING_MODEL" and the chosen mode of travel under "MOT" (name) and "MOT_Id".
 *
 * One location fix gives the user's position (a mock fix is refused); the map then shows the user,
 * the client and the driving route between them. The route button takes a fresh fix and there
 * starts the meeting's route and, once started, ends it (DirectionPresentor, which labels it
 * "Start Route" or "End Route"); when the route has ended MeetingStatus opens for the meeting.
 * The navigate button hands the client's position to a maps app.
 */
public class Directions extends SupportActivity implements View.OnClickListener, OnMapReadyCallback, DirectionView {

    private GoogleMap mMap = null;
    private Dialog dialog = null;
    private DirectionPresentor directionPresentor = null;
    private LatLng latLngMyLocTemp = null;
    private LatLng latLngClientLocTemp = null;
    private boolean isMockLocEnabled = false;
    // Set by the route button: the next fix starts or ends the route there.
    private boolean isGettingLocForRoute = false;

    private GoogleApiClient googleApiClient = null;
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    private DownloadTask downloadTask = null;

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Each lookup takes one fix: updates are removed after the first one is handled.
            for (Location location : locationResult.getLocations()) {
                if (Build.VERSION.SDK_INT >= 18) {
                    isMockLocEnabled = location.isFromMockProvider();
                }
                stopLocationUpdates();
                if (!isMockLocEnabled) {
                    latLngMyLocTemp = new LatLng(location.getLatitude(), location.getLongitude());
                    if (isGettingLocForRoute) {
                        isGettingLocForRoute = false;
                        directionPresentor.OnMapButtonClickHappened(Directions.this, latLngMyLocTemp, latLngClientLocTemp, getTheMeetingModel().getMeetingID(),
                                getIntent().getStringExtra("MOT"), getTheMeetingModel().getFullName(), isMockLocEnabled, getIntent().getIntExtra("MOT_Id", 0));
                    } else {
                        showTheRoute();
                    }
                } else {
                    isGettingLocForRoute = false;
                    dismissProgressDialog();
                    Toast.makeText(Directions.this, "Please disable fake location", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    };

    private MeetingModel getTheMeetingModel() {
        return (MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentFrameLayout = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_directions, contentFrameLayout);
        getSupportActionBar().setTitle(getTheMeetingModel().getFullName() + "'s direction");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The client's position comes from the meeting; MeetingDetails parses the same values.
        latLngClientLocTemp = new LatLng(Double.parseDouble(getTheMeetingModel().getLatitude()), Double.parseDouble(getTheMeetingModel().getLongitude()));

        findViewById(R.id.activity_direction_button_id).setOnClickListener(this);
        findViewById(R.id.activity_direction_navigat_float_button).setOnClickListener(this);

        directionPresentor = new DirectionPresentorImp(this);
        directionPresentor.getTheButtontext(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_direction_maps_id);
        mapFragment.getMapAsync(this);
    }

    /**
     * The location lookup starts once the map exists, because the route is drawn on it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.addMarker(new MarkerOptions().position(latLngClientLocTemp).title(getTheMeetingModel().getFullName())
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngClientLocTemp, 13F));
        connectToGoogleApiClient();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopLocationUpdates();
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadTask.cancel(true);
        }
        if (directionPresentor != null) {
            directionPresentor.onStopMvpPresentor();
        }
        dismissProgressDialog();
    }

    /**
     * Starts the lookup only when online and when Play Services is available. A non-null dialog
     * means a lookup is already running.
     */
    private void connectToGoogleApiClient() {
        if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.activity_direction_content))) {
            if (CommonFunc.isGooglePlayServicesAvailable(this)) {
                if (dialog == null) {
                    showProgressDialog();
                    connectGoogleApiClient();
                }
            }
        }
    }

    private void connectGoogleApiClient() {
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
                Toast.makeText(Directions.this, "Google play service not responding... please refresh your mobile", Toast.LENGTH_LONG).show();
                googleApiClient = null;
                dismissProgressDialog();
            }
        }).build();
        googleApiClient.connect();
    }

    private void checkForLocationSettings() {
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    task.getResult(ApiException.class);
                    if (PermissionUtils.checkLoactionPermission(Directions.this) && NetworkUtils.isConnected(Directions.this)) {
                        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(Directions.this);
                        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                    } else {
                        dismissProgressDialog();
                        if (!PermissionUtils.checkLoactionPermission(Directions.this)) {
                            PermissionUtils.openPermissionDialog(Directions.this, "Please grant location permission");
                        } else {
                            NetworkUtils.checkInternetAndOpenDialog(Directions.this, Directions.this, findViewById(R.id.activity_direction_content));
                        }
                    }
                } catch (ApiException e) {
                    dismissProgressDialog();
                    switch (e.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            NetworkUtils.openGpsSettings(Directions.this);
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(Directions.this, "GPS not working", getString(R.string.justErrorCode) + " 87", false,
                                    Directions.this, findViewById(R.id.activity_direction_content));
                            break;
                    }
                }
            }
        });
    }

    private void stopLocationUpdates() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
    }

    /**
     * Marks the user's position and asks for the driving route to the client.
     */
    private void showTheRoute() {
        mMap.addMarker(new MarkerOptions().position(latLngMyLocTemp).title("You are here")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngMyLocTemp, 13F));

        String url = "https://maps.googleapis.com/maps/api/directions/json?origin=" + latLngMyLocTemp.latitude + "," + latLngMyLocTemp.longitude
                + "&destination=" + latLngClientLocTemp.latitude + "," + latLngClientLocTemp.longitude
                + "&units=metric&mode=driving&key=" + getString(R.string.google_maps_key);
        downloadTask = new DownloadTask();
        downloadTask.execute(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_direction_button_id:
                if (latLngMyLocTemp == null) {
                    // No usable fix yet: ask for one again.
                    Toast.makeText(this, "Getting your location, please wait", Toast.LENGTH_SHORT).show();
                    connectToGoogleApiClient();
                } else if (!isMockLocEnabled) {
                    // The route starts or ends where the user is now, as MeetingLocEndActivity takes it.
                    isGettingLocForRoute = true;
                    connectToGoogleApiClient();
                } else {
                    Toast.makeText(this, "Please disable fake location", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.activity_direction_navigat_float_button:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + latLngClientLocTemp.latitude + ","
                            + latLngClientLocTemp.longitude + "(" + getTheMeetingModel().getFullName() + ")"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No maps app found", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void setTheButtonText(String buttonText) {
        ((AppCompatButton) findViewById(R.id.activity_direction_button_id)).setText(buttonText);
    }

    @Override
    public void performStartRoute(String message) {
        // The button now ends the route. As in SkipDirection, the start-geofence broadcast carries
        // the meeting's latitude and longitude strings.
        directionPresentor.getTheButtontext(this);
        Intent intent = new Intent("GEO_FENCE_BROADCAST_ACTION");
        intent.putExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE", true);
        intent.putExtra("LAT", getTheMeetingModel().getLatitude());
        intent.putExtra("LNG", getTheMeetingModel().getLongitude());
        sendBroadcast(intent);
        Toast.makeText(this, String.valueOf(message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void performStartRouteFail(String message, String title, boolean isInternetError) {
        CommonFunc.commonDialog(this, title, message, isInternetError, this, findViewById(R.id.activity_direction_content));
    }

    @Override
    public void performEndRoute(String message) {
        Intent intent = new Intent(Directions.this, MeetingStatus.class);
        intent.putExtra("MEETING_MODEL", getTheMeetingModel());
        startActivity(intent);
    }

    @Override
    public void performEndRouteFail(String message, String title, boolean isInternetError) {
        CommonFunc.commonDialog(this, title, message, isInternetError, this, findViewById(R.id.activity_direction_content));
    }

    @Override
    public void showProgressDialog() {
        // Not cancelable: only dismissProgressDialog closes it.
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
            dialog = null;
        }
    }

    /**
     * Fetches and parses the directions off the main thread, then draws the first route and shows
     * its length. A failed fetch or parse draws nothing.
     */
    class DownloadTask extends AsyncTask<String, Void, List<List<HashMap<String, String>>>> {

        private long distanceInMetres = 0;

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... url) {
            try {
                String data = new HttpConnection().readUrl(url[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                List<List<HashMap<String, String>>> routes = parser.parse(new JSONObject(data));
                if (parser.distance.get(0) != null) {
                    distanceInMetres = parser.distance.get(0);
                }
                return routes;
            } catch (Exception e) {
                Log.d("Directions", e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> routes) {
            dismissProgressDialog();
            if (routes == null || routes.isEmpty()) {
                return;
            }
            ArrayList<LatLng> points = new ArrayList<>();
            for (HashMap<String, String> point : routes.get(0)) {
                points.add(new LatLng(Double.parseDouble(point.get("lat")), Double.parseDouble(point.get("lng"))));
            }
            mMap.addPolyline(new PolylineOptions().addAll(points).width(10).color(Color.parseColor("#1E90FF")));
            ((TextView) findViewById(R.id.activity_direction_summary_txt)).setText(String.format("%.2f", distanceInMetres * 0.001d) + " Km");
        }
    }
}
