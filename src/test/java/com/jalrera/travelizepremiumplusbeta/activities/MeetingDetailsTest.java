/*
 * Tests and shared helpers for the meeting details screen; MeetingStatusTest calls the static
 * helpers too. The setup starts the server, logs in, initialises WorkManager and grants location
 * permissions. It then checks in at a fixed point, posts a sticky battery broadcast and drains the
 * activities the login started. A meeting is scheduled and listed through the app's own API calls,
 * the details screen is opened with it, and skipAt feeds a location after tapping skip.
 * nextStarted then waits for the screen the app chooses, which is either the skip-direction screen
 * or the status screen depending on the distance to the client.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeetingDetailsTest {

    /** Sunrise Traders, the seeded client the meetings are with. */
    static final double CLIENT_LAT = 12.9758, CLIENT_LNG = 77.6062;

    /**
     * Every shadowOf(app) call in this class reads and changes the shared test application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
        AppTestSupport.initWorkManager();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The check-in uses the same point that openDetails feeds as the current location.
        AppTestSupport.checkIn(12.9716, 77.5946, "Cubbon Park, Bengaluru");
        // the battery state, a sticky broadcast on every device
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // the screens the login went through
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** A meeting with Sunrise Traders, scheduled and listed through the app's own calls, as the meetings page holds it. */
    static MeetingModel meetingWithSunriseTraders() {
        // The user id is read from the preferences that the login filled.
        String userId = PreferenceUtils.getUserIdFromThePreference(RuntimeEnvironment.getApplication());
        try {
            // The meeting is scheduled first and the pending list is then requested. The last
            // entry in the list is taken as the meeting just scheduled. An IOException becomes an
            // AssertionError, so callers need not declare it.
            ApiUtils.getAPIService("https://accounts.service.example/client/api/user/PostScheduleMeeting/").postScheduleMeeting(userId, "Pending",
                    "01/01/2031", "10:30 AM", "Sunrise Traders", "9845012345", "MG Road, Bengaluru", "12.975800", "77.606200", "1").execute();
            List<MeetingModel> meetings = ApiUtils.getAPIService("https://accounts.tracking-app.example/premiumplusbetaclient/api/user/PostMeetingCount/")
                    .postToGetTheMeetingList(userId, "Pending").execute().body();
            return meetings.get(meetings.size() - 1);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static Activity start(Intent intent) {
        try {
            // The activity class is looked up by the name in the intent's component, so any
            // started intent can be built into its screen.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen the app starts, once it has started one (answers arrive on other threads). */
    static Intent nextStarted() {
        // peekNextStartedActivity leaves the intent in place while polling, and the call that
        // follows removes it, so the same intent is not returned twice.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The meeting's status given as Completed on the status screen, which then returns to the meetings hub. */
    static void completeTheMeeting(MeetingStatus status) {
        // Selects Completed, writes a remark and submits, then waits until the status screen
        // finishes. The next screen it starts must be MeetingActivity.
        status.findViewById(R.id.activity_meeting_status_completed_id).performClick();
        ((EditText) status.findViewById(R.id.activity_meeting_status_remarks_id)).setText("Order of 20 units agreed");
        status.findViewById(R.id.activity_meeting_status_submit_button_id).performClick();
        idleUntil(status::isFinishing);
        assertEquals(MeetingActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
    }

    static MeetingDetails openDetails(MeetingModel meeting) {
        MeetingDetails details = Robolectric.buildActivity(MeetingDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), MeetingDetails.class).putExtra("MEETING_MODEL", meeting)).setup().get();
        // The screen is usable only after the six travel modes have loaded and a location fix has
        // produced an address. A fix is fed at the check-in point for that.
        idleUntil(() -> ((LabelledSpinner) details.findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner().getCount() == 6);
        AppTestSupport.feedLocation(12.9716, 77.5946);
        idleUntil(() -> ((TextView) details.findViewById(R.id.activity_meeting_details_current_loc_address_id)).getText().length() > 0);
        return details;
    }

    /** Tapping the skip button where the user stands. */
    static void skipAt(MeetingDetails details, double latitude, double longitude) {
        // The main looper is idled after the tap, so whatever the click posted runs before the
        // location fix for the skip arrives.
        details.findViewById(R.id.activity_meeting_details_skip_button_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.feedLocation(latitude, longitude);
    }

    /**
     * 500 m or more from the client the route goes on through the skip-direction screen; within 500 m the
     * route is started and ended at once, and the meeting's status is asked.
     */
    @Test
    public void clientWithin500mIsReachedOtherwiseTheRouteIsSkippedTo() {
        MeetingModel meeting = meetingWithSunriseTraders();
        MeetingDetails details = openDetails(meeting);
        assertEquals("Sunrise Traders", ((TextView) details.findViewById(R.id.activity_meeting_details__client_name_id)).getText().toString());
        ((LabelledSpinner) details.findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner().setSelection(2);

        // From the check-in point the client is 0.0042 degrees north, about 0.47 km. It is also
        // 0.0116 degrees east, about 1.26 km at this latitude, giving roughly 1.34 km in all. That
        // is over 500 m, so the skip goes to SkipDirection with the distance rounded to "1.3 kms".
        skipAt(details, 12.9716, 77.5946);
        Intent skip = nextStarted();
        assertEquals(SkipDirection.class.getName(), skip.getComponent().getClassName());
        assertEquals("Bike", skip.getStringExtra("MOT"));
        assertEquals(2, skip.getIntExtra("MOT_Id", 0));
        assertEquals("You are 1.3 kms far from this client location.", skip.getStringExtra("alertmessage"));
        assertEquals(12.9716, skip.getDoubleExtra("currentLat", 0), 1e-9);
        assertEquals(meeting.getMeetingID(), ((MeetingModel) skip.getSerializableExtra("MEETING_MODEL")).getMeetingID());
        // No route has been started for the meeting yet.
        assertNull(PreferenceUtils.getMeetingIdFromStartRoutePreference(app));

        // 0.003 degrees of latitude is about 330 m, inside 500 m. The route is therefore started
        // and ended at once for this meeting, and the status screen opens.
        skipAt(details, CLIENT_LAT + 0.003, CLIENT_LNG);
        Intent status = nextStarted();
        assertEquals(MeetingStatus.class.getName(), status.getComponent().getClassName());
        assertEquals(meeting.getMeetingID(), PreferenceUtils.getMeetingIdFromStartRoutePreference(app));
        assertTrue(PreferenceUtils.isStartedRouteEnded(app));
    }
}
