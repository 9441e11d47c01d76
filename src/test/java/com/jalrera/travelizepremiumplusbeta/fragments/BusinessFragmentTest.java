/*
 * Robolectric tests for the Business tab's form: filling it, choosing products from a dialog,
 * saving, and the upload that follows. setUp starts a stub backend, logs in, grants location
 * permissions, feeds a position and opens the main screen on the Business tab. A save queues a
 * JSON record whose latitude comes from the location fed after the tap, then starts
 * BUsinessSaveService. runTheStartedUpload finds that intent and runs the service until it stops
 * itself. The other tests cover field validation, the detour through location settings, and saving
 * with no network.
 */
package com.jalrera.travelizepremiumplusbeta.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.BUsinessSaveService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final OfflineDatabase db = new OfflineDatabase(app);
    private BackendServer server;
    private NavigationActivity nav;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
        AppTestSupport.initWorkManager();
        // Location permissions are granted before the activity opens, so location requests by the
        // fragment are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppTestSupport.feedLocation(12.9716, 77.5946);
        nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ((BottomNavigationView) nav.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_business);
        // Drains the looper so the Business fragment's views exist before the helpers look them up
        // by id on the activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    private void type(int id, String text) {
        ((EditText) nav.findViewById(id)).setText(text);
    }

    /**
     * The product chooser is waited for until the latest dialog is a showing AlertDialog, because
     * it may appear only after posted work. The method waits again for the dialog to close, so the
     * selection is applied before the caller goes on.
     */
    private void chooseProducts(int... positions) {
        nav.findViewById(R.id.fragment_business_products_id).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int position : positions) {
            // Passing the position as both index and id toggles that item. Positions 1 and 3 are
            // the second and fourth products, which appear in the queued ProductList as ids "2"
            // and "4".
            chooser.getListView().performItemClick(null, position, position);
        }
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !chooser.isShowing());
    }

    private void fillTheForm() {
        type(R.id.fragment_business_client_name_id, "Deccan Electricals");
        type(R.id.fragment_business_contact_person_id, "Suresh Gowda");
        // The number is typed with a space, and the queued Phone "9886012345" shows the space was
        // removed.
        type(R.id.fragment_business_mobile_id, "98860 12345");
        type(R.id.fragment_business_location_id, "Malleshwaram, Bengaluru");
        chooseProducts(1, 3);
    }

    /** The service the save started, run as Android runs it; returns once it has stopped itself. */
    private void runTheStartedUpload() {
        // Other services may have been started first. The loop pops intents until it reaches the
        // BUsinessSaveService one, and fails once the queue runs out.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull("BUsinessSaveService was not started", started);
        } while (!BUsinessSaveService.class.getName().equals(started.getComponent().getClassName()));
        // create() followed by startCommand with flags 0 and start id 1 follows the lifecycle the
        // system would drive.
        BUsinessSaveService service = Robolectric.buildService(BUsinessSaveService.class, started).create().startCommand(0, 1).get();
        // The service stopping itself marks the end of its upload attempt, so the counts are read
        // only after that.
        idleUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void businessRecordedIsQueuedThenUploaded() {
        fillTheForm();
        nav.findViewById(R.id.fragment_business_save_button_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The queued record takes its position from this later fix, giving latitude 13.0035 and
        // not the 12.9716 fed in setUp.
        AppTestSupport.feedLocation(13.0035, 77.5710);

        assertEquals(nav.getString(R.string.business_saved), ShadowToast.getTextOfLatestToast());
        // The client name field is empty again after a successful save.
        assertEquals("", ((EditText) nav.findViewById(R.id.fragment_business_client_name_id)).getText().toString());
        assertEquals(1, db.getBusinessCount(false));
        JsonObject queued = JsonParser.parseString(db.getBusinessFromDB(false).get(0).getHashmap()).getAsJsonObject();
        assertEquals("1001", queued.get("UserId").getAsString());
        assertEquals("Deccan Electricals", queued.get("FullName").getAsString());
        assertEquals("9886012345", queued.get("Phone").getAsString());
        assertEquals("13.0035", queued.get("Latitude").getAsString());
        assertEquals("[{\"ProductID\":\"2\",\"ProductName\":\"Air Conditioner\"},{\"ProductID\":\"4\",\"ProductName\":\"Washing Machine\"}]",
                queued.get("ProductList").getAsString());

        runTheStartedUpload();
        // After an upload that reaches the server, no record is counted under
        // getBusinessCount(true).
        assertEquals(0, db.getBusinessCount(true));
    }

    @Test
    public void saveAsksForEachRequiredField() {
        // Each press reports only the first check that fails, so the test fills the fields one at
        // a time to reach each later check.
        nav.findViewById(R.id.fragment_business_save_button_id).performClick();
        assertEquals("Please enter client name", error(R.id.fragment_business_client_name_inputlayout_id));
        type(R.id.fragment_business_client_name_id, "Deccan Electricals");
        type(R.id.fragment_business_contact_person_id, "Suresh Gowda");
        // Five digits fails the mobile check even though the field is not empty.
        type(R.id.fragment_business_mobile_id, "98860");
        nav.findViewById(R.id.fragment_business_save_button_id).performClick();
        assertEquals("Please enter valid mobile no", error(R.id.fragment_business_mobile_inputlayout_id));
        type(R.id.fragment_business_mobile_id, "9886012345");
        type(R.id.fragment_business_location_id, "Malleshwaram, Bengaluru");
        nav.findViewById(R.id.fragment_business_save_button_id).performClick();
        assertEquals("Please choose products", error(R.id.fragment_business_products_inputlayout_id));
        // None of the three failed saves stored a record.
        assertEquals(0, db.getBusinessCount(true));
    }

    /** Location off: the settings screen is offered through the main screen, and the save goes on once location is on. */
    @Test
    public void locationOffAsksToTurnItOnThenSaves() {
        fillTheForm();
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // Both the global location switch and the GPS provider are turned off, so the save sees
        // location as unavailable.
        shadowOf(locationManager).setLocationEnabled(false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        nav.findViewById(R.id.fragment_business_save_button_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen is started for a result from the main activity, so its result comes
        // back there and not to the fragment directly.
        Intent settings = shadowOf(nav).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertEquals(0, db.getBusinessCount(true));

        AppTestSupport.feedLocation(12.9716, 77.5946);
        // Returning RESULT_OK for that same intent lets the save go on. The fix fed afterwards,
        // latitude 12.9279, is the one stored.
        shadowOf(nav).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.feedLocation(12.9279, 77.6271);
        assertEquals(1, db.getBusinessCount(false));
        assertEquals("12.9279", JsonParser.parseString(db.getBusinessFromDB(false).get(0).getHashmap()).getAsJsonObject().get("Latitude").getAsString());
    }

    /** Without a network the products cannot be fetched, and a business saved meanwhile stays queued for the next upload. */
    @Test
    public void withoutNetworkTheBusinessStaysQueued() {
        fillTheForm();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A null active network makes the app see no connection, and stopping the server makes any
        // request fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();

        nav.findViewById(R.id.fragment_business_products_id).performClick();
        // With no network the product chooser is not shown. An alert with the no-internet message
        // appears instead.
        assertEquals(nav.getString(R.string.noInternetMessage), AppTestSupport.shownAlertMessage());

        // The products chosen in fillTheForm before going offline remain, so this save still
        // passes validation.
        nav.findViewById(R.id.fragment_business_save_button_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.feedLocation(13.0035, 77.5710);
        // The service runs but cannot reach the server. The record stays counted under true and
        // not under false.
        runTheStartedUpload();
        assertEquals(1, db.getBusinessCount(true));
        assertEquals(0, db.getBusinessCount(false));
    }

    /**
     * Returns the input layout's error text, or null when no error is set.
     */
    private String error(int inputLayoutId) {
        CharSequence error = ((TextInputLayout) nav.findViewById(inputLayoutId)).getError();
        return error == null ? null : error.toString();
    }
}
