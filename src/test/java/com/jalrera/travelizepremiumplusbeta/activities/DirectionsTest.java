/*
 * Tests the directions screen reached from a meeting. The route from the user's fix is drawn on
 * the map; a first tap of the route button starts the route, and a second tap at a new fix ends it
 * and opens the meeting status screen. The meeting's end point is then read back from the claims
 * API. A second test checks that a running route blocks starting another meeting's route. Setup
 * logs in, grants location permissions, sets a battery level and checks in, then clears the
 * started-activity queue.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;
import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.ClaimsVisitDetailsDataModel;
import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {

    /**
     * The Robolectric application, shared by setup, helpers and assertions for permissions,
     * broadcasts and preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
        AppTestSupport.initWorkManager();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Level 45 over scale 100 puts the battery at 45 percent in the sticky broadcast that any
        // reader of battery state receives.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        AppTestSupport.checkIn(12.9716, 77.5946, "Cubbon Park, Bengaluru");
        // Drains every activity the check-in started, so nextStarted in a test returns only what
        // the route taps launch.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** The directions screen as MeetingDetails' direction button opens it, with the route drawn from the user's fix. */
    private Directions openDirections(MeetingModel meeting) {
        // The meeting and the travel mode Bus with ID 1 travel on the intent as extras. The fix is
        // fed after start, and the summary text filling in marks that the route was fetched.
        Directions directions = (Directions) MeetingDetailsTest.start(new Intent(app, Directions.class)
                .putExtra("MEETING_MODEL", meeting).putExtra("MOT", "Bus").putExtra("MOT_Id", 1));
        AppTestSupport.feedLocation(12.9716, 77.5946);
        TextView summary = directions.findViewById(R.id.activity_direction_summary_txt);
        idleUntil(() -> summary.getText().length() > 0);
        return directions;
    }

    /** Taps the route button where the user stands: the tap takes a fresh fix. */
    private static void tapAt(Button route, double latitude, double longitude) {
        route.performClick();
        // Idling after the click means the fix is fed only once the click has been handled.
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.feedLocation(latitude, longitude);
    }

    private static int polylines(FragmentActivity activity) {
        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_direction_maps_id);
        // A one-element array lets the map callback hand back its count. The callback runs only
        // when the main looper is idled below.
        final int[] count = new int[1];
        map.getMapAsync(googleMap -> count[0] = googleMap.getPolylines().size());
        shadowOf(Looper.getMainLooper()).idle();
        return count[0];
    }

    @Test
    public void routeIsDrawnStartedThenEndedForTheMeetingsStatus() throws IOException {
        MeetingModel meeting = MeetingDetailsTest.meetingWithSunriseTraders();
        Directions directions = openDirections(meeting);
        // One polyline: the route drawn from the fix to the meeting.
        assertEquals(1, polylines(directions));
        assertTrue(((TextView) directions.findViewById(R.id.activity_direction_summary_txt)).getText().toString().endsWith(" Km"));
        Button route = directions.findViewById(R.id.activity_direction_button_id);
        assertEquals("Start Route", route.getText().toString());

        tapAt(route, 12.9716, 77.5946);
        idleUntil(() -> "End Route".contentEquals(route.getText()));
        assertEquals("Route started successfully", ShadowToast.getTextOfLatestToast());
        // Starting the route stores the travel mode that came in the intent.
        assertEquals("Bus", PreferenceUtils.getMOTFromStartRoutePreference(app));

        // about 2 km further on, the route ends where the user now is
        tapAt(route, 12.9896, 77.5946);
        // The second fix is 0.018 degrees of latitude north of the first: 0.018 × 111 km ≈ 2 km.
        // Ending the route there opens the status screen, which the test then completes.
        Intent status = MeetingDetailsTest.nextStarted();
        assertEquals(MeetingStatus.class.getName(), status.getComponent().getClassName());
        assertTrue(PreferenceUtils.isStartedRouteEnded(app));
        MeetingDetailsTest.completeTheMeeting((MeetingStatus) MeetingDetailsTest.start(status));
        HashMap<String, String> day = new HashMap<>();
        day.put("UserId", PreferenceUtils.getUserIdFromThePreference(app));
        day.put("FromDate", CommonFunc.getTodayDate());
        // Fetches today's meeting details for the logged-in user from the stub server and picks
        // this meeting's record. Its end latitude must equal the second fix written with six
        // decimals, 12.989600.
        List<ClaimsVisitDetailsDataModel> visits = ApiUtils.getAPIService("https://server.example/premiumplusbetaclient/api/user/PostMeetingDetailsForClaims/")
                .postToGetTheClaimsVisitDetails(day).execute().body().getMeetingDetails();
        assertEquals("12.989600", visits.stream().filter(v -> meeting.getMeetingID().equals(v.getMeetingID())).findFirst().get().getEndLatitude());
    }

    /** While one meeting's route runs, another meeting's route cannot be started. */
    @Test
    public void anotherMeetingsRouteWaitsForTheRunningOne() {
        MeetingModel first = MeetingDetailsTest.meetingWithSunriseTraders();
        MeetingModel second = MeetingDetailsTest.meetingWithSunriseTraders();
        Directions directions = openDirections(first);
        Button route = directions.findViewById(R.id.activity_direction_button_id);
        tapAt(route, 12.9716, 77.5946);
        idleUntil(() -> "End Route".contentEquals(route.getText()));

        // The first route is still running when the second meeting's screen opens and its button
        // is tapped.
        Directions other = openDirections(second);
        tapAt(other.findViewById(R.id.activity_direction_button_id), 12.9716, 77.5946);
        idleUntil(() -> AppTestSupport.shownAlertMessage() != null);
        // The refusal is an alert made of the app's error-code prefix followed by code 43. The
        // running route still belongs to the first meeting.
        assertEquals(app.getString(R.string.justErrorCode) + " 43", AppTestSupport.shownAlertMessage());
        assertEquals(first.getMeetingID(), PreferenceUtils.getMeetingIdFromStartRoutePreference(app));
    }
}
