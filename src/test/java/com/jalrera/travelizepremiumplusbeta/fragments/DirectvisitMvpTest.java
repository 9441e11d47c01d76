/*
 * Robolectric tests that drive the Direct Visit page of MeetingActivity against a BackendServer
 * started for each test. setUp logs in, readies WorkManager, grants location permissions and
 * downloads reference data before any screen is built. openDirectVisit then opens the hub, waits
 * for six modes of travel and feeds a first fix. fillTheForm fills every field through the same
 * helpers the user path would use: client and purpose from their result screens, mode of travel,
 * both times and notes. After submit, each test feeds a fix and checks the outcome in the form
 * fields, the OfflineDatabase visit queue or the meetings tab.
 */
package com.jalrera.travelizepremiumplusbeta.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activities.MeetingActivity;
import com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientNameActForRes;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DirectvisitMvpTest {

    /**
     * Built once per test instance, so db reads the same application database the screen writes
     * to, and its visit count shows what is still queued for upload.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final OfflineDatabase db = new OfflineDatabase(app);
    /**
     * Started in setUp and stopped in tearDown; the offline test also stops it mid-test so nothing
     * can reach it.
     */
    private BackendServer server;
    /**
     * Only assigned by openDirectVisit, so every helper that reads the hub needs that call first.
     */
    private MeetingActivity hub;

    @Before
    public void setUp() {
        // The server comes up before login and the reference download, since both run while it is
        // up.
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
        AppTestSupport.initWorkManager();
        // Both location permissions are granted up front, so the page can take the fixes that
        // feedLocation sends.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Runs last in setUp, after login, so the hub built later finds the modes of travel,
        // purposes and clients the pickers and the spinner list.
        AppTestSupport.downloadReferenceData();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** The hub as the home screen opens it, on its Direct Visit page with the modes of travel loaded and a first fix at a client. */
    private void openDirectVisit() {
        // setup() takes the activity through create, start and resume, so its pages are live
        // before the first wait.
        hub = Robolectric.buildActivity(MeetingActivity.class).setup().get();
        // Six entries mean the modes of travel are loaded; waiting here keeps fillTheForm's
        // setSelection(2) within the spinner's range.
        idleUntil(() -> spinner().getSpinner().getCount() == 6);
        // at Sunrise Traders
        AppTestSupport.feedLocation(12.9758, 77.6062);
    }

    private LabelledSpinner spinner() {
        return hub.findViewById(R.id.fragment_direct_vist_travel_by_spinner_id);
    }

    /**
     * Throws ClassCastException if the id is not an EditText, which fails the test at the helper
     * rather than at an assertion.
     */
    private String text(int id) {
        return ((EditText) hub.findViewById(id)).getText().toString();
    }

    /**
     * Builds the activity named by the intent's component and passes the intent itself, so its
     * extras reach the screen; an intent with no component throws NullPointerException here.
     */
    private static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turned into an AssertionError so callers need no checked exception and the test
            // fails at this point.
            throw new AssertionError(e);
        }
    }

    /** Taps a field that opens a picker screen for a result, taps the row in it and hands its answer back. */
    private void pick(int fieldId, int listId, int row, int rowViewId) {
        hub.findViewById(fieldId).performClick();
        // The tap must have started a screen for a result; otherwise there is no next started
        // intent here and the test fails on the following step.
        Intent started = shadowOf(hub).getNextStartedActivityForResult().intent;
        Activity screen = start(started);
        RecyclerView list = screen.findViewById(listId);
        // Waits for more children than the row index, so getChildAt(row) is not null; for row 1
        // that means at least two laid-out rows.
        idleUntil(() -> AppTestSupport.laidOut(list).getChildCount() > row);
        list.getChildAt(row).findViewById(rowViewId).performClick();
        // The answer goes back to the hub that started the picker, which then fills its own field
        // from it.
        AppTestSupport.returnResult(hub, started, screen);
    }

    /** Taps a time field and accepts the time its picker opens at (now). */
    private void pickTimeNow(int fieldId) {
        hub.findViewById(fieldId).performClick();
        // Assumes the tap opened a TimePickerDialog as the newest dialog; any other dialog fails
        // this cast.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button, so the field shows the time before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fillTheForm() {
        // Row 0 of the client list; the online test then checks that both the name and the mobile
        // field are filled from it.
        pick(R.id.fragment_direct_vist_customer_name_edittext_id, R.id.activity_business_add_products_recycleview_id, 0, R.id.row_layout);
        // Purpose row 1; the offline test reads this back as purpose id "2".
        pick(R.id.fragment_directvisit_meeting_purpose_id, R.id.activity_purpose_recycleview_id, 1, R.id.purpose_row_textview_id);
        // Position 2 is what the offline test reads back as mode "Bike" with mode id "2".
        spinner().getSpinner().setSelection(2);
        pickTimeNow(R.id.fragment_add_in_time_id);
        pickTimeNow(R.id.fragment_add_out_time_id);
        ((EditText) hub.findViewById(R.id.fragment_direct_vist_notes_edittext_id)).setText("Discussed the new price list");
    }

    private void submit() {
        // the screen refuses a submit within 10 s of the last one (or of the device's start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        hub.findViewById(R.id.fragment_direct_vist_button_id).performClick();
        // Runs the work the tap posts on the main thread before the caller feeds the next fix.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's network as a connected, validated Wi-Fi (what WorkManager waits for before uploading), or none. */
    private void setNetwork(boolean connected) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The offline branch only clears the active network info and leaves any capabilities set
        // earlier.
        if (!connected) {
            shadowOf(connectivity).setActiveNetworkInfo(null);
            return;
        }
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Applies the capabilities to whichever network the shadow reports as active, so a
        // WorkManager constraint on a validated connection is met.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @Test
    public void directVisitIsSavedThenUploadedWithItsFollowUp() {
        // The network is set before the hub opens, so uploads queued by this test can run.
        setNetwork(true);
        AppTestSupport.checkIn(12.9716, 77.5946, "Cubbon Park, Bengaluru");
        // The check-in and the fix fed by openDirectVisit are two different points, so the
        // distance field has a non-zero value to show.
        openDirectVisit();
        // the road distance from the last place (the check-in) to here
        float[] metres = new float[1];
        // A straight-line distance of about 1342 m (0.0042° north, 0.0116° east), so the field is
        // expected to read about 1.34 km.
        Location.distanceBetween(12.9716, 77.5946, 12.9758, 77.6062, metres);
        // fetched off the main thread
        idleUntil(() -> text(R.id.fragment_directvisit_distance_travelled_id).endsWith("Km"));
        String travelled = text(R.id.fragment_directvisit_distance_travelled_id);
        // Strips the "Km" suffix and compares in kilometres within 0.05, so 1.29 to 1.39 passes
        // for the value above.
        assertEquals(metres[0] / 1000, Double.parseDouble(travelled.replace("Km", "")), 0.05);

        fillTheForm();
        assertEquals("Sunrise Traders", text(R.id.fragment_direct_vist_customer_name_edittext_id));
        assertEquals("9845012345", text(R.id.fragment_direct_vist_mobile_no_edittext_id));
        assertEquals("Product Demo", text(R.id.fragment_directvisit_meeting_purpose_id));
        // The follow-up box is ticked before its date, two days ahead, and its time are picked.
        hub.findViewById(R.id.fragment_direct_followup_checkbox).performClick();
        String followUp = AppTestSupport.pickDate(hub.findViewById(R.id.fragment_direct_vist_followup_date_edittext_id), 2);
        pickTimeNow(R.id.fragment_direct_vist_followup_time_edittext_id);

        submit();
        // The fix is fed at the same client point right after submit, and the save is then
        // awaited.
        AppTestSupport.feedLocation(12.9758, 77.6062);
        // The form clears its fields once the visit is saved, so an empty client name marks the
        // save.
        idleUntil(() -> text(R.id.fragment_direct_vist_customer_name_edittext_id).isEmpty());
        assertEquals("Saved", AppTestSupport.shownAlertMessage());
        // The queue drains to zero only once WorkManager has uploaded the visit over the network
        // set at the start.
        idleUntil(() -> db.getVisitCountNo() == 0);

        // the visit's follow-up comes back from the server as a meeting to hold
        ((TabLayout) hub.findViewById(R.id.tablay)).getTabAt(1).select();
        RecyclerView meetings = hub.findViewById(R.id.fragment_meetings_recycleview_id);
        // Exactly one row: the follow-up, and no other meeting.
        idleUntil(() -> AppTestSupport.laidOut(meetings).getChildCount() == 1);
        assertTrue(AppTestSupport.hasText(meetings, "Sunrise Traders"));
        assertTrue(AppTestSupport.hasText(meetings, "Purpose : Product Demo"));
    }

    /** Without a network the visit is kept, with what the form held, for the next upload. */
    @Test
    public void withoutNetworkTheVisitStaysQueued() {
        // No setNetwork(true) here, unlike the online test.
        AppTestSupport.checkIn(12.9716, 77.5946, "Cubbon Park, Bengaluru");
        // the route picked on the route screen
        PreferenceUtils.addRouteDistance(RuntimeEnvironment.getApplication(), "3.4");
        openDirectVisit();
        fillTheForm();
        // The network and the server are cut only after fillTheForm, so the form is filled the
        // same way as in the online test.
        setNetwork(false);
        server.stop();

        submit();
        AppTestSupport.feedLocation(12.9758, 77.6062);
        // One row stays queued, since no upload can run without a network.
        idleUntil(() -> db.getVisitCountNo() == 1);
        OfflineDirectVisitModel visit = db.getUserDirectVisit().get(0);
        // The user id comes from the login in setUp; the client, purpose and mode ids come from
        // the rows picked in fillTheForm.
        assertEquals("1001", visit.getUserId());
        assertEquals("Sunrise Traders", visit.getFullName());
        assertEquals("1", visit.getClientId());
        assertEquals("2", visit.getPurposeID());
        assertEquals("Bike", visit.getModeOfTravel());
        assertEquals("2", visit.getMotID());
        assertEquals("Discussed the new price list", visit.getRemarks());
        // The location is the check-in's address, while the end latitude is the fix fed after
        // submit, stored as text.
        assertEquals("Cubbon Park, Bengaluru", visit.getLocation());
        assertEquals("12.9758", visit.getEndLatitude());
        assertEquals("false", visit.getIsMockLocation());
        // The route distance set before the hub opened is kept in this field.
        assertEquals("3.4", visit.getTravelizeRemarks());
    }

    /** A mock fix, as a location-faking app gives. */
    private static void feedMockLocation(double latitude, double longitude) {
        // A GPS fix with 5 m accuracy and current wall and elapsed times, flagged as mock, so only
        // the mock flag sets it apart from an ordinary fix.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setMock(true);
        // Delivered through the shadow LocationManager to its listeners, then the main looper is
        // idled so their callbacks run.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Nothing is saved without a check-in, with a check-in of an earlier day, or from a mock location. */
    @Test
    public void directVisitIsRefusedWithoutTodaysCheckInOrFromAMockLocation() {
        // Three refusals in turn on one hub and one filled form, each reached by changing only the
        // check-in state or the kind of fix.
        openDirectVisit();
        fillTheForm();
        submit();
        AppTestSupport.feedLocation(12.9758, 77.6062);
        // With no check-in at all, the please_check_in text is shown somewhere in the window.
        assertTrue(AppTestSupport.hasText(hub.getWindow().getDecorView(), hub.getString(R.string.please_check_in)));

        AppTestSupport.checkIn(12.9716, 77.5946, "Cubbon Park, Bengaluru");
        SharedPreferences checkIn = app.getSharedPreferences(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Rewrites the stored check-in date to yesterday; commit() writes at once, so the next
        // submit reads it.
        checkIn.edit().putString(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY,
                CommonFunc.getDateAfterDays(CommonFunc.getTodayDate(), -1)).commit();
        submit();
        AppTestSupport.feedLocation(12.9758, 77.6062);
        assertTrue(AppTestSupport.hasText(hub.getWindow().getDecorView(), hub.getString(R.string.previous_day_not_check_out_message)));

        // Restoring today's date leaves the mock fix as the only reason to refuse.
        checkIn.edit().putString(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY, CommonFunc.getTodayDate()).commit();
        submit();
        feedMockLocation(12.9758, 77.6062);
        idleUntil(() -> "Please disable the mock location".equals(AppTestSupport.shownAlertMessage()));
        // Nothing is queued, and the form still holds the picked client.
        assertEquals(0, db.getVisitCountNo());
        assertEquals("Sunrise Traders", text(R.id.fragment_direct_vist_customer_name_edittext_id));
    }

    /** A new client added from the direct visit is saved on the server and locally, then offered in the client picker. */
    @Test
    public void newClientIsAddedThenPicked() {
        AppTestSupport.checkIn(12.9716, 77.5946, "Cubbon Park, Bengaluru");
        openDirectVisit();
        // Opens the add-client dialog, which is found by its add button.
        hub.findViewById(R.id.fragment_direct_vist_add_customer_id).performClick();
        Dialog add = AppTestSupport.shownDialogWith(R.id.add_client_dialog_add_customer_button_id);
        ((EditText) add.findViewById(R.id.add_client_dialog_customer_name_id)).setText("Lakeview Pharma");
        ((EditText) add.findViewById(R.id.add_client_dialog_contact_person_name_id)).setText("Anil Menon");
        ((EditText) add.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).setText("99000 11223");
        // The auto-location button is tapped and the looper idled before the fix is fed, so the
        // request for a fix is already waiting.
        add.findViewById(R.id.add_client_dialog_customer_auto_loc_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.feedLocation(12.9352, 77.6245);
        idleUntil(() -> ((EditText) add.findViewById(R.id.add_client_dialog_customer_location_id)).getText().length() > 0);
        // The coordinates show with six decimals and N/E suffixes, so 12.9352 reads as 12.935200.
        assertEquals("Lat 12.935200 N, Lng 77.624500 E", ((EditText) add.findViewById(R.id.add_client_dialog_customer_location_id)).getText().toString());

        // Adding the client closes the dialog and starts the client picker for a result.
        add.findViewById(R.id.add_client_dialog_add_customer_button_id).performClick();
        idleUntil(() -> !add.isShowing());
        Intent picker = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(ClientNameActForRes.class.getName(), picker.getComponent().getClassName());
        Activity screen = start(picker);
        RecyclerView list = screen.findViewById(R.id.activity_business_add_products_recycleview_id);
        // Six rows, and the new client is the last one at index 5.
        idleUntil(() -> AppTestSupport.laidOut(list).getChildCount() == 6);
        View added = list.getChildAt(5);
        assertTrue(AppTestSupport.hasText(added, "Lakeview Pharma"));
        added.findViewById(R.id.row_layout).performClick();
        AppTestSupport.returnResult(hub, picker, screen);
        assertEquals("Lakeview Pharma", text(R.id.fragment_direct_vist_customer_name_edittext_id));
        // The mobile number was typed with a space as "99000 11223" and comes back without it.
        assertEquals("9900011223", text(R.id.fragment_direct_vist_mobile_no_edittext_id));
    }
}
