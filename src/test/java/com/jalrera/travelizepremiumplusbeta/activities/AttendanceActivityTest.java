package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;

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
        AppTestSupport.checkIn();
        new SyncActivityInteractorImp().reqToPerformCheckInFromServer(new SyncActivityInteractor.SyncCheckinReports() {
            @Override
            public void OnCheckInSuccesListner(String message) {
            }

            @Override
            public void OnCheckInFailListner(String title, String body, boolean reload) {
            }
        }, context);
        AppTestSupport.idleUntilAnswered();
    }

    private static void pickDate(View field, Calendar day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntilAnswered();
    }

    @Test
    public void attendanceOfTheChosenDatesIsListedUnderTheHeaderRow() {
        checkInAndUpload();
        AttendanceActivity attendance = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        AppTestSupport.idleUntilAnswered();

        RecyclerView list = attendance.findViewById(R.id.activity_attendance_recycleview_id);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.attendance_date), ((TextView) ((android.view.ViewGroup) AppTestSupport.rowAt(list, 0)).getChildAt(0)).getText().toString());
        View day = AppTestSupport.rowAt(list, 1);
        assertEquals(CommonFunc.getTodayDate(), ((TextView) day.findViewById(R.id.attendance_list_data_row_date_id)).getText().toString());
        assertEquals("MG Road, Bengaluru", ((TextView) day.findViewById(R.id.attendance_list_data_row_checkin_location_id)).getText().toString());
        assertEquals(View.GONE, attendance.findViewById(R.id.activity_attendance_no_data_found).getVisibility());

        // a range that holds no attendance: tomorrow to tomorrow
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(attendance.findViewById(R.id.activity_attendance_todate_id), tomorrow);
        pickDate(attendance.findViewById(R.id.activity_attendance_fromdate_id), tomorrow);
        AppTestSupport.idleUntilAnswered();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.activity_attendance_no_data_found).getVisibility());
    }
}
