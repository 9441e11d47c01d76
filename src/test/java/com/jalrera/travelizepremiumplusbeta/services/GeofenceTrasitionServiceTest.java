/*
 * Traces a meeting's geofence from scheduling to the server's record of arrival and departure. A
 * meeting is scheduled through the API and read back as pending. Tracking is started at OFFICE,
 * and the route-start callback broadcasts the geofence start with the meeting's coordinates. Each
 * move feeds a position and runs the transition service that the geofence's PendingIntent started.
 * The test then waits for the entered or exited notification and for the client history to show an
 * in or out time.
 */
package com.jalrera.travelizepremiumplusbeta.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.model.ClientHistoryDataModel;
import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ClientHistoryIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.DirectionIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.MeetingIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.ClientHistoryIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.DirectionIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.MeetingIntractorImp;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTrasitionServiceTest {

    private static final LatLng OFFICE = new LatLng(12.9352, 77.6245);
    /**
     * Differs from the scheduled meeting's coordinates by 0.0002 degrees on each axis, while
     * OFFICE lies several kilometres away.
     */
    private static final LatLng AT_CLIENT = new LatLng(12.9760, 77.6060);

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // A sticky battery broadcast with level 45 and scale 100, which any receiver registering
        // for it gets at once.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** Runs the service the geofence's PendingIntent started last, as the system does. */
    private void runGeofenceEvent() {
        // Drains the whole started-service queue and keeps the last GeofenceTrasitionService
        // intent. Other started services are dropped, so later calls see only services started
        // after this one.
        Intent event = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (GeofenceTrasitionService.class.getName().equals(started.getComponent().getClassName())) {
                event = started;
            }
        }
        // If no matching intent was found, event stays null and the service is built with a null
        // intent.
        Robolectric.buildService(GeofenceTrasitionService.class, event).create().startCommand(0, 1);
    }

    private String lastNotificationText() {
        // The entered and exited messages appear under notification id 0. The helper returns null
        // until one is posted, so idleUntil can poll it.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        return notification == null ? null : shadowOf(notification).getContentText().toString();
    }

    /** The client's visit history as the client history screen loads it. */
    private ClientHistoryDataModel meetingInHistory() {
        List<ClientHistoryDataModel> rows = new ArrayList<>();
        // A one-element array lets the anonymous listener flag completion, since a captured local
        // variable must be effectively final.
        boolean[] done = {false};
        new ClientHistoryIntractorImp().reqToGetTheClientHistory(context, new ClientHistoryIntractor.OnClientHistoryDownlodeLisner() {
            @Override
            public void clientHistoryDownlodeSuccess(ArrayList<ClientHistoryDataModel> list) {
                rows.addAll(list);
                done[0] = true;
            }

            @Override
            public void clientHistoryDownlodeFail(String title, String message, boolean showButton) {
                done[0] = true;
            }
        }, "1", CommonFunc.getTodayDate(), CommonFunc.getTodayDate());
        // The failure callback also sets done, so the wait ends either way. get(0) then throws
        // IndexOutOfBoundsException if no rows came back, and each idleUntil poll that calls this
        // sends a new history request.
        AppTestSupport.idleUntil(() -> done[0]);
        return rows.get(0);
    }

    @Test
    public void meetingGeofenceEnteredAndLeftReachesTheServer() throws Exception {
        // a meeting with the seeded client Sunrise Traders today, scheduled as AddmeetingAct does
        assertEquals(1, (int) ApiUtils.getAPIService("https://accounts.service.example/client/api/user/PostScheduleMeeting/")
                .postScheduleMeeting(AppTestSupport.SEEDED_USER_ID, "Pending", CommonFunc.getTodayDate(), "10:30 AM", "Sunrise Traders",
                        "9845012345", "MG Road, Bengaluru", "12.975800", "77.606200", "1").execute().body().getSuccess());
        // The pending list arrives asynchronously. The failure callback does nothing, so a failed
        // load leaves the list empty and the wait below unsatisfied.
        List<MeetingModel> meetings = new ArrayList<>();
        new MeetingIntractorImp().reqToServerToGetTheListOfMeetings(context, "Pending", new MeetingIntractor.MeetingListDownlodeLisner() {
            @Override
            public void OnMeetingListDownlodeSuccess(ArrayList<MeetingModel> meetingList) {
                meetings.addAll(meetingList);
            }

            @Override
            public void OnMeetingListDownlodeFail(String title, String message, boolean showButton) {
            }
        });
        AppTestSupport.idleUntil(() -> !meetings.isEmpty());
        // The first pending meeting is taken as the one just scheduled, and its ID and coordinates
        // drive the route start.
        MeetingModel meeting = meetings.get(0);

        // checked in at the office, tracking on duty
        PreferenceUtils.addLastSubmitedAddress(String.valueOf(OFFICE.latitude), String.valueOf(OFFICE.longitude), "Koramangala", context);
        // Only create and one start command are delivered, and tracking then keeps running for the
        // rest of the test.
        Robolectric.buildService(TrackingService.class, new Intent(context, TrackingService.class).putExtra("ATTENDENCE_ID", "1700000000"))
                .create().startCommand(0, 1);
        AppTestSupport.feedLocation(OFFICE.latitude, OFFICE.longitude);

        // the route to the meeting started as the Directions screen does, which starts the meeting's geofence
        boolean[] started = {false};
        // Only the start-success callback acts. It sends the geofence-start broadcast with the
        // meeting's LAT and LNG itself, then flags that the route started.
        new DirectionIntractorImp().OnRouteButtonClick(context, OFFICE, AT_CLIENT, meeting.getMeetingID(), new DirectionIntractor.OnRouteButtonClickResponse() {
            @Override
            public void OnRouteButtonStartRouteSuccess(String message) {
                Intent intent = new Intent("GEO_FENCE_BROADCAST_ACTION");
                intent.putExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE", true);
                intent.putExtra("LAT", meeting.getLatitude());
                intent.putExtra("LNG", meeting.getLongitude());
                context.sendBroadcast(intent);
                started[0] = true;
            }

            @Override
            public void OnRouteButtonStartRouteFail(String title, String message, boolean showButton) {
            }

            @Override
            public void OnRouteButtonEndRouteSuccess(String message) {
            }

            @Override
            public void OnRouteButtonEndRouteFail(String title, String message, boolean showButton) {
            }
        }, "Bike", "Sunrise Traders", false, 2);
        AppTestSupport.idleUntil(() -> started[0]);
        // After the flag flips, idling once more lets the broadcast's receiver run before any
        // position is fed.
        shadowOf(Looper.getMainLooper()).idle();

        // arriving at the client
        AppTestSupport.feedLocation(AT_CLIENT.latitude, AT_CLIENT.longitude);
        // Delivers the start that the fed position caused through the geofence's PendingIntent.
        runGeofenceEvent();
        AppTestSupport.idleUntil(() -> "You have entered the premises of Sunrise Traders".equals(lastNotificationText()));
        // Arrival counts only once the server's history for client 1 today shows a non-empty in
        // time, and each poll fetches the history again.
        AppTestSupport.idleUntil(() -> !meetingInHistory().getInTime().isEmpty());

        // leaving the client
        AppTestSupport.feedLocation(OFFICE.latitude, OFFICE.longitude);
        // Returning to OFFICE puts the position outside the geofence again, so this transition is
        // an exit.
        runGeofenceEvent();
        AppTestSupport.idleUntil(() -> "You have exited the premises of Sunrise Traders".equals(lastNotificationText()));
        // The exit shows as a non-empty out time on the same history row.
        AppTestSupport.idleUntil(() -> !meetingInHistory().getOutTime().isEmpty());
    }
}
