/*
 * Tests RouteSelectionActivity, started with an intent shaped like the direct visit's route button
 * intent, with the second downloaded client as the destination. After a location fix the route
 * summary fills in. Tapping the select button must then finish the screen with RESULT_OK. The
 * result must carry a "distance1" string in kilometres, close to the straight-line distance. The
 * same string must head the summary and be stored as the route-distance preference, and the result
 * must also return the client as "dis_model".
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteSelectionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
        // The location permissions are granted before any screen is built, so the activity's
        // location requests are allowed from the start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // This fills the offline client table that the test reads its destination client from.
        AppTestSupport.downloadReferenceData();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** The route from the user to the client is drawn; selecting it returns its length and the client. */
    @Test
    public void selectedRouteReturnsItsDistanceAndTheClient() {
        // Index 1 picks the second stored client, so the client name checked at the end depends on
        // the order in which downloadReferenceData stores clients.
        CustomerDataModel client = new OfflineDatabase(app).getClientsFromDB().get(1);
        // as the direct visit's route button starts it
        Intent intent = new Intent(app, RouteSelectionActivity.class)
                .putExtra("currentUserLat", "12.9716").putExtra("currentUserLoc", "77.5946")
                .putExtra("clientLat", client.getLatitude()).putExtra("clientLog", client.getLongitude())
                .putExtra("customerDataModel", client);
        RouteSelectionActivity screen = Robolectric.buildActivity(RouteSelectionActivity.class, intent).setup().get();
        // The fix is fed after setup, at the same point passed as the user's extras, so the screen
        // has a current position to route from.
        AppTestSupport.feedLocation(12.9716, 77.5946);
        TextView summary = screen.findViewById(R.id.route_summary_txt);
        // Any text in the summary means the route answer has arrived and been drawn.
        idleUntil(() -> summary.getText().length() > 0);

        float[] metres = new float[1];
        // Location.distanceBetween writes the straight-line distance in metres into metres[0].
        // Below, that value is divided by 1000 and compared with a 0.05 tolerance, so the returned
        // route length must be within 50 m of the straight line.
        Location.distanceBetween(12.9716, 77.5946, Double.parseDouble(client.getLatitude()), Double.parseDouble(client.getLongitude()), metres);
        screen.findViewById(R.id.activity_routeselection_button_id).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String distance = shadowOf(screen).getResultIntent().getStringExtra("distance1");
        assertEquals(metres[0] / 1000, Double.parseDouble(distance), 0.05);
        // The summary must begin with exactly the returned distance text, not a reformatted
        // number.
        assertTrue(summary.getText().toString().startsWith(distance));
        assertEquals(distance, PreferenceUtils.getRouteDistance(app));
        CustomerDataModel returned = shadowOf(screen).getResultIntent().getParcelableExtra("dis_model");
        assertEquals("Green Leaf Stores", returned.getCustomerName());
    }
}
