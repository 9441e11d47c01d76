/*
 * Shows the driving route between two points passed as string extras. onCreate inflates the layout
 * into SupportActivity's content area, parses the extras into startLatLng and endLatLng, and
 * requests the map. onMapReady stores the map, builds a Directions API URL, starts ReadTask,
 * centres the camera on the end point and adds Start and End markers. ReadTask downloads the JSON
 * in the background and hands it to ParserTask, whose parsed points become a blue polyline on the
 * map.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.model.DirectionsJSONParser;
import com.jalrera.travelizepremiumplusbeta.services.HttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RouteMapActivity extends SupportActivity implements OnMapReadyCallback {

    final String logTag = "RouteMapActivity";

    // Start and end locations
    LatLng startLatLng, endLatLng;

    /**
     * Set in onMapReady; addMarkers checks it for null.
     */
    GoogleMap map;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The screen's layout is inflated into the content_support container provided by
        // SupportActivity.
        RelativeLayout paretLayout = findViewById(R.id.content_support);

        getLayoutInflater().inflate(R.layout.activity_route_map, paretLayout);

        // The title is built from the ClientName extra, e.g. "X's Route", or "null's Route" if the
        // extra is absent.
        getSupportActionBar().setTitle(getIntent().getStringExtra("ClientName") + "'s Route");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(this);

        String startLat = getIntent().getStringExtra("StartLatitude");
        String startLng = getIntent().getStringExtra("StartLongitude");
        String endLat = getIntent().getStringExtra("EndLatitude");
        String endLng = getIntent().getStringExtra("EndLongitude");


        // Double.parseDouble throws on a null or non-numeric extra, so bad coordinates stop
        // onCreate here.
        startLatLng = new LatLng(Double.parseDouble(startLat), Double.parseDouble(startLng));
        endLatLng = new LatLng(Double.parseDouble(endLat), Double.parseDouble(endLng));


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {


        this.map = googleMap;

        // Getting URL to the Google Directions API
        String url = getMapsApiDirectionsUrl();
        ReadTask downloadTask = new ReadTask();

        // Start downloading json data from Google Directions API
        downloadTask.execute(url);

        // Zoom level 13 centred on the destination.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(endLatLng, 13F));

        addMarkers();

    }

    private void addMarkers() {
        if (map != null) {
            map.addMarker(new MarkerOptions().position(startLatLng).title("Start"));
            map.addMarker(new MarkerOptions().position(endLatLng).title("End"));
        }

    }

    /**
     * Builds the query in the order origin, destination, mode=driving, alternatives=true, key. For
     * example, a start of 12.9,77.6 gives "origin=12.9,77.6".
     */
    private String getMapsApiDirectionsUrl() {
        String origin = "origin=" + startLatLng.latitude + "," + startLatLng.longitude;
        String dest = "destination=" + endLatLng.latitude + "," + endLatLng.longitude;
        String key = "key=" + getString(R.string.google_maps_key);
        String sensor = "mode=driving";
        // alternatives=true asks for more than one route, so the parsed result can hold several
        // paths.
        String alternatives="alternatives=true";
        String params = origin + "&" + dest + "&" + sensor +"&"+alternatives+"&"+key;


        String url = "https://maps.googleapis.com/maps/api/directions/json?" + params;

        return url;

    }

    private class ReadTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... url) {
            // Stays empty on any download error; ParserTask's JSONObject("") then throws, routes
            // stays null, and nothing is drawn.
            String data = "";
            try {
                HttpConnection http = new HttpConnection();
                data = http.readUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Parsing runs in a second background task; its onPostExecute draws on the UI thread.
            new ParserTask().execute(result);
        }
    }

    class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            // Stays null when parsing throws, which onPostExecute treats as nothing to draw.
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // Parsing failed, nothing to draw
            if (result == null) {
                return;
            }
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            // Each route gets fresh points and lineOptions, so only the options built in the last
            // pass reach addPolyline; with three routes, only the third is drawn.
            for (int i = 0; i < result.size(); i++) {
                points = new ArrayList<>();
                lineOptions = new PolylineOptions();
                List<HashMap<String, String>> path = result.get(i);
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);
                    // Each point map holds "lat" and "lng" as strings; a missing key makes
                    // parseDouble throw.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);
                    points.add(position);
                }

                lineOptions.addAll(points);
                lineOptions.width(8);
                lineOptions.color(Color.BLUE);
            }

            // Null when the route list is empty, so no polyline is added.
            if (lineOptions != null) {
                map.addPolyline(lineOptions);
            }
        }
    }
}
