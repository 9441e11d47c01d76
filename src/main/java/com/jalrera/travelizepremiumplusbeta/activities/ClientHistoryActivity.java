/*
 * Lists a client's history for a chosen date range, using the client ID from the launching
 * intent's "clientID" extra. Two tappable layouts open date pickers. Each choice writes a
 * dd/MM/yyyy date into its text view and requests history again from the presenter, using the
 * texts of both views. History is also requested at the end of onCreate and on every resume, so
 * opening the screen sends two requests. The presenter answers through ClientHistoryView: success
 * sets a new adapter over the returned list, failure shows the error as a toast, and both close
 * the loading dialog.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.adapters.ClientHistoryAdapter;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.model.ClientHistoryDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ClientHistoryPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.ClientHistoryPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ClientHistoryView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ClientHistoryActivity extends SupportActivity implements ClientHistoryView {


    /**
     * Read once in onCreate from the intent extra. It is null if the extra is missing, and is
     * passed as-is to every request.
     */
    String clientId;
    RecyclerView recyclerView;

    /**
     * Tapping either layout, not the text inside it, opens the matching picker.
     */
    LinearLayout fromDateLayout,endDateLayout;
    TextView fromDateText,endDateText;
    private final int REQ_CODE_HOME_TO_CLIENT_PAGE = 101;

    /**
     * Assigned only when a picker date is chosen, and null until then. The requests read the text
     * views, not these fields.
     */
    String fromDateValue,endDateValue;
    private ClientHistoryPresentor clientHistoryPresentor = null;
    private ClientHistoryView clientHistoryView = null;

    /**
     * Loading dialog, built on demand and set back to null after each dismissal.
     */
    private Dialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.content_support);
        LayoutInflater layoutinflater = getLayoutInflater();
        layoutinflater.inflate(R.layout.activity_client_history, relativeLayout);

        getSupportActionBar().setTitle("Client History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        fromDateLayout=(LinearLayout)findViewById(R.id.fromDate_kmr_ll);
        endDateLayout=(LinearLayout)findViewById(R.id.endDate_kmr_ll);
        fromDateText=(TextView) findViewById(R.id.fromDate_tv);
        // Both dates start at today's date.
        fromDateText.setText(CommonFunc.getTodayDate());
        endDateText=(TextView) findViewById(R.id.endDate_tv);
        endDateText.setText(CommonFunc.getTodayDate());

        recyclerView=(RecyclerView)findViewById(R.id.clientHistory_RV);

        clientHistoryPresentor = new ClientHistoryPresentorImp(this);
        clientId = getIntent().getStringExtra("clientID");
        Log.d("HistoryIntractorImp", "ClientID" + clientId);

        fromDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opendatePickerToGetTheFromAttendanceDate();
            }
        });

        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opendatePickerToGetTheToAttendanceDate();
            }
        });


        // fromDateValue is assigned only by the from-date picker, so both texts hold today's date
        // at this point.
        if (fromDateValue == null) {
            fromDateText.setText(CommonFunc.getTodayDate());
            endDateText.setText(CommonFunc.getTodayDate());
        }

            // Initial load for the default range. onResume sends another request right after this.
            clientHistoryPresentor.reqToGetTheClientsHistory(ClientHistoryActivity.this, clientId, ((TextView) findViewById(R.id.fromDate_tv)).getText().toString(), ((TextView) findViewById(R.id.endDate_tv)).getText().toString(), ClientHistoryActivity.this, findViewById(R.id.client_history_parent_layout));


    }

    @Override
    public void onResume() {
        super.onResume();
        // The dates are not reset here, so a range chosen before leaving the screen is still used
        // when returning.
        clientHistoryPresentor.reqToGetTheClientsHistory(ClientHistoryActivity.this, clientId, ((TextView) findViewById(R.id.fromDate_tv)).getText().toString(), ((TextView) findViewById(R.id.endDate_tv)).getText().toString(), ClientHistoryActivity.this, findViewById(R.id.client_history_parent_layout));


    }

        /**
         * Opens a date picker preset to today. The 0-based Calendar.MONTH matches what
         * DatePickerDialog expects.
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
                // The picker's month is 0-based. Day and month are zero-padded, so day 7 with
                // month argument 10 gives "07/11/" followed by the year.
                String month_prefix = String.valueOf(month + 1);
                if (day < 10) {
                    day_prefix = "0".concat(String.valueOf(day));
                }
                if (month + 1 < 10) {
                    month_prefix = "0".concat(String.valueOf(month + 1));
                    Log.e("month ", " " + String.valueOf(month + 1));
                }
                // The text view is written before the request because the request reads both dates
                // back from the text views.
                fromDateText.setText(day_prefix + "/" + month_prefix + "/" + year);
                fromDateValue = day_prefix + "/" + month_prefix + "/" + year;
                Log.e("fromdate_KMR ", " " + fromDateValue );


                clientHistoryPresentor.reqToGetTheClientsHistory(ClientHistoryActivity.this, clientId, ((TextView) findViewById(R.id.fromDate_tv)).getText().toString(), ((TextView) findViewById(R.id.endDate_tv)).getText().toString(), ClientHistoryActivity.this, findViewById(R.id.client_history_parent_layout));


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
     * Works the same way as the from-date picker but writes to the end-date view and endDateValue.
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
                // The end-date view is updated first so that the request below uses the new end
                // date.
                endDateText.setText(day_prefix + "/" + month_prefix + "/" + year);
                endDateValue=day_prefix + "/" + month_prefix + "/" + year;
                Log.e("endDate_KMR ", " " +endDateValue);
                if(day_prefix !=null ) {
                    clientHistoryPresentor.reqToGetTheClientsHistory(ClientHistoryActivity.this, clientId, ((TextView) findViewById(R.id.fromDate_tv)).getText().toString(), ((TextView) findViewById(R.id.endDate_tv)).getText().toString(), ClientHistoryActivity.this, findViewById(R.id.client_history_parent_layout));
                }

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
     * Only the dialog is shown here; this screen has no swipe spinner. The dialog is built on
     * first use, cannot be cancelled, and the isShowing check prevents showing it twice.
     */
    @Override
    public void showProgressDialog() {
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
     * Closes the dialog if it is showing. Setting it to null makes the next showProgressDialog
     * build a new one.
     */
    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Closes the loading dialog, then attaches a new layout manager and an adapter over the
     * returned list, passed directly with no leading null entry.
     */
    @Override
    public void OnClientHistoryDownlodeSuccess(ArrayList<ClientHistoryDataModel> modelList) {
        dismissProgressDialog();
        Log.d("HistoryIntractorImp", "Success00");

        ((RecyclerView)findViewById(R.id.clientHistory_RV)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        ((RecyclerView)findViewById(R.id.clientHistory_RV)).setAdapter(new ClientHistoryAdapter(ClientHistoryActivity.this,modelList,ClientHistoryActivity.this));

    }

    /**
     * Closes the loading dialog and shows the error message as a long toast. The RecyclerView
     * keeps its current adapter, so earlier results stay on screen.
     */
    @Override
    public void OnClientHistoryDownlodeFail(String errorMessage, String serverMessage, boolean isFailed500) {
        dismissProgressDialog();
        Log.d("HistoryIntractorImp", "Failure11" + errorMessage);
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();

    }
}
