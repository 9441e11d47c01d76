/*
 * Robolectric tests of the launcher screen's start path, each run against a stub backend on a
 * device that AppTestSupport puts in its ready state. launch() builds the splash from a launcher
 * intent, and runStart() then advances the main looper and reads the next activity the application
 * started, so a launch must come before its runStart. The first test trips each launch gate in
 * turn (automatic time off, usage access ignored, phone-state permission denied) and then checks a
 * logged-out start, online and offline. The other two cover a logged-in online start that the
 * licence check refuses, and an offline start that clears a check-in from an earlier day.
 */
package com.jalrera.travelizepremiumplusbeta;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.uservalidating.ReqForMobileNo;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * The application whose settings, app ops, permissions and started-activity queue the tests
     * change and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.deviceReady();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when a test fails, so the stub server is stopped after every test.
        AppTestSupport.stopServer(server);
    }

    private SplashScreen launch() {
        // MAIN plus LAUNCHER is the intent the home screen sends; setup() drives the activity
        // through create, start and resume.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashScreen.class);
        return Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
    }

    /** Runs the start past its 3 s delay and returns the screen it started, if any. */
    private Intent runStart() {
        // Idling for 5 s runs every main-looper task due within that time, which covers the 3 s
        // delay. getNextStartedActivity removes the intent from the queue and returns null when
        // nothing was started, which is how the gate checks assert that the start stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachLaunchGateStopsTheStartAndALoggedOutStartShowsLogin() {
        // Gate one: with automatic time off, the splash shows the time zone alert instead of
        // moving on, and its positive button opens the date settings.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        launch();
        assertNull(runStart());
        assertTrue(AppTestSupport.dialogMessage().contains(app.getString(R.string.time_zone_alert)));
        AppTestSupport.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // Automatic time is switched back on so that only the next gate trips: the usage-stats op
        // is set to IGNORED for this app's uid and package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        launch();
        assertNull(runStart());
        assertTrue(AppTestSupport.dialogMessage().contains("Usage access"));
        AppTestSupport.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The device is reset before each later case so that only the condition under test differs
        // from ready.
        AppTestSupport.deviceReady();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashScreen splash = launch();
        // Robolectric records a permission request as a started activity with this action. The
        // list that follows checks both permissions and their order, fine location first.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", runStart().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));

        AppTestSupport.deviceReady();
        launch();
        // Nobody is logged in, so the start goes to the mobile-number request screen.
        assertEquals(ReqForMobileNo.class.getName(), runStart().getComponent().getClassName());

        // offline as well
        AppTestSupport.setNetwork(false);
        // The same logged-out start with the network off still goes to the mobile-number request
        // screen.
        launch();
        assertEquals(ReqForMobileNo.class.getName(), runStart().getComponent().getClassName());
    }

    @Test
    public void aLoggedInOnlineStartIsRefusedByTheLicenceCheckAndLoginShowsAgain() {
        // Logging in restarts the splash, and that queued intent is reused so the splash runs as
        // the login leaves it.
        AppTestSupport.logIn();
        Intent afterLogin = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), afterLogin.getComponent().getClassName());

        AppTestSupport.start(afterLogin);
        // The backend's licence answer arrives asynchronously, so this waits, bounded by 10_000,
        // for the next start. That start is another splash, with an "Account disabled" toast and
        // the login flag cleared.
        Intent restart = AppTestSupport.nextStartedActivity(10_000);
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        assertEquals("Account disabled", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtils.checkUserisLogedin(app));

        AppTestSupport.start(restart);
        // After the refusal, the restarted splash treats the user as logged out.
        assertEquals(ReqForMobileNo.class.getName(), runStart().getComponent().getClassName());
    }

    @Test
    public void anOfflineStartOpensTheMainScreenAndChecksOutAnEarlierDay() {
        AppTestSupport.logIn();
        // Discards the splash intent the login queued, so runStart reads only what this test's
        // launch starts.
        shadowOf(app).getNextStartedActivity();
        PreferenceUtils.setUserHasCheckedIn(app, "1700000000");
        // The check-in time is set 24 * 3600 * 1000 = 86,400,000 ms before now, so it falls on an
        // earlier day.
        PreferenceUtils.addCheckInTimeToSharedPreference(app, System.currentTimeMillis() - 24 * 3600 * 1000L);
        AppTestSupport.setNetwork(false);

        launch();
        // Offline, a logged-in start opens the main screen. It also clears the stale check-in
        // (flag false, timestamp 0) and posts notification 404 saying the check-out was automatic.
        assertEquals(NavigationActivity.class.getName(), runStart().getComponent().getClassName());
        assertFalse(PreferenceUtils.getIsUserCheckedIn(app));
        assertEquals(0L, PreferenceUtils.getTodayCheckInTimeStamp(app));
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Hi, You have checked out for the day automatically",
                shadowOf(shadowOf(notificationManager).getNotification(404)).getContentText().toString());
    }
}
