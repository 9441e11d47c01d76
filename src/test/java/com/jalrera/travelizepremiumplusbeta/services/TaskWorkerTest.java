/*
 * Tests the offline queues that the background upload drains: location rows, direct visits and
 * meeting statuses. Each test logs in against a local backend server with the network on and
 * WorkManager initialised. It then stores something offline through the app's own intractors or
 * TrackingService and waits until the upload has removed it, or kept it when the server refuses.
 * One test calls TaskWorker.doWork() directly to check that a row stored while an upload is being
 * answered survives it.
 */
package com.jalrera.travelizepremiumplusbeta.services;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.ClientHistoryDataModel;
import com.jalrera.travelizepremiumplusbeta.model.UserLocDataModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.ScheduleMeetingModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ClientHistoryIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.DirectVisitIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.MeetingStatusFragmentIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.ClientHistoryIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.DirectVisitIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.MeetingStatusFragmentIntractorImp;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskWorkerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final OfflineDatabase db = new OfflineDatabase(context);
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
        // The network starts online, and tests that need offline storage switch it off themselves.
        AppTestSupport.setNetwork(true);
        AppTestSupport.initWorkManager();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void fixKeptOfflineIsUploadedByTheWorkerOnceOnline() {
        // Gives TrackingService the same permissions and battery broadcast (level 45 of 100) as
        // the tracking tests do.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        // Goes offline before tracking starts, so the first accepted position is stored in the
        // local table instead of posted.
        AppTestSupport.setNetwork(false);
        Robolectric.buildService(TrackingService.class, new Intent(context, TrackingService.class).putExtra("ATTENDENCE_ID", "1700000000"))
                .create().startCommand(0, 1);
        AppTestSupport.feedLocation(12.9716, 77.5946);
        // Exactly one stored row shows the position was kept offline.
        AppTestSupport.idleUntil(() -> db.getUserLocCount() == 1);

        // back online: the main screen enqueues the upload on its next resume
        AppTestSupport.setNetwork(true);
        // Enqueues the upload work directly instead of resuming the main screen.
        CommonFunc.startWorkManager(context);
        // The row count falling to zero shows the worker uploaded and deleted the stored row.
        AppTestSupport.idleUntil(() -> db.getUserLocCount() == 0);
    }

    @Test
    public void aFixStoredWhileTheWorkersUploadIsOnItsWayStays() {
        // Stored before the worker runs, so it is the only row this upload carries.
        db.addUserLocToDbWhenUserisOffline(new UserLocDataModel(AppTestSupport.SEEDED_USER_ID, "77.5946", "12.9716", "80", "4",
                "MG Road, Bengaluru", "", "", "", "false", "still", "30", "4G", "1700000000"));
        // the worker as WorkManager runs it; its upload's answer waits for the main thread
        new TaskWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork();
        // The worker is built with Runnable::run as its executor, so doWork() runs on the test
        // thread. This second row is stored after doWork() returns but before the upload's answer
        // is handled on the main thread, and it differs only in position and last field.
        db.addUserLocToDbWhenUserisOffline(new UserLocDataModel(AppTestSupport.SEEDED_USER_ID, "77.5950", "12.9720", "80", "4",
                "MG Road, Bengaluru", "", "", "", "false", "still", "30", "4G", "1700000060"));
        // Handling the answer leaves one row, so only the uploaded row was removed, not the whole
        // table.
        AppTestSupport.idleUntilAnswered();
        assertEquals(1, db.getUserLocCount());
    }

    @Test
    public void queuedDirectVisitIsUploadedAndRemoved() {
        // Automatic date, time and time zone are switched on for this save.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        // The current time in milliseconds becomes the visit's meeting reference number.
        long now = System.currentTimeMillis();
        OfflineDirectVisitModel visit = new OfflineDirectVisitModel();
        visit.setUserId(AppTestSupport.SEEDED_USER_ID);
        visit.setClientId("1");
        visit.setFullName("Sunrise Traders");
        visit.setClientLocation("MG Road, Bengaluru");
        visit.setClientLat("12.975800");
        visit.setClientLng("77.606200");
        visit.setLocation("MG Road, Bengaluru");
        visit.setLatitude("12.975800");
        visit.setLongitude("77.606200");
        visit.setPhone("9845012345");
        visit.setStatus("Completed");
        visit.setInTime("10:30 AM");
        visit.setOutTime("11:00 AM");
        visit.setRemarks("Order discussed");
        // The value 0.1 comes back in the server's history remark as "0.1 Kms away from the
        // client's location".
        visit.setTravelizeRemarks("0.1");
        visit.setPurposeID("1");
        visit.setModeOfTravel("Bike");
        visit.setMotID("2");
        visit.setIsMockLocation("false");
        visit.setMeetingDateRefNo(String.valueOf(now));

        // saved as the direct visit screen saves it: stored offline, then the upload is started
        String[] saved = {null};
        // The save reports Saved before any upload finishes, which is why saved[0] is checked
        // right after the call with no wait.
        new DirectVisitIntractorImp().reqToSaveDirectVisitToServer(visit, context, new DirectVisitIntractor.OnDirectVisitSaveLisner() {
            @Override
            public void OnDirectVisitSaveSuccess(String msg) {
                saved[0] = msg;
            }

            @Override
            public void OnDirectVisitSaveFail(String msg, String title, boolean showButton) {
                saved[0] = msg;
            }
        });
        assertEquals("Saved", saved[0]);
        // The upload runs later. The visit count falling to zero shows it was sent and the local
        // row deleted.
        AppTestSupport.idleUntil(() -> db.getVisitCountNo() == 0);

        List<ClientHistoryDataModel> history = new ArrayList<>();
        // The server's history for client 1 today shows what the upload carried.
        new ClientHistoryIntractorImp().reqToGetTheClientHistory(context, new ClientHistoryIntractor.OnClientHistoryDownlodeLisner() {
            @Override
            public void clientHistoryDownlodeSuccess(ArrayList<ClientHistoryDataModel> list) {
                history.addAll(list);
            }

            @Override
            public void clientHistoryDownlodeFail(String title, String message, boolean showButton) {
            }
        }, "1", CommonFunc.getTodayDate(), CommonFunc.getTodayDate());
        AppTestSupport.idleUntil(() -> !history.isEmpty());
        // The uploaded visit is listed as Direct Visit. Its remark joins the user's remark with
        // the distance sentence built from TravelizeRemarks.
        assertEquals("Direct Visit", history.get(0).getMeetingType());
        assertEquals("Order discussed,  Routely Remarks: This meeting has been submitted 0.1 Kms away from the client's location.",
                history.get(0).getRemarks());
    }

    @Test
    public void meetingStatusRefusedByTheServerIsKeptForRetryAndTheRefusalReported() {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        // the started route is of a meeting the server no longer has
        PreferenceUtils.addMeetingIdToTheStaredRoute(context, "9999", "Bike", "Sunrise Traders", 2);
        // Meeting ID 9999 matches the started route but no meeting on the server, so the upload is
        // refused.
        ScheduleMeetingModel status = new ScheduleMeetingModel();
        status.setMeetingID_DB("9999");
        status.setStatus_DB("Completed");
        status.setRemarks_DB("Order discussed");
        status.setAttachment_DB("");
        status.setModeOfTravel_DB("Bike");
        status.setMotID_DB("2");
        status.setDistanceVariation_DB("0.4");
        status.setInTime_DB("10:30 AM");
        status.setOutTime_DB("11:00 AM");
        status.setDate_DB(CommonFunc.getTodayDate());

        // the error report's answer is only printed by the app
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Kept so that finally restores the real stream even if the wait throws.
        PrintStream out = System.out;
        // Autoflush is on, so each printed line reaches the buffer that the wait reads.
        System.setOut(new PrintStream(printed, true));
        try {
            // saved offline as the meeting status screen does, then the upload is started
            new MeetingStatusFragmentIntractorImp().reqTomeetingStatusToServer(status, context, new MeetingStatusFragmentIntractor.OnMeetingStatusSaveLisner() {
                @Override
                public void OnMeetingStatusSuccess(Context c, String msg) {
                }

                @Override
                public void OnMeetingStatusSaveFail(String msg, String title, boolean exitApp) {
                }
            });
            // The wait ends once the error report sent after the refusal has been answered by the
            // server and printed.
            AppTestSupport.idleUntil(() -> printed.toString().contains(
                    "exception report---PostUpdateExpenseNStatus/----{\"Success\":1,\"Msg\":\"Error report saved\"}"));
        } finally {
            System.setOut(out);
        }
        // The server's refusal reason is printed as well.
        assertTrue(printed.toString().contains("Meeting not found: 9999"));
        // The status row stays in the local table for a later retry.
        assertEquals(1, db.getMeetingStatusCount());
    }
}
