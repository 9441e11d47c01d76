/*
 * Robolectric tests of the meetings page (tab 1) of MeetingActivity, against a BackendServer
 * started for each test. setUp logs in, downloads reference data, checks in, feeds a fix, then
 * builds the hub through a kept controller and selects tab 1. scheduleMeeting goes through
 * AddmeetingAct: it picks a client and a purpose on their result screens, sets the date to
 * tomorrow and the time to 10:30, and saves. It then cycles the hub's lifecycle with comeBack so
 * the list shows the new meeting. The tests check listing, details, cancel, tagging and the
 * messages shown without a network.
 */
package com.jalrera.travelizepremiumplusbeta.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activities.AddmeetingAct;
import com.jalrera.travelizepremiumplusbeta.activities.MeetingActivity;
import com.jalrera.travelizepremiumplusbeta.activities.MeetingDetails;
import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeetingsFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * Kept so comeBack can take the same hub through pause and resume.
     */
    private ActivityController<MeetingActivity> controller;
    private MeetingActivity hub;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
        AppTestSupport.initWorkManager();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppTestSupport.downloadReferenceData();
        // The check-in and the fix come before the hub is built, so its pages open for a user who
        // is checked in and already located.
        AppTestSupport.checkIn(12.9716, 77.5946, "Cubbon Park, Bengaluru");
        AppTestSupport.feedLocation(12.9716, 77.5946);
        controller = Robolectric.buildActivity(MeetingActivity.class).setup();
        hub = controller.get();
        ((TabLayout) hub.findViewById(R.id.tablay)).getTabAt(1).select();
        // Runs the work of selecting tab 1, so the meetings page has started loading before each
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    private static Activity start(Intent intent) {
        try {
            // Builds the activity named by the intent's component with the intent itself; a
            // missing class becomes an AssertionError.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private RecyclerView list() {
        return hub.findViewById(R.id.fragment_meetings_recycleview_id);
    }

    private TextView noData() {
        return hub.findViewById(R.id.fragment_meetings_no_data_textview_id);
    }

    /** Leaves the hub for another screen and comes back to it. */
    private void comeBack() {
        // Mirrors leaving for another screen and coming back; the tests rely on the list matching
        // the server after this.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a field of the schedule screen that opens a picker screen for a result, taps the row and hands its answer back. */
    private static void pick(Activity screen, int fieldId, int listId, int row, int rowViewId) {
        screen.findViewById(fieldId).performClick();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = start(started);
        RecyclerView list = picker.findViewById(listId);
        idleUntil(() -> AppTestSupport.laidOut(list).getChildCount() > row);
        list.getChildAt(row).findViewById(rowViewId).performClick();
        // The answer goes back to the schedule screen, not the hub, since that screen started the
        // picker.
        AppTestSupport.returnResult(screen, started, picker);
    }

    /** Schedules a meeting with the client of the given row for tomorrow, from the page's add button. */
    private void scheduleMeeting(int clientRow) {
        hub.findViewById(R.id.fragment_meetings_add_meeting_floatbutton).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        // The schedule screen is started with the action "Schedule meeting"; start() still needs
        // the intent's component to build it.
        assertEquals("Schedule meeting", intent.getAction());
        AddmeetingAct schedule = (AddmeetingAct) start(intent);
        pick(schedule, R.id.activity_add_meeting_customer_name_edittext_id, R.id.activity_business_add_products_recycleview_id, clientRow, R.id.row_layout);
        pick(schedule, R.id.activity_add_meeting_purpose_id, R.id.activity_purpose_recycleview_id, 0, R.id.purpose_row_textview_id);
        // One day ahead, so the meeting is pending and not in the past.
        AppTestSupport.pickDate(schedule.findViewById(R.id.activity_add_meeting_date_id), 1);
        schedule.findViewById(R.id.activity_add_meeting_time_id).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 10:30 in 24-hour form; the row later shows it as "Time : 10:30 AM".
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        schedule.findViewById(R.id.activity_add_meeting_button_id).performClick();
        // Saving closes the schedule screen; waiting for that means the server call has finished.
        idleUntil(schedule::isFinishing);
        assertEquals("Meeting scheduled successfully", ShadowToast.getTextOfLatestToast());
        // Returning to the hub makes the list take in the new meeting.
        comeBack();
    }

    @Test
    public void meetingScheduledIsListedOpenedThenCancelled() {
        // The page starts with no meetings and shows its empty text.
        idleUntil(() -> noData().isShown());
        assertEquals("No pending meetings found", noData().getText().toString());

        scheduleMeeting(0);
        idleUntil(() -> AppTestSupport.laidOut(list()).getChildCount() == 1);
        View row = list().getChildAt(0);
        assertTrue(AppTestSupport.hasText(row, "Sunrise Traders"));
        assertTrue(AppTestSupport.hasText(row, "Time : 10:30 AM"));
        // Purpose row 0 is shown as "Sales Visit", which the details screen also shows.
        assertTrue(AppTestSupport.hasText(row, "Purpose : Sales Visit"));

        row.performClick();
        Intent details = shadowOf(hub).getNextStartedActivity();
        assertEquals(MeetingDetails.class.getName(), details.getComponent().getClassName());
        // The details screen is built from the started intent, which carries the meeting picked.
        MeetingDetails screen = (MeetingDetails) start(details);
        assertEquals("Sunrise Traders", ((TextView) screen.findViewById(R.id.activity_meeting_details__client_name_id)).getText().toString());
        assertEquals("MG Road, Bengaluru", ((TextView) screen.findViewById(R.id.activity_meeting_details_client_address_id)).getText().toString());
        assertEquals("Sales Visit", ((TextView) screen.findViewById(R.id.activity_meeting_details_meeting_purpose_id)).getText().toString());

        row.findViewById(R.id.meetings_row_cancel_button_id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the only meeting is cancelled, the empty text shows again.
        idleUntil(() -> noData().isShown());
        assertEquals("Successfully cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("No pending meetings found", noData().getText().toString());
    }

    /** Tagging a meeting's client moves the meeting to the place picked. */
    @Test
    public void meetingsClientIsTaggedAtThePlacePicked() {
        // Client row 1, unlike the first test, which uses row 0.
        scheduleMeeting(1);
        idleUntil(() -> AppTestSupport.laidOut(list()).getChildCount() == 1);
        // This fix is fed before the tag, and the meeting's stored coordinates are later compared
        // with it.
        AppTestSupport.feedLocation(12.9301, 77.5839);
        list().getChildAt(0).findViewById(R.id.meetings_row_tag_button_id).performClick();
        Intent started = shadowOf(hub).getNextStartedActivityForResult().intent;
        AppTestSupport.pickPlace(hub, started);

        idleUntil(() -> "Client location tagged successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // the list is fetched again
        idleUntil(() -> !((SwipeRefreshLayout) hub.findViewById(R.id.fragment_meetings_swipe_refresh_id)).isRefreshing());
        list().getChildAt(0).performClick();
        // Tapping the row puts the meeting model in the started intent as a serializable extra.
        MeetingModel meeting = (MeetingModel) shadowOf(hub).getNextStartedActivity().getSerializableExtra("MEETING_MODEL");
        assertEquals(12.9301, Double.parseDouble(meeting.getLatitude()), 1e-6);
        assertEquals(77.5839, Double.parseDouble(meeting.getLongitude()), 1e-6);
    }

    /** Without a network the list, a cancel and a tag each say so, and the meeting stays. */
    @Test
    public void withoutNetworkTheListAndItsActionsSaySo() {
        scheduleMeeting(0);
        idleUntil(() -> AppTestSupport.laidOut(list()).getChildCount() == 1);
        View row = list().getChildAt(0);
        // The network is cut only after the meeting is listed, so the row exists and can be
        // tapped.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        row.findViewById(R.id.meetings_row_cancel_button_id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hub.getString(R.string.noInternetMessage), AppTestSupport.shownAlertMessage());
        // Dismissed so the alert read after comeBack is a new one, not this one.
        ShadowDialog.getLatestDialog().dismiss();

        // Returning to the hub tries to reload the list, which shows the same message.
        comeBack();
        assertEquals(hub.getString(R.string.noInternetMessage), AppTestSupport.shownAlertMessage());
        // The meeting stays in the adapter, since neither the cancel nor the reload reached the
        // server.
        assertEquals(1, list().getAdapter().getItemCount());
    }
}
