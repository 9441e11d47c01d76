/*
 * Tests the My Visit bottom sheet inside a running NavigationActivity against a local
 * BackendServer, checking the order of its checks and what a save leaves behind. setUp logs in,
 * grants location, downloads reference data and feeds a position before the activity is built.
 * openSheet then shows the sheet with the modes of travel read from the local database and the
 * current place passed as arguments. The first test checks in and clicks through each validation
 * toast to a saved visit. The second shows that without a check-in nothing is stored and the back
 * button closes the sheet.
 */
package com.jalrera.travelizepremiumplusbeta.fragments;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyVisitFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application context the sheet runs under, so it reads back the rows the
     * save writes.
     */
    private final OfflineDatabase db = new OfflineDatabase(app);
    private BackendServer server;
    private NavigationActivity nav;

    @Before
    public void setUp() {
        // Each test gets a fresh server, which tearDown stops again.
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
        AppTestSupport.initWorkManager();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Runs before openSheet reads the modes of travel from the local database, and the tests
        // pick those modes by spinner index.
        AppTestSupport.downloadReferenceData();
        AppTestSupport.feedLocation(12.9352, 77.6245);
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show the sheet.
        nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** The sheet as the home screen's My Visit opens it at the user's place. */
    private MyVisitFragment openSheet() {
        MyVisitFragment sheet = new MyVisitFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ModeOfTravelData", db.getMotsListFromDB());
        bundle.putString("CurrentVisitAddress", "Koramangala, Bengaluru");
        // Every argument goes in as a string, including the mock flag and the coordinates. The
        // coordinates equal the fed position, and ClientLatitude comes back as the visit's end
        // latitude in the first test.
        bundle.putString("MockLocation", "false");
        bundle.putString("ClientLatitude", "12.9352");
        bundle.putString("ClientLongitude", "77.6245");
        sheet.setArguments(bundle);
        sheet.show(nav.getSupportFragmentManager(), sheet.getTag());
        // show() only commits the dialog transaction, and idling the main looper runs it so
        // requireView() has a view to return.
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    @Test
    public void visitIsSavedFromTheLastPlaceToThisOneAndTheSheetCloses() {
        // The check-in is at a different place from the sheet's CurrentVisitAddress, which lets
        // the assertions below tell the visit's start from its end.
        AppTestSupport.checkIn(12.9716, 77.5946, "Cubbon Park, Bengaluru");
        MyVisitFragment sheet = openSheet();
        View view = sheet.requireView();
        // With nothing filled in, only the missing mode of travel is reported. The remark is
        // checked only once a mode is chosen.
        view.findViewById(R.id.fragment_my_visit_dialog_button_id).performClick();
        assertEquals("Please select mode of travel", ShadowToast.getTextOfLatestToast());
        ((LabelledSpinner) view.findViewById(R.id.fragment_my_visit_travel_by_spinner_id)).getSpinner().setSelection(4);
        // Spinner position 4 is the mode later stored as Train with MotID 4, so this index depends
        // on the order of the downloaded list.
        view.findViewById(R.id.fragment_my_visit_dialog_button_id).performClick();
        assertEquals("Please enter the remark", ShadowToast.getTextOfLatestToast());

        ((EditText) view.findViewById(R.id.fragment_my_visit_editetxt_id)).setText("Collected the signed order");
        view.findViewById(R.id.fragment_my_visit_dialog_button_id).performClick();
        // The sheet is dismissed after the save completes, not during the click, so the test waits
        // on isAdded() before asserting.
        idleUntil(() -> !sheet.isAdded());
        assertEquals("Saved", AppTestSupport.shownAlertMessage());
        // The first stored direct visit is taken as the one just saved, under the fixed name My
        // Visit.
        OfflineDirectVisitModel visit = db.getUserDirectVisit().get(0);
        assertEquals("My Visit", visit.getFullName());
        assertEquals("Collected the signed order", visit.getRemarks());
        assertEquals("Train", visit.getModeOfTravel());
        assertEquals("4", visit.getMotID());
        // The visit's location is the check-in address, while its end latitude is the sheet's
        // ClientLatitude argument.
        assertEquals("Cubbon Park, Bengaluru", visit.getLocation());
        assertEquals("12.9352", visit.getEndLatitude());
        // the next visit starts here
        assertEquals("Koramangala, Bengaluru", PreferenceUtils.getThelastSubmitedAddress(app).getLastSubmitedAddress());
    }

    /** Without a check-in nothing is saved; the sheet's back button closes it. */
    @Test
    public void withoutCheckInNothingIsSavedAndBackCloses() {
        MyVisitFragment sheet = openSheet();
        View view = sheet.requireView();
        ((LabelledSpinner) view.findViewById(R.id.fragment_my_visit_travel_by_spinner_id)).getSpinner().setSelection(1);
        ((EditText) view.findViewById(R.id.fragment_my_visit_editetxt_id)).setText("Collected the signed order");
        // Mode and remark are both valid here, so the only remaining check is the missing
        // check-in, which is reported as an alert rather than a toast.
        view.findViewById(R.id.fragment_my_visit_dialog_button_id).performClick();
        assertEquals("Please check-in and continue", AppTestSupport.shownAlertMessage());
        // Zero visits and a null last address show the refusal wrote neither the database nor the
        // preference.
        assertEquals(0, db.getVisitCountNo());
        assertNull(PreferenceUtils.getThelastSubmitedAddress(app));

        view.findViewById(R.id.fragment_my_visit_back_button_id).performClick();
        // The click only requests the dismissal, and idling lets it finish before isAdded() is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
    }
}
