/*
 * Robolectric test of the attendance screen against a stub backend with a logged-in user.
 * checkInAndUpload stores a check-in and then runs the sync interactor's upload with empty
 * callbacks, waiting for the server's answer. The attendance screen is opened only after that, so
 * its first load can list today. The test reads the list rows and the "no data" view, first for
 * the default range and then for a range of tomorrow only.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.SyncActivityInteractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.SyncActivityInteractorImp;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.initWorkManager();
        AppTestSupport.logIn();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** Checks in as the app stores a check-in, and uploads it as the sync does. */
    private void checkInAndUpload() {
        AppTestSupport.checkIn(12.9716, 77.5946, "MG Road, Bengaluru");
        // The callbacks are left empty; the test judges the upload by what the attendance list
        // shows later.
        new SyncActivityInteractorImp().reqToPerformCheckInFromServer(new SyncActivityInteractor.SyncCheckinReports() {
            @Override
            public void OnCheckInSuccesListner(String message) {
            }

            @Override
            public void OnCheckInFailListner(String title, String body, boolean reload) {
            }
        }, context);
        // Waits for the server's reply to the upload, so the check-in is on the server before the
        // screen asks for attendance.
        AppTestSupport.idleUntilAnswered();
    }

    @Test
    public void attendanceOfTheChosenDatesIsListedUnderTheHeaderRow() {
        checkInAndUpload();
        AttendanceActivity attendance = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        AppTestSupport.idleUntilAnswered();

        RecyclerView list = attendance.findViewById(R.id.activity_attendance_recycleview_id);
        // Two items: the header row at position 0 and the one checked-in day at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AppTestSupport.hasText(AppTestSupport.rowAt(list, 0), context.getString(R.string.attendance_date)));
        View day = AppTestSupport.rowAt(list, 1);
        assertEquals(CommonFunc.getTodayDate(), ((TextView) day.findViewById(R.id.attendance_list_data_row_date_id)).getText().toString());
        assertEquals("MG Road, Bengaluru", ((TextView) day.findViewById(R.id.attendance_list_data_row_checkin_location_id)).getText().toString());
        assertEquals(View.GONE, attendance.findViewById(R.id.activity_attendance_no_data_found).getVisibility());

        // a range that holds no attendance: tomorrow to tomorrow
        AppTestSupport.pickDate(attendance.findViewById(R.id.activity_attendance_todate_id), 1);
        // Both ends are moved to tomorrow, a day with no attendance, and each pick triggers
        // another request.
        AppTestSupport.pickDate(attendance.findViewById(R.id.activity_attendance_fromdate_id), 1);
        AppTestSupport.idleUntilAnswered();
        // Only the header row is left, and the "no data" view is shown.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.activity_attendance_no_data_found).getVisibility());
    }
}
