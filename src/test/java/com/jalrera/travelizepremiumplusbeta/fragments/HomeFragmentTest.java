/*
 * Robolectric tests of the home page inside NavigationActivity, against a BackendServer started
 * for each test. startMain builds the activity and home(id) finds views in the page at adapter
 * position 0. checkInOrOut taps the button, confirms, waits for the in-progress label, runs the
 * started service and feeds a fix. The tests cover check-in and check-out with their uploads, the
 * refusals before a sync, on a started route and for My Visit without a check-in, and the shortcut
 * buttons. They also cover the My Visit sheet, the profile photo pick and the download of
 * reference data on first resume.
 */
package com.jalrera.travelizepremiumplusbeta.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activities.AttendanceActivity;
import com.jalrera.travelizepremiumplusbeta.activities.ClaimsVisitDetailsAct;
import com.jalrera.travelizepremiumplusbeta.activities.ClientsNearMap;
import com.jalrera.travelizepremiumplusbeta.activities.LeadsAct;
import com.jalrera.travelizepremiumplusbeta.activities.LeaveInfo;
import com.jalrera.travelizepremiumplusbeta.activities.MeetingActivity;
import com.jalrera.travelizepremiumplusbeta.activities.SettingsActivity;
import com.jalrera.travelizepremiumplusbeta.activities.SyncActivity;
import com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientNameActForRes;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.services.TrackingService;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.DownloadDataService;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.PostCheckInServices;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.PostCheckOutServices;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private NavigationActivity main;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        // Unlike the Direct Visit and meetings tests, setUp never downloads reference data, so the
        // home page still lacks it when it first resumes.
        AppTestSupport.deviceReady();
        AppTestSupport.initWorkManager();
        AppTestSupport.logIn();
        // Clears the application's queue of started activities left by the setup steps, so each
        // test's assertions see only what the test starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    private void startMain() {
        main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // setup() may start screens or services on its own; clearing the activity's list makes
        // getNextStartedActivity return only what a tap started.
        shadowOf(main).clearNextStartedActivities();
    }

    private View home(int id) {
        // Item 0 of the pager's adapter is the home page; getView() is null until that fragment's
        // view exists, which setup() ensures.
        return main.adapter.getItem(0).getView().findViewById(id);
    }

    private void tap(int id) {
        home(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String button() {
        return ((TextView) home(R.id.fragment_home_check_in_out)).getText().toString();
    }

    /** Taps the check-in/out button, confirms, and runs the service it starts on a fix near the last one. */
    private void checkInOrOut(Class<? extends android.app.Service> service, double latitude) {
        tap(R.id.fragment_home_check_in_out);
        AppTestSupport.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The label starts with "Checking-" only once the confirmed action is under way, so the
        // service is started before runStartedService looks for it.
        AppTestSupport.idleUntil(() -> button().startsWith("Checking-"));
        AppTestSupport.runStartedService(service);
        // Only the latitude varies between calls: 12.9716, then 12.9816 and 12.9916, each about
        // 1.1 km north of the one before, at a fixed longitude.
        AppTestSupport.feedLocation(latitude, 77.5946);
    }

    @Test
    public void checkInSavesTheCheckInUploadsItAndOffersCheckOut() {
        startMain();
        assertEquals("asha.rao@example.com", ((TextView) home(R.id.userEmailDB_tv)).getText().toString());
        assertEquals("Check-In", button());
        checkInOrOut(PostCheckInServices.class, 12.9716);
        AppTestSupport.idleUntil(() -> "Check-Out".equals(button()));
        assertTrue(PreferenceUtils.getIsUserCheckedIn(app));
        // The stored check-in timestamp, turned back into a date, must be today's date.
        assertEquals(CommonFunc.getTodayDate(), CommonFunc.convertTimestampToDate("" + PreferenceUtils.getTodayCheckInTimeStamp(app)));
        Intent tracking;
        // Skips other started services until TrackingService; if it never started,
        // getNextStartedService returns null and the loop fails with NullPointerException.
        do {
            tracking = shadowOf(main).getNextStartedService();
        } while (!TrackingService.class.getName().equals(tracking.getComponent().getClassName()));
        // The tracking service receives the attendance id of this check-in as an extra.
        assertEquals(PreferenceUtils.getCheckedInUserAttenceId(app), tracking.getStringExtra("ATTENDENCE_ID"));
        // The check-in row leaves the offline table once it is uploaded.
        AppTestSupport.idleUntil(() -> new OfflineDatabase(app).getCheckInCountFromDb() == 0);
    }

    @Test
    public void checkOutIsRefusedDuringAStartedRouteThenSavesTheCheckOutUploadsItAndOffersCheckIn() {
        startMain();
        checkInOrOut(PostCheckInServices.class, 12.9716);
        // Waits for the upload as well as the label, so the check-out below starts with no
        // check-in row pending.
        AppTestSupport.idleUntil(() -> "Check-Out".equals(button()) && new OfflineDatabase(app).getCheckInCountFromDb() == 0);

        // Marks a meeting as started on a route; a check-out is refused while it is set.
        PreferenceUtils.addMeetingIdToTheStaredRoute(app, "501", "Car", "Acme Stores", 3);
        checkInOrOut(PostCheckOutServices.class, 12.9816);
        String refusal = "Please finish the started meetings then checkout";
        AppTestSupport.idleUntil(() -> refusal.equals(AppTestSupport.dialogMessage()));
        // Counts showing dialogs with this message and expects exactly one, so a repeated refusal
        // dialog also fails the test.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && d.findViewById(android.R.id.message) != null && refusal.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())).count());
        assertEquals("Check-Out", button());

        // With the started route cleared, the same check-out goes through.
        PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(app);
        checkInOrOut(PostCheckOutServices.class, 12.9916);
        AppTestSupport.idleUntil(() -> "Check-In".equals(button()));
        assertFalse(PreferenceUtils.getIsUserCheckedIn(app));
        // Check-out stops the tracking service started at check-in.
        assertEquals(TrackingService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        AppTestSupport.idleUntil(() -> new OfflineDatabase(app).getCheckOutCountFromDb() == 0);
    }

    @Test
    public void checkInIsRefusedWhileOfflineRowsWaitAndMyVisitWithoutACheckIn() {
        // A pending check-out row is inserted before the activity is built, so the check-in tap
        // sees unsynced data.
        new OfflineDatabase(app).insertCheckOutValue("NA", "12.97", "77.59", "" + System.currentTimeMillis(), "false");
        startMain();
        tap(R.id.fragment_home_check_in_out);
        assertEquals("Please sync the data before checkin", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the refusal opens the sync screen.
        assertEquals(SyncActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tap(R.id.fragment_my_visit_button_id);
        TextView snackbar = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.please_check_in), snackbar.getText().toString());
        // My Visit without a check-in only shows a snackbar and never adds its sheet.
        assertEquals(0, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyVisitFragment).count());
    }

    @Test
    public void shortcutButtonsOpenTheirScreens() {
        startMain();
        // Parallel arrays: button i must open screen i, so both must keep the same length and
        // order.
        int[] buttons = {R.id.nearByClients_fab, R.id.mot_fab, R.id.clients_fab, R.id.meetingActivity_fab, R.id.leaveInfo_activity,
                R.id.leads_activity, R.id.sync_activity, R.id.attendance_activity, R.id.clams_tv};
        Class<?>[] screens = {ClientsNearMap.class, SettingsActivity.class, ClientNameActForRes.class, MeetingActivity.class, LeaveInfo.class,
                LeadsAct.class, SyncActivity.class, AttendanceActivity.class, ClaimsVisitDetailsAct.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (buttons[i] == R.id.clients_fab) {
                // The client list opened from home gets "fromHome" under the "isTrue" key; the
                // claims screen gets today's date.
                assertEquals("fromHome", started.getStringExtra("isTrue"));
            } else if (buttons[i] == R.id.clams_tv) {
                assertEquals(CommonFunc.getTodayDate(), started.getStringExtra("date"));
            }
        }
    }

    @Test
    public void myVisitFindsTheAddressAndModesOfTravelAndSavesTheVisitWhichIsUploaded() {
        startMain();
        checkInOrOut(PostCheckInServices.class, 12.9716);
        AppTestSupport.idleUntil(() -> "Check-Out".equals(button()) && new OfflineDatabase(app).getCheckInCountFromDb() == 0);

        tap(R.id.fragment_my_visit_button_id);
        // My Visit first asks for confirmation; the fix is fed only after the user agrees.
        assertEquals("Do you want to mark this place as visited ?", AppTestSupport.dialogMessage());
        AppTestSupport.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        AppTestSupport.feedLocation(12.9352, 77.6245);
        // Waits until the sheet is added and has a view, since it appears only after the fix.
        AppTestSupport.idleUntil(() -> sheet() != null && sheet().getView() != null);
        View sheet = sheet().getView();
        String address = ((TextView) sheet.findViewById(R.id.fragment_my_visit_current_address_textview_id)).getText().toString();
        // The address itself is the failure message; it must have the prefix and must not fall
        // back to "NA".
        assertTrue(address, address.startsWith("Current Address :") && !address.endsWith("NA"));

        ((LabelledSpinner) sheet.findViewById(R.id.fragment_my_visit_travel_by_spinner_id)).getSpinner().setSelection(1);
        ((EditText) sheet.findViewById(R.id.fragment_my_visit_editetxt_id)).setText("Met the store manager");
        sheet.findViewById(R.id.fragment_my_visit_dialog_button_id).performClick();
        // Runs the save posted by the tap before the toast and preferences are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The last submitted address keeps the fix's latitude as text, here "12.9352".
        assertEquals("12.9352", PreferenceUtils.getThelastSubmitedAddress(app).getLastSubmitedAddressLat());
        assertTrue("the sheet closes", sheet() == null);
        // The saved visit leaves the offline table once uploaded.
        AppTestSupport.idleUntil(() -> new OfflineDatabase(app).getVisitCountNo() == 0);
    }

    private MyVisitFragment sheet() {
        // Returns the first MyVisitFragment the activity's fragment manager holds, or null once
        // the sheet has closed.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyVisitFragment) {
                return (MyVisitFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void profilePhotoPickedIsStoredAndShown() {
        startMain();
        tap(R.id.profile_image);
        ShadowActivity.IntentForResult pick;
        // Skips other for-result starts until the chooser; if none comes, the pick becomes null
        // and the loop fails with NullPointerException.
        do {
            pick = shadowOf(main).getNextStartedActivityForResult();
        } while (!Intent.ACTION_CHOOSER.equals(pick.intent.getAction()));
        // The chooser wraps the real request: open a document of any image type.
        Intent open = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        assertEquals("image/*", open.getType());

        Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG registered as the content behind the uri, so reading the picked photo gives a
        // real bitmap.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        // Hands the picker's answer back to the activity as if the user picked the photo.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo.toString(), PreferenceManager.getDefaultSharedPreferences(app).getString("image", null));
        assertEquals(photo.toString(), PreferenceUtils.getProfileImage(app));
        // The uri is kept in both preference stores, and the image view now shows a bitmap.
        assertTrue(((ImageView) home(R.id.profile_image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void referenceDataIsDownloadedOnResumeWhenMissing() {
        startMain();
        // On first resume with no reference data, the newest dialog is the download's progress
        // dialog.
        Dialog downloading = ShadowDialog.getLatestDialog();
        assertTrue(downloading instanceof ProgressDialog && downloading.isShowing());
        AppTestSupport.runStartedService(DownloadDataService.class);
        AppTestSupport.idleUntil(() -> "Clients list downloaded".equals(AppTestSupport.dialogMessage()));
        assertFalse(downloading.isShowing());
        OfflineDatabase db = new OfflineDatabase(app);
        // All three tables must have rows: modes of travel, purposes and clients.
        assertTrue(db.getMotFromDBCount() > 0 && db.getPurposesFromDBCount() > 0 && db.getClientsFromDBCount() > 0);
    }
}
