/*
 * Exercises SyncActivity. Its list has one row per kind of data saved offline, each with a count
 * message and a sync button. Helpers insert one offline record of a kind straight into
 * OfflineDatabase, and the tests tap row buttons and wait for the stub server to answer. The tests
 * check these cases: each kind uploads and its count drops to zero; records added during an upload
 * are kept; the client list is offered and downloaded; check-outs wait while check-ins are queued;
 * and the queue stays without a network or after a refusal.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.OfflineComplainsLocalDB;
import com.jalrera.travelizepremiumplusbeta.model.UserLocDataModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineKmReadingModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.ScheduleMeetingModel;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest {

    private static final String API = "https://server.example/premiumplusbetaclient/api/user/";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This uses the same application context and database the activity reads, so rows inserted
     * here show up in its counts.
     */
    private final OfflineDatabase db = new OfflineDatabase(context);
    private BackendServer server;
    private String userId;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.initWorkManager();
        // The returned user id is stored on every queued record, so the uploads belong to the
        // logged-in user.
        userId = AppTestSupport.logIn();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    private SyncActivity openSync() {
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        // Waiting for the opening requests to be answered means the row counts are final before a
        // test reads them.
        AppTestSupport.idleUntilAnswered();
        return sync;
    }

    /** Taps the sync button of a row (0 tracks, 1 visits, 2 check-ins, 3 check-outs, 4 meeting statuses, 5 meter readings) and returns its text afterwards. */
    private String sync(SyncActivity sync, int row) {
        RecyclerView rows = sync.findViewById(R.id.activity_sync_recycleview_id);
        // The row is looked up again on each call, and its text is read only after the answer, so
        // it shows the count after sent rows are removed.
        AppTestSupport.rowAt(rows, row).findViewById(R.id.sync_data_row_sync_button_id).performClick();
        AppTestSupport.idleUntilAnswered();
        return rowText(sync, row);
    }

    private static String rowText(SyncActivity sync, int row) {
        RecyclerView rows = sync.findViewById(R.id.activity_sync_recycleview_id);
        return ((TextView) AppTestSupport.rowAt(rows, row).findViewById(R.id.sync_data_row_message_id)).getText().toString();
    }

    private void queueCheckOut() {
        db.insertCheckOutValue("Brigade Road, Bengaluru", "12.9719", "77.6070", String.valueOf(System.currentTimeMillis()), "false");
    }

    private void queueMeterReading() {
        OfflineKmReadingModel reading = new OfflineKmReadingModel();
        reading.setUserId(userId);
        reading.setType("CheckIn");
        reading.setKMsTravelled("1200");
        reading.setOnDate(CommonFunc.getTodayDate());
        reading.setAttachment("bWV0ZXI=");
        db.insertOfflineKmReaderValue(reading);
    }

    private void queueTrack() {
        db.addUserLocToDbWhenUserisOffline(new UserLocDataModel(userId, "77.5946", "12.9716", "80", "4", "MG Road, Bengaluru",
                "", "", "", "false", "still", "30", "4G", String.valueOf(System.currentTimeMillis())));
    }

    private void queueVisit() {
        OfflineDirectVisitModel visit = new OfflineDirectVisitModel();
        visit.setUserId(userId);
        visit.setClientId("1");
        visit.setFullName("Sunrise Traders");
        visit.setPhone("9845012345");
        visit.setClientLocation("MG Road, Bengaluru");
        visit.setClientLat("12.9758");
        visit.setClientLng("77.6062");
        visit.setLatitude("12.9757");
        visit.setLongitude("77.6061");
        visit.setLocation("MG Road, Bengaluru");
        visit.setIsMockLocation("false");
        visit.setMeetingDateRefNo(String.valueOf(System.currentTimeMillis()));
        visit.setInTime("10:00 AM");
        visit.setOutTime("10:30 AM");
        visit.setStatus("Completed");
        visit.setPurposeID("1");
        visit.setModeOfTravel("Bike");
        visit.setMotID("2");
        visit.setRemarks("Order placed");
        visit.setTravelizeRemarks("0.01");
        db.insertOfflineDirectVisitValue(visit);
    }

    private void queueCheckIn() {
        db.insertCheckInValue("MG Road, Bengaluru", "12.9716", "77.5946", String.valueOf(System.currentTimeMillis()), "false");
    }

    /** A meeting the server knows, with no route started; returns its id. */
    private String scheduleMeeting() throws Exception {
        // The meeting is created on the server and then read back from the "All" list. Taking
        // element 0 relies on the fresh stub server holding only this meeting.
        ApiUtils.getAPIService(API + "PostScheduleMeeting/").postScheduleMeeting(userId, "Pending", CommonFunc.getTodayDate(), "11:00 AM",
                "Sunrise Traders", "9845012345", "MG Road, Bengaluru", "12.9758", "77.6062", "1").execute();
        return ApiUtils.getAPIService(API + "PostMeetingCount/").postToGetTheMeetingList(userId, "All").execute().body().get(0).getMeetingID();
    }

    private void queueMeetingStatus(String meetingId) {
        ScheduleMeetingModel status = new ScheduleMeetingModel();
        status.setMeetingID_DB(meetingId);
        status.setStatus_DB("Completed");
        status.setRemarks_DB("Demo done");
        status.setAttachment_DB("");
        status.setModeOfTravel_DB("Bike");
        status.setMotID_DB("2");
        status.setDistanceVariation_DB("0.05");
        status.setInTime_DB("11:05 AM");
        status.setOutTime_DB("11:40 AM");
        status.setDate_DB(CommonFunc.getTodayDate());
        db.insertOfflineMeetingStatusValue(status);
    }

    @Test
    public void eachOfflineKindIsUploadedAndItsCountCleared() throws Exception {
        queueTrack();
        queueVisit();
        queueCheckIn();
        queueCheckOut();
        // its status saved offline
        String meetingId = scheduleMeeting();
        // The offline status refers to a meeting the server knows, so its upload can succeed.
        queueMeetingStatus(meetingId);
        queueMeterReading();

        SyncActivity sync = openSync();
        // Before syncing, the first row and the last of the original six rows each report one
        // queued record.
        assertEquals("1 track data's to sync", rowText(sync, 0));
        assertEquals("1 meter reading data's to sync", rowText(sync, 5));

        assertEquals("0 track data's to sync", sync(sync, 0));
        assertEquals("0 direct visit's to sync", sync(sync, 1));
        assertEquals("0 check-in  data's to sync", sync(sync, 2));
        assertEquals("0 check-out  data's to sync", sync(sync, 3));
        assertEquals("0 meeting status data's to sync", sync(sync, 4));
        // After row 4 syncs, the server's Completed list holds the meeting. This shows the status
        // was uploaded and not just deleted locally.
        assertEquals(meetingId, ApiUtils.getAPIService(API + "PostMeetingCount/").postToGetTheMeetingList(userId, "Completed").execute().body().get(0).getMeetingID());
        assertEquals("0 meter reading data's to sync", sync(sync, 5));
        // The dialog left after the final sync reports success.
        assertEquals("Synced successfully", AppTestSupport.dialogMessage());
    }

    /** A row stored while its kind's upload is on its way, or left out of it, is not deleted with the rows sent. */
    @Test
    public void rowsStoredWhileAnUploadIsOnItsWayStayForTheNextSync() throws Exception {
        // the complaint upload reads the battery's sticky broadcast
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        // A real meeting id lets the status queued in the loop upload normally.
        String meetingId = scheduleMeeting();
        // This reading has an empty type and no date and is stored before the screen opens. The
        // final count of 2 is this reading plus the one queued during the upload, so this reading
        // is left out of the upload and kept.
        OfflineKmReadingModel untyped = new OfflineKmReadingModel();
        untyped.setUserId(userId);
        untyped.setType("");
        db.insertOfflineKmReaderValue(untyped);
        SyncActivity sync = openSync();
        // a check-in the server holds, for the check-outs to close
        queueCheckIn();
        // The check-in is synced first so the server holds one and the local check-in queue is
        // empty. Without that, the check-out row below would answer with "Sync check-in first".
        sync(sync, 2);

        // check-outs before check-ins, as they wait for them
        int[] rows = {0, 1, 3, 2, 4, 5, 6};
        Runnable[] queue = {this::queueTrack, this::queueVisit, this::queueCheckOut, this::queueCheckIn,
                () -> queueMeetingStatus(meetingId), this::queueMeterReading, this::queueComplaint};
        for (int i = 0; i < rows.length; i++) {
            // One record of the kind is queued before the tap, so it is sent.
            queue[i].run();
            RecyclerView list = sync.findViewById(R.id.activity_sync_recycleview_id);
            AppTestSupport.rowAt(list, rows[i]).findViewById(R.id.sync_data_row_sync_button_id).performClick();
            // A second record is queued after the tap, while the upload is still pending. Only
            // this one may remain once the answer deletes the rows that were sent.
            queue[i].run();
            AppTestSupport.idleUntilAnswered();
        }
        assertEquals(1, db.getUserLocCount());
        assertEquals(1, db.getVisitCountNo());
        assertEquals(1, db.getCheckOutCountFromDb());
        assertEquals(1, db.getCheckInCountFromDb());
        assertEquals(1, db.getMeetingStatusCount());
        // This is the untyped reading plus the reading queued during the upload.
        assertEquals(2, db.getKmReadingCount());
        assertEquals(1, db.getComplainsListCount());
    }

    private void queueComplaint() {
        OfflineComplainsLocalDB complaint = new OfflineComplainsLocalDB();
        complaint.setUserId(userId);
        complaint.setComplaintTypeID("2");
        complaint.setDescription("GPS stops after noon");
        complaint.setAttachment("");
        db.insertOfflineComplaints(complaint);
    }

    @Test
    public void clientListIsDownloadedWhenTheServerCountDiffers() {
        SyncActivity sync = openSync();
        // No clients are stored locally, so the server's count differs and the download offer is
        // shown.
        View offer = sync.findViewById(R.id.sync_act_offline_clients_list_layout);
        assertEquals(View.VISIBLE, offer.getVisibility());

        sync.findViewById(R.id.sync_act_offline_clients_list_button).performClick();
        AppTestSupport.idleUntil(() -> offer.getVisibility() == View.GONE);
        // The stub server holds five clients, and they are stored in the order it returns them.
        assertEquals(5, db.getClientsFromDBCount());
        assertEquals("Sunrise Traders", db.getClientsFromDB().get(0).getCustomerName());
    }

    @Test
    public void checkOutsWaitWhileCheckInsAreQueued() {
        db.insertCheckInValue("MG Road, Bengaluru", "12.9716", "77.5946", String.valueOf(System.currentTimeMillis()), "false");
        queueCheckOut();
        SyncActivity sync = openSync();

        // The count stays at one, the toast asks for check-ins first, and the queued check-in is
        // untouched.
        assertEquals("1 check-out  data's to sync", sync(sync, 3));
        assertEquals("Sync check-in first", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getCheckInCountFromDb());
    }

    @Test
    public void withoutNetworkOrWhenRefusedTheQueueIsKept() {
        queueCheckOut();
        SyncActivity sync = openSync();

        // The network is switched off before the tap, so the screen's connectivity check fails and
        // nothing is sent.
        AppTestSupport.setNetwork(false);
        assertEquals("1 check-out  data's to sync", sync(sync, 3));
        assertEquals(context.getString(R.string.noInternetMessage), AppTestSupport.dialogMessage());

        // back online: the server has no check-in to close and refuses
        AppTestSupport.setNetwork(true);
        sync(sync, 3);
        assertEquals("No check-in found to check out from", AppTestSupport.dialogMessage());
        // After the server refuses, the check-out is still queued.
        assertEquals(1, db.getCheckOutCountFromDb());
    }
}
