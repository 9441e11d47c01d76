/*
 * Drives one attendance day through the check-in and check-out services under Robolectric, as the
 * Home tab's button would. Each service is started, marked as running in preferences and given a
 * location fix. It must then broadcast its result on CHECK_IN_OUT_LISNER and stop itself. It also
 * leaves a row in the offline database, which a WorkManager worker posts to the local backend; the
 * test reads the stored attendance back through the app's own list request. setUp logs in through
 * AppTestSupport, turns the network on, grants location and phone permissions and posts a sticky
 * battery broadcast. The second test checks that check-out is refused while a meeting route is
 * started.
 */
package com.jalrera.travelizepremiumplusbeta.services.apipostservices;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.AttendanceModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.AttendanceIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.AttendanceIntractorImp;
import com.jalrera.travelizepremiumplusbeta.services.TrackingService;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Check-in and check-out as the Home tab's button runs them: through their services, then uploaded by the worker. */
@RunWith(RobolectricTestRunner.class)
public class PostCheckInServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final OfflineDatabase db = new OfflineDatabase(context);
    /**
     * Filled by the receiver registered in setUp, in arrival order, so the tests wait on its size
     * to know a service has answered.
     */
    private final List<Intent> results = new ArrayList<>();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
        AppTestSupport.setNetwork(true);
        AppTestSupport.initWorkManager();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Sticky, so any later read of the battery state finds 45 of a scale of 100 and 315 tenths
        // of a degree Celsius, that is 31.5 °C.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        // NavigationActivity listens for the services' results
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("CHECK_IN_OUT_LISNER"));
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Asks the backend for today's attendance through the app's interactor and blocks until either
     * callback has run; on failure the list comes back empty, so a later get(0) fails the test.
     */
    private List<AttendanceModel> attendance() {
        List<AttendanceModel> list = new ArrayList<>();
        // A one-element array, because the anonymous listener may only capture effectively final
        // variables but can still change their contents.
        boolean[] done = {false};
        new AttendanceIntractorImp().reqToServerToGetTheListOfAttendance(context, CommonFunc.getTodayDate(), CommonFunc.getTodayDate(),
                new AttendanceIntractor.AttendanceListDownloadListener() {
                    @Override
                    public void OnAttendanceListDownlodeSuccess(ArrayList<AttendanceModel> attendanceModel) {
                        list.addAll(attendanceModel);
                        done[0] = true;
                    }

                    @Override
                    public void OnAttendanceListDownlodeFail(String title, String message, boolean showButton) {
                        done[0] = true;
                    }
                });
        AppTestSupport.idleUntil(() -> done[0]);
        return list;
    }

    @Test
    public void checkInThenCheckOutCompleteThroughTheirServices() {
        // a warning left by an earlier failed check-in
        CommonFunc.showTheServiceClassErrorNotification("Check-in failed", "Check-in failed", "NOTIFICATION_TYPE_NOTHING", context, true, false);
        // check-in, as the Home tab starts it
        PostCheckInServices checkIn = Robolectric.buildService(PostCheckInServices.class, new Intent(context, PostCheckInServices.class))
                .create().startCommand(0, 1).get();
        // Marks the check-in service as running, then supplies the fix that the service's result
        // broadcast waits on.
        PreferenceUtils.setCheckInOutServiceRunning(context, true, "cin");
        AppTestSupport.feedLocation(12.9352, 77.6245);
        AppTestSupport.idleUntil(() -> results.size() == 1);
        assertTrue(results.get(0).getBooleanExtra("IS_CHECK_IN", false));
        // The id the service broadcasts must be the one saved as the checked-in user's id, and the
        // tracking service must be started with the same id.
        String attendanceId = results.get(0).getStringExtra("ATTENDENCE_ID");
        assertEquals(attendanceId, PreferenceUtils.getCheckedInUserAttenceId(context));
        assertTrue(shadowOf(checkIn).isStoppedBySelf());
        assertNull(shadowOf(notifications()).getNotification(101));
        // tracking starts for the day
        Intent tracking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TrackingService.class.getName(), tracking.getComponent().getClassName());
        assertEquals(attendanceId, tracking.getStringExtra("ATTENDENCE_ID"));
        // uploaded by the worker
        AppTestSupport.idleUntil(() -> db.getCheckInCountFromDb() == 0);
        // The backend stores a check-in with CheckOutTime as an empty string until a check-out
        // arrives for it.
        assertEquals("", attendance().get(0).getCheckOutTime());

        // check-out
        PostCheckOutServices checkOut = Robolectric.buildService(PostCheckOutServices.class, new Intent(context, PostCheckOutServices.class))
                .create().startCommand(0, 1).get();
        PreferenceUtils.setCheckInOutServiceRunning(context, true, "cout");
        AppTestSupport.feedLocation(12.9758, 77.6062);
        AppTestSupport.idleUntil(() -> results.size() == 2);
        assertFalse(results.get(1).getBooleanExtra("IS_CHECK_IN", true));
        assertTrue(shadowOf(checkOut).isStoppedBySelf());
        assertFalse(PreferenceUtils.getIsUserCheckedIn(context));
        // Check-out must stop the tracking service that check-in started.
        assertEquals(TrackingService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // As with check-in, an empty offline table means the worker has posted the check-out.
        AppTestSupport.idleUntil(() -> db.getCheckOutCountFromDb() == 0);
        // The backend fills the check-out into the same attendance row, matched by CheckInRefNo or
        // else by the user's open row, so this one row carries both times.
        AttendanceModel day = attendance().get(0);
        assertFalse(day.getCheckInTime().isEmpty());
        assertFalse(day.getCheckOutTime().isEmpty());
    }

    @Test
    public void checkOutIsRefusedWhileAMeetingRouteIsStarted() {
        // A user who is checked in and has a started route for meeting 1, with no real check-in
        // made through the service.
        PreferenceUtils.setUserHasCheckedIn(context, "1700000000");
        PreferenceUtils.addMeetingIdToTheStaredRoute(context, "1", "Bike", "Sunrise Traders", 2);

        PostCheckOutServices checkOut = Robolectric.buildService(PostCheckOutServices.class, new Intent(context, PostCheckOutServices.class))
                .create().startCommand(0, 1).get();
        PreferenceUtils.setCheckInOutServiceRunning(context, true, "cout");
        AppTestSupport.feedLocation(12.9758, 77.6062);
        AppTestSupport.idleUntil(() -> results.size() == 1);

        // The refusal reaches the screen both as the broadcast message and as the title of
        // notification 101.
        assertEquals("Please finish the started meetings then checkout", results.get(0).getStringExtra("message"));
        assertEquals("Please finish the started meetings then checkout",
                shadowOf(shadowOf(notifications()).getNotification(101)).getContentTitle());
        assertTrue(shadowOf(checkOut).isStoppedBySelf());
        // The refusal leaves the stored check-in id in place and writes nothing to the offline
        // check-out table.
        assertEquals("1700000000", PreferenceUtils.getCheckedInUserAttenceId(context));
        assertEquals(0, db.getCheckOutCountFromDb());
    }
}
