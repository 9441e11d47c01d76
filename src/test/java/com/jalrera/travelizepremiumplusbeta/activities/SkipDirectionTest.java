/*
 * Drives a far-client meeting from start to finish. SkipDirection starts a route, a location fix
 * at the client triggers the meeting's geofence, MeetingLocEndActivity ends the route, and
 * MeetingStatus completes the meeting. setUp creates what these screens need: permissions, a
 * sticky battery broadcast, a check-in and a first location fix. It also drains the activity
 * starts the check-in queued. The test builds TrackingService and the geofence transition service
 * itself. It ends by checking that the start-route preference is cleared and that the server has
 * no pending meetings.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.Button;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.services.GeofenceTrasitionService;
import com.jalrera.travelizepremiumplusbeta.services.TrackingService;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static com.jalrera.travelizepremiumplusbeta.activities.MeetingDetailsTest.CLIENT_LAT;
import static com.jalrera.travelizepremiumplusbeta.activities.MeetingDetailsTest.CLIENT_LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkipDirectionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
        AppTestSupport.initWorkManager();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // A sticky broadcast with level 45 of scale 100 is kept by the system. Any later
        // registerReceiver call for ACTION_BATTERY_CHANGED gets it back at once, so code reading
        // the battery finds 45%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        AppTestSupport.checkIn(12.9716, 77.5946, "Cubbon Park, Bengaluru");
        // The first fix is at the check-in point, so the user starts 1.3 km from the client, as
        // the skip screen's extras say.
        AppTestSupport.feedLocation(12.9716, 77.5946);
        // The empty loop drains every activity start the check-in queued, so later
        // started-activity checks see only what this test triggers.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** The started services of the app, run for real until the geofence transition service (Robolectric only records starts). */
    private GeofenceTrasitionService runGeofenceTransition() {
        Intent started;
        do {
            // Started services are popped in order until the geofence one. The null check makes an
            // empty queue fail with a message instead of a NullPointerException.
            started = shadowOf(app).getNextStartedService();
            assertNotNull("no geofence transition", started);
        } while (!GeofenceTrasitionService.class.getName().equals(started.getComponent().getClassName()));
        // startCommand(0, 1) passes flags 0 and start id 1, so onStartCommand runs with the
        // recorded intent.
        return Robolectric.buildService(GeofenceTrasitionService.class, started).create().startCommand(0, 1).get();
    }

    private static String pendingMeetingsAnswer() throws IOException {
        // The pending list is fetched through the app's own API client for the stored user id.
        // Only the first element's message is read, and that message is what the final check
        // compares.
        List<MeetingModel> pending = ApiUtils.getAPIService("https://accounts.tracking-app.example/premiumplusbetaclient/api/user/PostMeetingCount/")
                .postToGetTheMeetingList(PreferenceUtils.getUserIdFromThePreference(RuntimeEnvironment.getApplication()), "Pending").execute().body();
        return pending.get(0).getMsg();
    }

    /**
     * The route to a far client is started from the skip-direction screen, the arrival at the client is
     * noticed by the meeting's geofence, the route is ended where the user stands and the meeting is
     * completed.
     */
    @Test
    public void skippedRouteIsStartedArrivalNoticedThenEndedAndCompleted() throws IOException {
        MeetingModel meeting = MeetingDetailsTest.meetingWithSunriseTraders();
        // tracking runs from the check-in
        Robolectric.buildService(TrackingService.class, new Intent(app, TrackingService.class).putExtra("ATTENDENCE_ID", "1700000000"))
                .create().startCommand(0, 1);
        // as MeetingDetails starts it for a client 500 m or more away
        SkipDirection skip = (SkipDirection) MeetingDetailsTest.start(new Intent(app, SkipDirection.class)
                .putExtra("MEETING_MODEL", meeting).putExtra("MOT", "Bike").putExtra("MOT_Id", 2)
                .putExtra("alertmessage", "You are 1.3 kms far from this client location.").putExtra("directionKM", "1.3")
                .putExtra("currentLat", 12.9716).putExtra("currentLng", 77.5946).putExtra("ismock", false));
        Button button = skip.findViewById(R.id.skipDirection_button_id);
        // The button reads Go before the tap and Reached once the start-route call has answered,
        // which is what the wait after the tap watches for.
        assertEquals("Go", button.getText().toString());

        button.performClick();
        idleUntil(() -> "Reached".contentEquals(button.getText()));
        assertEquals("Route started successfully", ShadowToast.getTextOfLatestToast());
        // The started meeting's id is kept in the start-route preference until the meeting is
        // completed.
        assertEquals(meeting.getMeetingID(), PreferenceUtils.getMeetingIdFromStartRoutePreference(app));

        // A fix at the client is fed first, so the geofence service runs while the user is inside
        // the client's area.
        AppTestSupport.feedLocation(CLIENT_LAT, CLIENT_LNG);
        runGeofenceTransition();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        idleUntil(() -> {
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                // String.valueOf turns a null content text into "null", so notifications without
                // text are skipped instead of throwing.
                if ("You have entered the premises of Sunrise Traders".equals(String.valueOf(shadowOf(notification).getContentText()))) {
                    return true;
                }
            }
            return false;
        });

        // as MeetingDetails starts it for a route started to a far client
        MeetingLocEndActivity end = (MeetingLocEndActivity) MeetingDetailsTest.start(new Intent(app, MeetingLocEndActivity.class)
                .putExtra("MeetingID", meeting.getMeetingID()).putExtra("MOT", "Bike").putExtra("MotId", 2)
                .putExtra("ClientName", meeting.getFullName()).putExtra("ClientLat", meeting.getLatitude()).putExtra("ClientLng", meeting.getLongitude())
                .putExtra("MEETING_MODEL", meeting));
        end.findViewById(R.id.meetinglocend_button_id).performClick();
        // The main looper is idled so the work the tap posted runs before the next fix is fed.
        shadowOf(Looper.getMainLooper()).idle();
        // 0.0005 degrees of longitude at about 13° N is roughly 111 km × 0.974 × 0.0005 ≈ 54 m, so
        // the route ends close to the client but not on it.
        AppTestSupport.feedLocation(CLIENT_LAT, CLIENT_LNG + 0.0005);
        Intent status = MeetingDetailsTest.nextStarted();
        assertEquals(MeetingStatus.class.getName(), status.getComponent().getClassName());

        MeetingDetailsTest.completeTheMeeting((MeetingStatus) MeetingDetailsTest.start(status));
        // Completing the meeting must remove its id from the start-route preference.
        assertFalse(PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(app));
        assertEquals("No pending meetings found", pendingMeetingsAnswer());
    }
}
