/*
 * Drives the client picker screen under Robolectric against a stub backend. Each test starts the
 * server and logs in, usually stores the downloaded clients, and opens the picker the way the
 * direct-visit screen does. It then searches, taps rows, tags locations or refreshes, and checks
 * the rows, the result intent and the offline database. Tagging goes through the shared
 * place-picker helper, whose result is fed back to the picker before the test waits for it to
 * finish. Tagging tests first grant fine-location permission and mark the user as checked in; one
 * test stops the server and drops the network to reach the offline alerts.
 */
package com.jalrera.travelizepremiumplusbeta.activitysforresults;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.SearchView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.logIn;
import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.startServer;
import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.stopServer;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.downloadClients;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.hasText;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.pickPlace;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.row;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.shownAlertMessage;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.text;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientPickTest {

    /**
     * Set to null by the offline test once it has stopped the server itself, so tearDown does not
     * stop it a second time.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Each test begins with the stub server running and the user logged in, before anything is
        // downloaded or opened.
        server = startServer();
        logIn();
    }

    @After
    public void tearDown() {
        if (server != null) {
            stopServer(server);
        }
    }

    /** The picker as the direct-visit screen opens it. */
    private static ClientNameActForRes openPicker() {
        // The CalledElement extra is the one the direct-visit screen passes, so the picker behaves
        // as it does there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientNameActForRes.class).putExtra("CalledElement", "DirectVisitMvp");
        ClientNameActForRes picker = Robolectric.buildActivity(ClientNameActForRes.class, intent).setup().get();
        // The rows are only there once an adapter is attached, so the looper is idled until then
        // instead of trusting setup() alone.
        idleUntil(() -> list(picker).getAdapter() != null);
        // Drains the started-activity queue so that later getNextStartedActivity calls see only
        // what the picker itself starts; the null check after the first tag tap relies on this.
        while (shadowOf(picker).getNextStartedActivity() != null) {
            // the screens started before this one (the login's splash) are left behind
        }
        return picker;
    }

    private static RecyclerView list(Activity picker) {
        return picker.findViewById(R.id.activity_business_add_products_recycleview_id);
    }

    @Test
    public void searchByNameOrMobileThenPickAClient() {
        downloadClients();
        ClientNameActForRes picker = openPicker();
        // The five clients the download waits for, in the order they are stored.
        assertEquals(Arrays.asList("Sunrise Traders", "Green Leaf Stores", "Metro Hardware", "City Pharma", "Lakeview Bakery"),
                texts(list(picker), R.id.selection_row_textview_id));

        SearchView search = picker.findViewById(R.id.activity_business_add_products_searchview_id);
        // "LEAF" in capitals still matches "Green Leaf Stores", so the filter ignores case;
        // passing false filters without submitting the query.
        search.setQuery("LEAF", false);
        assertEquals(Arrays.asList("Green Leaf Stores"), texts(list(picker), R.id.selection_row_textview_id));
        // A run of digits filters by mobile number; only City Pharma's number contains it.
        search.setQuery("97412", false);
        assertEquals(Arrays.asList("City Pharma"), texts(list(picker), R.id.selection_row_textview_id));

        // Tapping a tagged row returns at once: RESULT_OK plus the whole client parcelled under
        // "cust_model", here id 4 with its latitude kept as a six-decimal string.
        row(list(picker), R.id.selection_row_textview_id, "City Pharma").performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        CustomerDataModel picked = shadowOf(picker).getResultIntent().getParcelableExtra("cust_model");
        assertEquals(Integer.valueOf(4), picked.getCustomerID());
        assertEquals("12.978400", picked.getLatitude());
    }

    @Test
    public void anUntaggedClientIsOnlyOfferedTagging() {
        downloadClients();
        ClientNameActForRes picker = openPicker();
        // A row whose location is tagged offers "Re-tag"; an untagged one offers "Tag".
        assertEquals("Re-tag", text(row(list(picker), R.id.selection_row_textview_id, "Sunrise Traders"), R.id.selection_row_tag_textview));
        assertEquals("Tag", text(row(list(picker), R.id.selection_row_textview_id, "Lakeview Bakery"), R.id.selection_row_tag_textview));

        row(list(picker), R.id.selection_row_textview_id, "Lakeview Bakery").performClick();
        // Tapping an untagged row returns nothing and instead raises an alert naming the client;
        // its negative button dismisses it and the picker stays open.
        assertEquals("Lakeview Bakery's location is not tagged. Please tag to continue.", shownAlertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(picker.isFinishing());
    }

    @Test
    public void taggingAClientSendsThePickedPlaceAndReturnsIt() {
        OfflineDatabase db = downloadClients();
        // The permission lets the tag button get past the location check to the check-in check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ClientNameActForRes picker = openPicker();
        View tag = row(list(picker), R.id.selection_row_textview_id, "Lakeview Bakery").findViewById(R.id.selection_row_tag_loc_button);
        tag.performClick();
        // Before check-in, the tap only shows the please_check_in text, and no place picker is
        // started.
        idleUntil(() -> hasText(picker.getWindow().getDecorView(), picker.getString(R.string.please_check_in)));
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Storing a check-in time (current millis as a string) lets the second tap start the place
        // picker.
        PreferenceUtils.setUserHasCheckedIn(picker, String.valueOf(System.currentTimeMillis()));
        tag.performClick();
        pickPlace(picker, "13.0358", "77.597", "Hebbal Lake Road, Bengaluru");
        // The picker finishes only after the tag post has been answered, hence the wait instead of
        // an immediate assertion.
        idleUntil(picker::isFinishing);
        CustomerDataModel tagged = shadowOf(picker).getResultIntent().getParcelableExtra("cust_model");
        assertEquals("Lakeview Bakery", tagged.getCustomerName());
        assertEquals("13.0358", tagged.getLatitude());
        assertEquals("77.597", tagged.getLongitude());
        assertEquals("Hebbal Lake Road, Bengaluru", tagged.getLocation());
        // The new place is written to the offline database as well as returned in the result.
        CustomerDataModel stored = stored(db, "Lakeview Bakery");
        assertEquals("13.0358", stored.getLatitude());
        assertEquals("Hebbal Lake Road, Bengaluru", stored.getLocation());
    }

    @Test
    public void pullToRefreshInsertsUpdatesAndDeletesByFlag() throws Exception {
        ClientNameActForRes picker = openPicker();
        // Without downloadClients nothing is stored, so the list starts empty until a refresh.
        assertEquals(0, list(picker).getAdapter().getItemCount());
        picker.onRefresh();
        // A refresh yields six rows, one more than the five the download stores, the extra being
        // Old Town Traders.
        idleUntil(() -> list(picker).getAdapter().getItemCount() == 6);
        assertEquals(Arrays.asList("Sunrise Traders", "Green Leaf Stores", "Metro Hardware", "City Pharma", "Lakeview Bakery", "Old Town Traders"),
                texts(list(picker), R.id.selection_row_textview_id));

        // Meanwhile a client is added and another re-tagged on the server, from other phones.
        ApiUtils.getAPIService("https://accounts.example/premiumplusbetaclient/api/user/PostAddClients/")
                .postAddTheNewClient("Hill View Cafe", "9986655443", "", "Malleshwaram, Bengaluru", "1", "1001", "Anil", "13.0035", "77.5710").execute();
        // Re-tags client ID "1", which the final assertion reads back as Sunrise Traders' new
        // location.
        ApiUtils.getAPIService("https://accounts.example/premiumplusbetaclient/api/user/PostTagClient/")
                .postToTagTheClient("Brigade Road, Bengaluru", "77.6070", "12.9719", "1", "1001").execute();
        // The second refresh adds Hill View Cafe at the end, no longer lists Old Town Traders, and
        // keeps the other rows in order.
        picker.onRefresh();
        idleUntil(() -> texts(list(picker), R.id.selection_row_textview_id).contains("Hill View Cafe"));
        assertEquals(Arrays.asList("Sunrise Traders", "Green Leaf Stores", "Metro Hardware", "City Pharma", "Lakeview Bakery", "Hill View Cafe"),
                texts(list(picker), R.id.selection_row_textview_id));
        assertEquals("Brigade Road, Bengaluru", text(row(list(picker), R.id.selection_row_textview_id, "Sunrise Traders"), R.id.selection_location_textview_id));
    }

    @Test
    public void aTagTheServerRefusesShowsItsReasonAndReturnsNothing() {
        ClientNameActForRes picker = openPicker();
        picker.onRefresh();
        idleUntil(() -> list(picker).getAdapter().getItemCount() == 6);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission and check-in are set before the tap so it goes straight to the place picker.
        PreferenceUtils.setUserHasCheckedIn(picker, String.valueOf(System.currentTimeMillis()));

        // Old Town Traders is only listed after the refresh, which is why this test refreshes
        // instead of calling downloadClients.
        row(list(picker), R.id.selection_row_textview_id, "Old Town Traders").findViewById(R.id.selection_row_tag_loc_button).performClick();
        pickPlace(picker, "12.9701", "77.5779", "Avenue Road, Bengaluru");
        // The server's refusal text is shown as the alert message; the picker stays open and
        // returns no result.
        idleUntil(() -> "This client is no longer active".equals(shownAlertMessage()));
        assertFalse(picker.isFinishing());
        // A fresh OfflineDatabase reads the same stored rows, showing the refused tag left the old
        // location in place.
        assertEquals("Chickpet, Bengaluru", stored(new OfflineDatabase(picker), "Old Town Traders").getLocation());
    }

    @Test
    public void withoutNetworkTagAndRefreshShowTheNoInternetAlert() {
        OfflineDatabase db = downloadClients();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceUtils.setUserHasCheckedIn(RuntimeEnvironment.getApplication(), String.valueOf(System.currentTimeMillis()));
        ClientNameActForRes picker = openPicker();
        // The test stops the server itself, and nulling the field stops tearDown from stopping it
        // again.
        stopServer(server);
        server = null;
        ConnectivityManager connectivity = (ConnectivityManager) picker.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the screen treats the phone as offline before it tries any
        // request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String noInternet = picker.getString(R.string.noInternetMessage);

        picker.onRefresh();
        // The refresh alert is the no-internet text plus " 128"; the tag path below ends in "
        // 114", so each wait proves which path raised the alert.
        idleUntil(() -> (noInternet + " 128").equals(shownAlertMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The positive button has closed the refresh alert, so the next alert found belongs to the
        // tag attempt.
        row(list(picker), R.id.selection_row_textview_id, "Lakeview Bakery").findViewById(R.id.selection_row_tag_loc_button).performClick();
        pickPlace(picker, "13.0358", "77.597", "Hebbal Lake Road, Bengaluru");
        idleUntil(() -> (noInternet + " 114").equals(shownAlertMessage()));
        assertFalse(picker.isFinishing());
        // The untagged client's stored latitude is still "0.0", so nothing was saved while
        // offline.
        assertEquals("0.0", stored(db, "Lakeview Bakery").getLatitude());
    }

    /**
     * Linear scan by exact name; an absent client fails the test with an AssertionError naming it,
     * not a null.
     */
    private static CustomerDataModel stored(OfflineDatabase db, String name) {
        for (CustomerDataModel client : db.getClientsFromDB()) {
            if (client.getCustomerName().equals(name)) {
                return client;
            }
        }
        throw new AssertionError(name + " is not stored");
    }
}
