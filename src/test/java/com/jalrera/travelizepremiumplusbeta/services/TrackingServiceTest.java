/*
 * Runs TrackingService under Robolectric with a local backend server, granted location and
 * phone-state permissions, and a sticky battery broadcast. Positions reach the service through the
 * shadow LocationManager, either from AppTestSupport.feedLocation or from the fix helpers that
 * also set accuracy, time and speed. The main looper is idled or advanced between steps so the
 * service's posted work runs. The tests cover posting online and storing offline, accuracy
 * filtering, and the Still and Walking cycle driven by DetectedActivitiesIntentService. They also
 * cover refusal when the check-in is not today's, meeting reminder alarms and the GPS-off warning.
 */
package com.jalrera.travelizepremiumplusbeta.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.activities.AlaramShowAct;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.UserLocDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.MyProfileIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.MyProfileIntractorImp;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final OfflineDatabase db = new OfflineDatabase(context);
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // the device's battery state, a sticky broadcast on every device
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** Starts tracking as PostCheckInServices does once the check-in is saved. */
    private TrackingService startTracking() {
        // ATTENDENCE_ID is the only extra on the start intent.
        Intent intent = new Intent(context, TrackingService.class).putExtra("ATTENDENCE_ID", "1700000000");
        // Robolectric does not start services on its own, so create and one start command with
        // start id 1 are delivered here.
        TrackingService service = Robolectric.buildService(TrackingService.class, intent).create().startCommand(0, 1).get();
        // Idling runs what the service posted while starting, before any test feeds a position.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * Overload without a speed, passing -1 so that the speed is left unknown below.
     */
    private Location fix(double lat, double lng, float accuracy, long time) {
        return fix(lat, lng, accuracy, time, -1f);
    }

    /** One GPS fix; a negative speed leaves the speed unknown. */
    private Location fix(double lat, double lng, float accuracy, long time, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // A Location has no speed until setSpeed is called, so a negative argument leaves
        // hasSpeed() false.
        if (speed >= 0) {
            location.setSpeed(speed);
        }
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(time);
        // Stamped with the current elapsed realtime, which Robolectric moves forward with idleFor.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivered to the service's GPS listener through the shadow LocationManager, then idled
        // so the service handles it before this returns.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        return location;
    }

    /** Whether the receiver for detected activities, registered once a fix is accepted, is registered. */
    private boolean activityDetectionRegistered() {
        // Checks every registered receiver's filter and returns true as soon as one listens for
        // the activity-detection action.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("ACTIVITY_DETECTION_BROADCAST_RECIVER_ACTION_NAME")) {
                return true;
            }
        }
        return false;
    }

    private List<String> offlineLatitudes() {
        List<String> latitudes = new ArrayList<>();
        for (UserLocDataModel row : db.getUserLocFromDb()) {
            latitudes.add(row.getLatitude());
        }
        // Sorted as strings because the table order is not asserted, so "12.9716" comes before
        // "12.99".
        Collections.sort(latitudes);
        return latitudes;
    }

    @Test
    public void fixIsPostedThenActivityRecognitionStarts() {
        TrackingService service = startTracking();
        // The foreground notification is posted while the service starts.
        assertEquals("You are on Duty", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());

        AppTestSupport.feedLocation(12.9716, 77.5946);
        // Registration of the activity receiver shows the first position was accepted.
        AppTestSupport.idleUntil(this::activityDetectionRegistered);
        // tracking goes on after the accepted fix
        assertFalse(shadowOf(service).isStoppedBySelf());
        // Online, the accepted position was posted to the server rather than stored in the local
        // table.
        assertEquals(0, db.getUserLocCount());

        // the accepted fix starts activity recognition, which reports on the next fix
        AppTestSupport.feedLocation(12.9726, 77.5946);
        // The next position starts DetectedActivitiesIntentService, which Robolectric only records
        // as the next started service.
        Intent detection = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DetectedActivitiesIntentService.class.getName(), detection.getComponent().getClassName());
    }

    @Test
    public void offlineFixesAreKeptWhenBetterThanTheLastAndCarryTheSignalLevel() {
        // Offline from the start, so accepted positions are stored instead of posted.
        AppTestSupport.setNetwork(false);
        TrackingService service = startTracking();
        // An LTE signal is set before the first position, and the stored row's network field must
        // equal its computed level.
        SignalStrength strength = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(-90).setRsrq(-10).setRssnr(100).build())).build();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(strength);

        long now = System.currentTimeMillis();
        // Accuracy 5 m, timed at the current clock.
        fix(12.9716, 77.5946, 5f, now);
        AppTestSupport.idleUntil(() -> db.getUserLocCount() == 1);
        // tracking goes on while offline
        assertFalse(shadowOf(service).isStoppedBySelf());
        UserLocDataModel row = db.getUserLocFromDb().get(0);
        assertEquals(String.valueOf(strength.getLevel()), row.getMobileNetwork());
        // The sticky battery broadcast of level 45 over scale 100 is stored as "45%".
        assertEquals("45%", row.getBatteryStrength());
        assertEquals("1001", row.getUserId());

        // newer but far less accurate than the last fix: dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The looper moves 11 seconds so this reading is later than the last one. Its accuracy is
        // 300 m against the previous 5 m.
        fix(12.9800, 77.5946, 300f, now + 11_000);
        shadowOf(Looper.getMainLooper()).idle();
        // newer and as accurate: kept
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        fix(12.9900, 77.5946, 5f, now + 22_000);
        // A 5 m reading 22 seconds after the first becomes the second row.
        AppTestSupport.idleUntil(() -> db.getUserLocCount() == 2);
        // Latitude 12.9900 is stored as "12.99", and the dropped 12.98 reading is absent.
        assertEquals(Arrays.asList("12.9716", "12.99"), offlineLatitudes());
    }

    @Test
    public void stillStopsLocationUpdatesAfterOneLastPostAndMovingRestartsThem() {
        // Starts online so the first position turns activity detection on, then goes offline so
        // later posts land in the table.
        startTracking();
        AppTestSupport.feedLocation(12.9716, 77.5946);
        AppTestSupport.idleUntil(this::activityDetectionRegistered);
        AppTestSupport.setNetwork(false);
        long now = System.currentTimeMillis();

        // standing still: posted (kept offline), and the detection says Still
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // A stationary reading (speed 0, accuracy 5 m) 11 seconds after the start.
        fix(12.9717, 77.5946, 5f, now + 11_000, 0f);
        // The detection service's intent is captured here and run by hand below, since Robolectric
        // only records started services.
        Intent still = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        AppTestSupport.idleUntil(() -> db.getUserLocCount() == 1);
        // Runs the detection with the captured intent, and the wait below sees the stored position
        // posted a second time.
        Robolectric.buildService(DetectedActivitiesIntentService.class, still).create().startCommand(0, 1);
        // one last post of that fix, then no more location updates
        AppTestSupport.idleUntil(() -> db.getUserLocCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        fix(12.9800, 77.5946, 5f, now + 22_000, 0f);
        shadowOf(Looper.getMainLooper()).idle();
        // A later stationary reading adds nothing once location updates have stopped.
        assertEquals(2, db.getUserLocCount());

        // walking again: location updates restart and the fixes carry the activity
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The queue is cleared first, so the next started service is the detection for this
        // walking reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        fix(12.9810, 77.5946, 5f, now + 33_000, 1.5f);
        Intent walking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DetectedActivitiesIntentService.class, walking).create().startCommand(0, 1);
        // Each poll feeds a fresh walking reading, because updates restart only after the
        // detection is handled and one reading alone may arrive too early.
        AppTestSupport.idleUntil(() -> {
            fix(12.9820, 77.5946, 5f, now + 34_000, 1.5f);
            return db.getUserLocCount() == 3;
        });
        List<String> activities = new ArrayList<>();
        for (UserLocDataModel row : db.getUserLocFromDb()) {
            activities.add(row.getUserActivity());
        }
        // The rows hold the two Still posts, then the Walking one.
        assertEquals(Arrays.asList("Still", "Still", "Walking"), activities);
    }

    @Test
    public void trackingIsRefusedWhenTheCheckInIsNotTodays() {
        // Yesterday, 24 hours back, in the dd/MM/yyyy form the check-in date is stored in.
        String yesterday = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        // commit() writes synchronously, so the service sees the old date as soon as it starts.
        context.getSharedPreferences(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY, "1700000000")
                .putString(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY, yesterday).commit();

        // restarted by the system (START_STICKY) with no intent
        ServiceController<TrackingService> controller = Robolectric.buildService(TrackingService.class, null).create();
        // onStartCommand is called directly with a null intent, the form a sticky restart takes.
        controller.get().onStartCommand(null, 0, 1);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // The service stopped itself without ever posting a foreground notification.
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());
    }

    @Test
    public void meetingReminderAlarmOpensTheReminderScreenAndReminderOffSetsNone() {
        startTracking();
        MyProfileIntractorImp profile = new MyProfileIntractorImp();
        // the profile's lead time: 30 minutes
        profile.reqToSetTheMeetingReminderValue(30, context, new MyProfileIntractor.OnMeetingReminderSetResponse() {
            @Override
            public void OnMeetingReminderSetSuccess(String message, int minutes) {
            }

            @Override
            public void OnMeetingReminderSetFail(String message, String title, boolean showButton) {
            }
        });
        // The meeting is one hour ahead, so a 30-minute lead time puts the alarm 30 minutes from
        // now.
        Date meeting = new Date(System.currentTimeMillis() + 3600_000L);
        // The date and time go in as dd/MM/yy and h:mm:ss a strings, which drop the milliseconds.
        Intent reminder = new Intent("BROADCAST_FROM_NOTIFICATION_TO_TRACK_SERVICE").setPackage(context.getPackageName())
                .putExtra("date", new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(meeting))
                .putExtra("time", new SimpleDateFormat("h:mm:ss a", Locale.getDefault()).format(meeting))
                .putExtra("message", "Meeting with Sunrise Traders");
        // setPackage makes the broadcast explicit to this app. Idling then lets the service's
        // receiver schedule the alarm.
        context.sendBroadcast(reminder);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The expected trigger is the meeting time cut to whole seconds, minus 1,800,000 ms. For
        // example, a meeting at 5,000,250 ms gives 5,000,000 − 1,800,000 = 3,200,000.
        assertEquals(meeting.getTime() / 1000 * 1000 - 30 * 60_000L, alarm.getTriggerAtMs());
        // Firing the alarm runs its PendingIntent, which starts AlaramShowAct carrying the
        // reminder message.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlaramShowAct.class.getName(), shown.getComponent().getClassName());
        assertEquals("Meeting with Sunrise Traders", shown.getStringExtra("message"));

        // reminders switched off on the profile: no more alarms
        profile.reqToReminderSwitchButtonChange(context);
        // Reminders were on, so this toggle switches them off.
        shadowOf(Looper.getMainLooper()).idle();
        context.sendBroadcast(reminder);
        shadowOf(Looper.getMainLooper()).idle();
        // The same reminder broadcast now leaves no alarm scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void gpsTurnedOffIsWarnedAndTurnedOnAgainClearsTheWarning() {
        startTracking();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // what the system sends when location is switched
        Intent gpsChanged = new Intent(LocationManager.PROVIDERS_CHANGED_ACTION);

        // Both the GPS and network providers are switched off before the change broadcast.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        context.sendBroadcast(gpsChanged);
        shadowOf(Looper.getMainLooper()).idle();
        // The warning is posted as notification 101.
        assertEquals("GPS not enabled!", shadowOf(shadowOf(notifications).getNotification(101)).getContentTitle());

        // Switching GPS alone back on is enough for the warning to be cancelled.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        context.sendBroadcast(gpsChanged);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(101));
    }
}
