/*
 * Stand-in for com.varshavikshith.commonplacepicker.PlacePickMap (a map-based place-picker
 * library Activity). The library is not served by any registry reachable here, and a map needs
 * Google Play services on the device, so this is a small working screen with views built in code
 * (no resources).
 *
 * Callers (AddmeetingAct, DirectvisitMvp, ClientNameActForRes, NearbyClients) start it for a result
 * with the extra "GOOGLE_MAPS_KEY" (not needed here). It opens on the device's last known location
 * (LocationManager), lets the user edit the latitude, longitude and address, and on confirm returns
 * RESULT_OK with exactly the extras the callers read:
 *   "SELECT_LOCATION_LATITUDE" (double), "SELECT_LOCATION_LONGITUDE" (double),
 *   "PLACE_PICKER_ADDRESS" (String).
 * An empty address is looked up with android.location.Geocoder when available; otherwise the
 * address is "lat, lng". Back or Cancel returns RESULT_CANCELED.
 */
package com.varshavikshith.commonplacepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

public class PlacePickMap extends Activity {

    private static final String EXTRA_LATITUDE = "SELECT_LOCATION_LATITUDE";
    private static final String EXTRA_LONGITUDE = "SELECT_LOCATION_LONGITUDE";
    private static final String EXTRA_ADDRESS = "PLACE_PICKER_ADDRESS";

    private EditText latitudeEdit;
    private EditText longitudeEdit;
    private EditText addressEdit;
    private Button findAddressButton;
    private Button selectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a place");

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        TextView heading = new TextView(this);
        heading.setText("Pick a place");
        heading.setTextSize(20);
        layout.addView(heading);

        latitudeEdit = addField(layout, "Latitude",
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        longitudeEdit = addField(layout, "Longitude",
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        addressEdit = addField(layout, "Address",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        findAddressButton = new Button(this);
        findAddressButton.setText("Find address");
        findAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookUpAddress(false);
            }
        });
        layout.addView(findAddressButton);

        selectButton = new Button(this);
        selectButton.setText("Select this location");
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookUpAddress(true);
            }
        });
        layout.addView(selectButton);

        Button cancelButton = new Button(this);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(cancelButton);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);

        Location location = getLastKnownLocation();
        if (location != null) {
            latitudeEdit.setText(String.valueOf(location.getLatitude()));
            longitudeEdit.setText(String.valueOf(location.getLongitude()));
            lookUpAddress(false);
        }
    }

    private EditText addField(LinearLayout layout, String label, int inputType) {
        TextView labelView = new TextView(this);
        labelView.setText(label);
        layout.addView(labelView);
        EditText editText = new EditText(this);
        editText.setInputType(inputType);
        layout.addView(editText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    /**
     * The newest last known fix among the enabled-or-not providers, or null when there is none or
     * location permission is missing.
     */
    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location;
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (RuntimeException e) {
                location = null;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Reads the typed position and, off the main thread, reverse-geocodes it when the address is
     * empty (or always, for the "Find address" button). With returnResult the screen then closes
     * with RESULT_OK.
     */
    private void lookUpAddress(final boolean returnResult) {
        final double latitude;
        final double longitude;
        try {
            latitude = Double.parseDouble(latitudeEdit.getText().toString().trim());
            longitude = Double.parseDouble(longitudeEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Enter a valid latitude and longitude", Toast.LENGTH_SHORT).show();
            return;
        }
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            Toast.makeText(this, "Enter a valid latitude and longitude", Toast.LENGTH_SHORT).show();
            return;
        }
        final String typedAddress = addressEdit.getText().toString().trim();
        if (returnResult && !typedAddress.isEmpty()) {
            finishWithResult(latitude, longitude, typedAddress);
            return;
        }
        findAddressButton.setEnabled(false);
        selectButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String found = reverseGeocode(latitude, longitude);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        findAddressButton.setEnabled(true);
                        selectButton.setEnabled(true);
                        String address = found != null ? found : latitude + ", " + longitude;
                        if (returnResult) {
                            finishWithResult(latitude, longitude, address);
                        } else {
                            addressEdit.setText(address);
                        }
                    }
                });
            }
        }).start();
    }

    private String reverseGeocode(double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(address.getAddressLine(i));
            }
            return builder.length() > 0 ? builder.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void finishWithResult(double latitude, double longitude, String address) {
        Intent data = new Intent();
        data.putExtra(EXTRA_LATITUDE, latitude);
        data.putExtra(EXTRA_LONGITUDE, longitude);
        data.putExtra(EXTRA_ADDRESS, address);
        setResult(RESULT_OK, data);
        finish();
    }
}
