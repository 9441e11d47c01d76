/*
 * Tests the nearby-clients list, reached from a button in the client picker's toolbar. Each test
 * starts the stub server, logs in, stores the downloaded clients and grants fine-location
 * permission before opening the list at a fed phone position. The tests check which clients fall
 * within 10 km, the distance text each row shows, the address label built from the fix, and the
 * client returned when a row is tapped.
 */
package com.jalrera.travelizepremiumplusbeta.activitysforresults;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.feedLocation;
import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.logIn;
import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.startServer;
import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.stopServer;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.downloadClients;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.row;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyClientsTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = startServer();
        logIn();
        // Every test needs the stored clients and the location permission before the nearby list
        // is opened.
        downloadClients();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** The nearby list as the direct-visit and meeting screens open it (no extras), once the phone's fix at this place arrives. */
    private static NearbyClients openAt(double latitude, double longitude) {
        // The fix is fed both before the activity is built and after setup, so it is there
        // whichever moment the screen reads it.
        feedLocation(latitude, longitude);
        NearbyClients nearby = Robolectric.buildActivity(NearbyClients.class, new Intent(RuntimeEnvironment.getApplication(), NearbyClients.class)).setup().get();
        feedLocation(latitude, longitude);
        // Rows only exist once the adapter is attached, which happens after the fix arrives.
        idleUntil(() -> list(nearby).getAdapter() != null);
        return nearby;
    }

    private static RecyclerView list(Activity nearby) {
        return nearby.findViewById(R.id.activity_business_add_products_recycleview_id);
    }

    @Test
    public void theClientPickerOffersTheNearbyListAndAClientWithin10KmIsPicked() {
        ClientNameActForRes picker = Robolectric.buildActivity(ClientNameActForRes.class,
                new Intent(RuntimeEnvironment.getApplication(), ClientNameActForRes.class).putExtra("CalledElement", "DirectVisitMvp")).setup().get();
        ImageButton nearbyButton = null;
        // The nearby button is the toolbar ImageButton without a content description; if several
        // match, the last one is kept, and if none match the click below throws.
        for (View view : picker.findViewById(R.id.support_toolbar).getTouchables()) {
            if (view instanceof ImageButton && view.getContentDescription() == null) {
                nearbyButton = (ImageButton) view;
            }
        }
        nearbyButton.performClick();
        // The picker does not open the list itself: it finishes with a result whose NearbyClients
        // flag is true, so the test opens NearbyClients separately.
        assertTrue(picker.isFinishing());
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("NearbyClients", false));

        NearbyClients nearby = openAt(12.9716, 77.5946);
        assertEquals(Arrays.asList("Sunrise Traders", "Green Leaf Stores", "City Pharma"), texts(list(nearby), R.id.selection_row_textview_id));
        // Distances follow the row order, not size: 5.3 km comes before 5.1 km, so the list keeps
        // stored order and only filters.
        assertEquals(Arrays.asList("1.3 Kms", "5.3 Kms", "5.1 Kms"), texts(list(nearby), R.id.selection_distance_textview_id));
        TextView address = nearby.findViewById(R.id.activity_meeting_details_current_loc_address_id);
        // The address label shows the fix with six decimals and N/E suffixes, and may be filled
        // after the rows, hence the wait.
        idleUntil(() -> address.getText().toString().equals("Lat 12.971600 N, Lng 77.594600 E"));

        row(list(nearby), R.id.selection_row_textview_id, "Green Leaf Stores").performClick();
        assertTrue(nearby.isFinishing());
        CustomerDataModel picked = shadowOf(nearby).getResultIntent().getParcelableExtra("cust_model");
        // Tapping a row finishes the list and returns the client under "cust_model", here id 2.
        assertEquals(Integer.valueOf(2), picked.getCustomerID());
    }

    @Test
    public void onlyClientsUnder10KmAreListedWithTheirDistance() {
        // Metro Hardware is 9.92 km away, City Pharma 10.11 km.
        NearbyClients edge = openAt(12.9017, 77.6909);
        // Worked cutoff: at 9.92 km Metro Hardware is listed and shown rounded to "9.9 Kms", while
        // City Pharma at 10.11 km is left out.
        assertEquals(Arrays.asList("Metro Hardware"), texts(list(edge), R.id.selection_row_textview_id));
        assertEquals(Arrays.asList("9.9 Kms"), texts(list(edge), R.id.selection_distance_textview_id));

        // Half a metre from Sunrise Traders' door.
        NearbyClients door = openAt(12.9758045, 77.6062);
        assertEquals(Arrays.asList("Sunrise Traders", "Green Leaf Stores", "City Pharma"), texts(list(door), R.id.selection_row_textview_id));
        // Half a metre rounds to "0 Km", singular and without a decimal, while the other rows keep
        // the "Kms" form.
        assertEquals(Arrays.asList("0 Km", "6.1 Kms", "3.8 Kms"), texts(list(door), R.id.selection_distance_textview_id));
    }
}
