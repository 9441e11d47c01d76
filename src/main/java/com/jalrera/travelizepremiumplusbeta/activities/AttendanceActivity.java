/*
 * Shows attendance records for a date range picked by the user. Both date fields start at today's
 * date. Choosing either date, pulling to refresh, or returning to the screen asks the presenter
 * for the list between the two fields' current texts. The presenter answers through the
 * AttendanceView callbacks: on success the list is rebuilt behind a leading null entry and given
 * to a new adapter, and on failure it is emptied and a no-data view is shown. showProgressDialog
 * and dismissProgressDialog drive both the swipe spinner and a modal loading dialog, which is
 * built on demand and dropped after each dismissal.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.adapters.AttendanceAdapter;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.AttendanceModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.AttendancePresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.AttendancePresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.AttendanceView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AttendanceActivity extends SupportActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AttendanceView {
    /**
     * Created in onCreate. Every fetch path calls through it, so onRefresh, onResume and the date
     * listeners depend on onCreate having run first.
     */
    private AttendancePresentor attendancePresentor = null;
    /**
     * Backing list shared with the adapter. After a successful load, index 0 holds null and the
     * real records start at index 1.
     */
    private ArrayList<AttendanceModel> attendanceModelArrayList = new ArrayList<>();
    private AttendanceAdapter attendanceAdapter = null;
    private AttendanceModel attendanceModelGlobal = null;
    private OfflineDatabase offlineDatabase = null;
    /**
     * Loading dialog. It is null whenever no dialog is in use: showProgressDialog builds it on
     * demand, and dismissProgressDialog clears it so the next call builds a new one.
     */
    private Dialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen's own layout is inflated into the content_support container of the base
        // layout. super.onCreate must run first so that this container and the toolbar exist.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.content_support);
        LayoutInflater layoutinflater = getLayoutInflater();
        layoutinflater.inflate(R.layout.activity_attendance, relativeLayout);

        getSupportActionBar().setTitle("Attendance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //pull to refresh reloads the attendance list
        ((SwipeRefreshLayout) findViewById(R.id.activity_attendance_swipe_referesh_id)).setOnRefreshListener(this);

        //assigning the Attendance Presentor To the global PresentorAttandance Object
        attendancePresentor = new AttendancePresentorImp(this);

        //creting Object of offline database
        offlineDatabase = new OfflineDatabase(this);

        //getting today's date to show default values in the current date field
        //end date is today
        ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).setText(CommonFunc.getTodayDate());


        //assigning today's date to start date
        ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).setOnClickListener(this);
        ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).setText(CommonFunc.getTodayDate());
        ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).setOnClickListener(this);
    }

    /**
     * Sends taps on the two date fields to their pickers. Taps on any other view match no case and
     * do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_attendance_fromdate_id: {
                opendatePickerToGetTheFromAttendanceDate();
                break;
            }
            case R.id.activity_attendance_todate_id: {
                opendatePickerToGetTheToAttendanceDate();
                break;
            }
        }
    }



    /**
     * Opens a date picker preset to today. Calendar.MONTH is 0-based, which matches what
     * DatePickerDialog expects, so no adjustment is needed when seeding it.
     */
    private void opendatePickerToGetTheFromAttendanceDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
        Date myDate = new Date();
        String currentDate = sdf.format(myDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(myDate);
        int year_now = calendar.get(Calendar.YEAR);
        int month_now = calendar.get(Calendar.MONTH);
        int day_now = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Note that month is 0-based in calendar, bt calendar.month +1
                String day_prefix = String.valueOf(day);
                // The picker passes a 0-based month. Day and 1-based month are zero-padded to two
                // digits, so day 5 with month argument 2 becomes "05/03/" followed by the year.
                String month_prefix = String.valueOf(month + 1);
                if (day < 10) {
                    day_prefix = "0".concat(String.valueOf(day));
                }
                if (month + 1 < 10) {
                    month_prefix = "0".concat(String.valueOf(month + 1));
                    Log.e("month ", " " + String.valueOf(month + 1));
                }
                ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).setText(day_prefix + "/" + month_prefix + "/" + year);
                // The range sent to the presenter comes from both fields' texts, not from the
                // picker arguments.
                attendancePresentor.reqToGetTheListOfAttendanceFromPresentor(AttendanceActivity.this, ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).getText().toString(), ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).getText().toString(), AttendanceActivity.this, findViewById(R.id.attendance_list_scrollview));

            }
        }, year_now, month_now, day_now);
        dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dpd.show();
    }
    /**
     * Works the same way as the from-date picker but writes to the end-date field.
     */
    private void opendatePickerToGetTheToAttendanceDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
        Date myDate = new Date();
        String currentDate = sdf.format(myDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(myDate);
        int year_now = calendar.get(Calendar.YEAR);
        int month_now = calendar.get(Calendar.MONTH);
        int day_now = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Note that month is 0-based in calendar, bt calendar.month +1
                String day_prefix = String.valueOf(day);
                String month_prefix = String.valueOf(month + 1);
                if (day < 10) {
                    day_prefix = "0".concat(String.valueOf(day));
                }
                if (month + 1 < 10) {
                    month_prefix = "0".concat(String.valueOf(month + 1));
                    Log.e("month ", " " + String.valueOf(month + 1));
                }
                ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).setText(day_prefix + "/" + month_prefix + "/" + year);
                attendancePresentor.reqToGetTheListOfAttendanceFromPresentor(AttendanceActivity.this, ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).getText().toString(), ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).getText().toString(), AttendanceActivity.this, findViewById(R.id.attendance_list_scrollview));

            }
        }, year_now, month_now, day_now);
        dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dpd.show();
    }

    /**
     * Pull-to-refresh requests again for the range currently shown in both fields.
     */
    @Override
    public void onRefresh() {
        attendancePresentor.reqToGetTheListOfAttendanceFromPresentor(AttendanceActivity.this, ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).getText().toString(), ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).getText().toString(), AttendanceActivity.this, findViewById(R.id.attendance_list_scrollview));
    }

    /**
     * Resets both fields to today on every resume, so a range chosen before leaving the screen is
     * not kept. It then reloads. Because onResume follows onCreate, this is also the screen's
     * first load.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).setText(CommonFunc.getTodayDate());
        ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).setText(CommonFunc.getTodayDate());

        attendancePresentor.reqToGetTheListOfAttendanceFromPresentor(AttendanceActivity.this, ((AppCompatEditText) findViewById(R.id.activity_attendance_fromdate_id)).getText().toString(), ((AppCompatEditText) findViewById(R.id.activity_attendance_todate_id)).getText().toString(), AttendanceActivity.this, findViewById(R.id.attendance_list_scrollview));
    }

    /**
     * Rebuilds the backing list from the downloaded records. For example, 3 records give a list of
     * size 4: null followed by the 3 records.
     */
    @Override
    public void afterAttendanceListDownlodeSuccess(ArrayList<AttendanceModel> attendanceListPassed) {
        attendanceModelArrayList.clear();
        // Leading null entry. Rows from the adapter's position 0 therefore have no record behind
        // them.
        attendanceModelArrayList.add(null);
        for (int v = 0; v < attendanceListPassed.size(); v++) {
            attendanceModelArrayList.add(attendanceListPassed.get(v));
        }
        // A new adapter and layout manager are attached on each success, rather than updating the
        // existing adapter.
        attendanceAdapter = new AttendanceAdapter(AttendanceActivity.this, attendanceModelArrayList, AttendanceActivity.this, findViewById(R.id.attendance_list_scrollview));
        ((RecyclerView) findViewById(R.id.activity_attendance_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) findViewById(R.id.activity_attendance_recycleview_id)).setAdapter(attendanceAdapter);

        // Emptiness is judged on the downloaded list, because after a success the backing list
        // always holds at least the null entry.
        if (attendanceListPassed.isEmpty()) {
            findViewById(R.id.activity_attendance_no_data_found).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.activity_attendance_no_data_found).setVisibility(View.GONE);
        }
    }

    /**
     * Empties the backing list. If an adapter exists from an earlier success, it is told to redraw
     * with no rows. Before any success there is no adapter, and only the no-data view changes.
     */
    @Override
    public void afterAttendanceListDownlodeFail(String errorMessage, String serverMessage,boolean isFailed500) {
        // Exceptions from these view updates are caught and printed, so the callback itself does
        // not throw.
        try {
            attendanceModelArrayList.clear();
            if (attendanceAdapter != null) {
                attendanceAdapter.notifyDataSetChanged();
            }
            findViewById(R.id.activity_attendance_no_data_found).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on the swipe spinner even when the load was not started by a swipe. It also shows a
     * transparent loading dialog that cannot be cancelled.
     */
    @Override
    public void showProgressDialog() {
    ((SwipeRefreshLayout) findViewById(R.id.activity_attendance_swipe_referesh_id)).setRefreshing(true);

        // The dialog is built at most once between dismissals. The isShowing check keeps repeated
        // calls from showing it again.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Stops the spinner only if it is running, then closes the dialog. Setting the dialog to null
     * makes the next showProgressDialog build a fresh one.
     */
    @Override
    public void dismissProgressDialog() {
        if (((SwipeRefreshLayout) findViewById(R.id.activity_attendance_swipe_referesh_id)).isRefreshing()) {
            ((SwipeRefreshLayout) findViewById(R.id.activity_attendance_swipe_referesh_id)).setRefreshing(false);
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
