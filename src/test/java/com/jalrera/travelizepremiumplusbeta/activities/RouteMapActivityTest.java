/*
 * Checks that a row's map button on the day's visits screen starts RouteMapActivity, and that the
 * screen, built from that same intent, names the route after the client and draws one polyline.
 * The test waits for the map fragment's async callback and the directions answer. It then checks
 * that the line starts at the check-in point and ends at the client's point.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A visit's route (RouteMapActivity), opened from a row of the day's visits. */
@RunWith(RobolectricTestRunner.class)
public class RouteMapActivityTest {

    /**
     * A fresh stub backend is started before each test and stopped after it, so no test sees
     * another's data.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        ClaimDay.logIn();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void aVisitsRouteIsDrawnFromTheDirectionsAnswer() {
        ClaimDay.recordToday("Indiranagar, Bengaluru");
        ClaimsVisitDetailsAct day = ClaimDay.openTodaysVisits(2).get();
        ClaimDay.row(day, 0).findViewById(R.id.view_map_button).performClick();
        // Robolectric only records the start, so the test builds the activity itself from this
        // intent and the map screen reads the extras the row put in.
        Intent route = shadowOf(day).getNextStartedActivity();
        assertEquals(RouteMapActivity.class.getName(), route.getComponent().getClassName());

        RouteMapActivity screen = Robolectric.buildActivity(RouteMapActivity.class, route).setup().get();
        assertEquals("Sunrise Traders's Route", screen.getSupportActionBar().getTitle());
        // A one-element array lets the callback lambda, which can only capture effectively final
        // locals, hand the map back.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync answers later, so the test idles until the map exists and the directions
        // answer has drawn exactly one polyline.
        AppTestSupport.idleUntil(() -> map[0] != null && map[0].getPolylines().size() == 1);

        List<LatLng> line = map[0].getPolylines().get(0).getPoints();
        // The ClaimDay strings are parsed so the check is numeric; 1e-5 degrees is about 1.1 m of
        // latitude.
        assertEquals(Double.parseDouble(ClaimDay.CHECK_IN_LAT), line.get(0).latitude, 1e-5);
        assertEquals(Double.parseDouble(ClaimDay.CHECK_IN_LNG), line.get(0).longitude, 1e-5);
        assertEquals(Double.parseDouble(ClaimDay.CLIENT_LAT), line.get(line.size() - 1).latitude, 1e-5);
        assertEquals(Double.parseDouble(ClaimDay.CLIENT_LNG), line.get(line.size() - 1).longitude, 1e-5);
    }
}
