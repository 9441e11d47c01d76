/*
 * Checks that a meeting status given offline is kept in OfflineDatabase and uploaded once the
 * network returns. The setup logs in, prepares WorkManager and permissions, posts a battery
 * broadcast and checks in at the point the details helpers use. It then drains the activities the
 * login started. The test reaches the status screen through MeetingDetailsTest's helpers, takes
 * the network away, submits a status and then restores Wi-Fi through networkComesBack. After that
 * it waits for the queue to empty and confirms through the API that no pending meeting remains.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.EditText;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.ScheduleMeetingModel;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeetingStatusTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The queue the status screen fills is read through this database instance.
     */
    private final OfflineDatabase db = new OfflineDatabase(app);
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
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        AppTestSupport.checkIn(12.9716, 77.5946, "Cubbon Park, Bengaluru");
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** The device's Wi-Fi comes back: connected, validated, and told to whoever listens for networks. */
    private void networkComesBack() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The active network info is set first, so getActiveNetwork below returns a network that
        // capabilities can be attached to.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The capabilities mark Wi-Fi transport with internet access and validation.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Network network = connectivity.getActiveNetwork();
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        // Each registered callback is told by hand about both the new network and its
        // capabilities, so a listener reacting to either one sees the network come back.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, capabilities);
        }
        // The main looper is idled so work the callbacks posted runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A status given without a network is kept and sent by the upload once the network is back. */
    @Test
    public void statusGivenOfflineIsQueuedThenUploaded() throws IOException {
        MeetingModel meeting = MeetingDetailsTest.meetingWithSunriseTraders();
        MeetingDetails details = MeetingDetailsTest.openDetails(meeting);
        // 0.001 degrees of longitude is about 108 m at the client's latitude, within 500 m, so the
        // skip leads to the status screen.
        MeetingDetailsTest.skipAt(details, MeetingDetailsTest.CLIENT_LAT, MeetingDetailsTest.CLIENT_LNG + 0.001);
        MeetingStatus status = (MeetingStatus) MeetingDetailsTest.start(MeetingDetailsTest.nextStarted());

        // The network is removed only after the status screen has opened, so only the submit
        // happens offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        status.findViewById(R.id.activity_meeting_status_cancelled_id).performClick();
        ((EditText) status.findViewById(R.id.activity_meeting_status_remarks_id)).setText("Client was away");
        status.findViewById(R.id.activity_meeting_status_submit_button_id).performClick();
        idleUntil(status::isFinishing);
        assertEquals("Meeting status saved, it will be sent when you are online", ShadowToast.getTextOfLatestToast());
        // The submitted status is the first and only queued row, holding the meeting id, the
        // status and the remark.
        ScheduleMeetingModel queued = db.getMeetingStatus().get(0);
        assertEquals(meeting.getMeetingID(), queued.getMeetingID_DB());
        assertEquals("Cancelled", queued.getStatus_DB());
        assertEquals("Client was away", queued.getRemarks_DB());

        networkComesBack();
        // The upload runs off the main thread, so the test polls until the queue count drops to 0.
        idleUntil(() -> db.getMeetingStatusCount() == 0);
        // Once the status is uploaded the meeting is no longer pending, and the list answer is a
        // single entry whose message says so.
        assertEquals("No pending meetings found", ApiUtils.getAPIService("https://accounts.tracking-app.example/premiumplusbetaclient/api/user/PostMeetingCount/")
                .postToGetTheMeetingList(PreferenceUtils.getUserIdFromThePreference(app), "Pending").execute().body().get(0).getMsg());
    }
}
