/*
 * Shows the user's leaves in a pull-to-refresh list and lets them apply for or cancel a leave. It
 * acts as the view for two presenters: LeaveFragPresentor loads and cancels leaves, and
 * LeaveApplyPresentor fetches leave types and validates and submits an application. Each request
 * starts here, and its result comes back through one of the after... callbacks, which refresh the
 * list, fill or close the dialog, or show a message. The list reloads on every onResume, on each
 * swipe, and after a successful apply or cancel. onStop stops both presenters and then calls
 * dismissProgressDialog, which ends both the swipe spinner and the overlay.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.adapters.LeaveListAdapter;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.model.LeaveDataModel;
import com.jalrera.travelizepremiumplusbeta.model.LeaveTypeDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.LeaveApplyPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.LeaveFragPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.LeaveApplyPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.LeaveFragPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.LeaveApplyView;
import com.jalrera.travelizepremiumplusbeta.mvp.views.LeaveFragView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Leave screen, opened from the toolbar menu and from Home. It lists the user's leaves (through
 * LeaveListAdapter, whose cancel button comes back to OnCancelButtonClick), applies for a leave in
 * a dialog and cancels a requested one. Its layout is shared with LocalClaimsDates, which shows
 * the month card and hides the add button; here it is the other way round.
 */
public class LeaveInfo extends SupportActivity implements SwipeRefreshLayout.OnRefreshListener, LeaveFragView, LeaveApplyView {

    /**
     * Both presenters are created in onCreate, which runs before onResume, so the first list load
     * in onResume always finds them set.
     */
    private LeaveFragPresentor leaveFragPresentor = null;
    private LeaveApplyPresentor leaveApplyPresentor = null;
    /**
     * Loading overlay built by showProgressDialog; dismissProgressDialog sets it back to null, so
     * each show cycle uses a new Dialog.
     */
    private Dialog dialog = null;
    /**
     * The apply dialog that is open or was last opened; later callbacks check isShowing before
     * touching it, because the user may have closed it in the meantime.
     */
    private Dialog dialogApplyLeave = null;
    /**
     * Backing list for the RecyclerView: it is handed to LeaveListAdapter once in onCreate and
     * afterwards only cleared and refilled, never reassigned.
     */
    private ArrayList<LeaveDataModel> leaveDataModelsGlobal = new ArrayList<>();
    /**
     * Leave types kept in the same order as the spinner items, so a spinner position indexes
     * straight into this list to find the type id.
     */
    private ArrayList<LeaveTypeDataModel> leaveTypeDataModelsGlobal = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout relativeLayout = findViewById(R.id.content_support);
        // Inflates this screen into the content area of SupportActivity's frame, so every
        // findViewById below finds views inside it.
        getLayoutInflater().inflate(R.layout.activity_leave_info, relativeLayout);

        getSupportActionBar().setTitle(getString(R.string.leave_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Both presenters get this activity as their view, so their results arrive through the
        // callbacks further down.
        leaveFragPresentor = new LeaveFragPresentorImp(this);
        leaveApplyPresentor = new LeaveApplyPresentorImp(this);

        // Hides the month card and shows the add button; the alert text stays hidden until a list
        // result decides whether it is needed.
        findViewById(R.id.fragment_leave_month_and_year_cardview_id).setVisibility(View.GONE);
        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
        findViewById(R.id.fragment_leave_add_leave_floatbutton).setVisibility(View.VISIBLE);
        findViewById(R.id.fragment_leave_add_leave_floatbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApplyLeaveDialog();
            }
        });
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new LeaveListAdapter(this, leaveDataModelsGlobal, this));
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first start and on every return to the screen, so onCreate needs no separate
        // load.
        leaveFragPresentor.reqToLodeTheLeaveList(this, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void onRefresh() {
        leaveFragPresentor.reqToLodeTheLeaveList(this, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both presenters are told to stop before the screen leaves view, and then any overlay or
        // swipe spinner still running is closed.
        leaveFragPresentor.reqToMVPOnStop();
        leaveApplyPresentor.reqToApplyLeaveOnStop();
        dismissProgressDialog();
    }

    /**
     * Called by LeaveListAdapter after the user confirmed cancelling a requested leave.
     */
    public void OnCancelButtonClick(String leaveId) {
        leaveFragPresentor.reqToCancelTheLeave(leaveId, this, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    //================================================================ applying for a leave

    /**
     * Opens the apply-leave dialog and fetches the leave types for its spinner.
     */
    private void openApplyLeaveDialog() {
        // Cleared first so that, until the new types arrive, no stale type from an earlier dialog
        // can match a spinner position.
        leaveTypeDataModelsGlobal.clear();
        // A new dialog is built on every open, so the fields always start empty and the listeners
        // point at this dialog's views.
        dialogApplyLeave = new Dialog(this, R.style.CustomDialog);
        dialogApplyLeave.setCancelable(true);
        dialogApplyLeave.setContentView(R.layout.leave_apply_dialog);
        if (dialogApplyLeave.getWindow() != null) {
            dialogApplyLeave.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialogApplyLeave.findViewById(R.id.leave_apply_dialog_from_date_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker((AppCompatEditText) view);
            }
        });
        dialogApplyLeave.findViewById(R.id.leave_apply_dialog_to_date_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker((AppCompatEditText) view);
            }
        });
        dialogApplyLeave.findViewById(R.id.leave_apply_dialog_apply_button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no leave types loaded there is no type to send: 0 fails the check.
                int leaveTypeId = 0;
                int position = ((LabelledSpinner) dialogApplyLeave.findViewById(R.id.leave_apply_dialog_leave_type)).getSpinner().getSelectedItemPosition();
                // getSelectedItemPosition returns -1 when nothing is selected, and the list may
                // still be empty while the types load; in both cases leaveTypeId stays 0.
                if (position >= 0 && position < leaveTypeDataModelsGlobal.size()) {
                    leaveTypeId = leaveTypeDataModelsGlobal.get(position).getLeaveTypeID();
                }
                try {
                    // Passes the raw field texts; the dates are the dd/MM/yyyy strings written by
                    // openDatePicker, or empty if the user picked none.
                    leaveApplyPresentor.reqToValidateLeaveApplyInPresentorOnly(LeaveInfo.this, view, leaveTypeId,
                            ((AppCompatEditText) dialogApplyLeave.findViewById(R.id.leave_apply_dialog_from_date_id)).getText().toString(),
                            ((AppCompatEditText) dialogApplyLeave.findViewById(R.id.leave_apply_dialog_to_date_id)).getText().toString(),
                            ((AppCompatEditText) dialogApplyLeave.findViewById(R.id.leave_apply_dialog_reason_id)).getText().toString(),
                            LeaveInfo.this, findViewById(R.id.fragment_leave_info_top_view));
                } catch (ParseException e) {
                    // A date that cannot be parsed is reported like any other validation failure,
                    // and the dialog stays open for a correction.
                    afterLeaveApplyValidationFail(view, getString(R.string.leave_invalid_date));
                }
            }
        });
        // The dialog is shown before the type request is sent, because
        // afterLeaveTypeDownloadSuccess drops any result that arrives while the dialog is not
        // showing.
        dialogApplyLeave.show();
        leaveApplyPresentor.reqToPostLeaveType(this, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    /**
     * Writes the picked day into the field as dd/MM/yyyy.
     */
    private void openDatePicker(final AppCompatEditText dateField) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String stringDay = String.valueOf(dayOfMonth);
                String stringMonth = String.valueOf(monthOfYear + 1);
                // Zero-pads the day and the month; DatePicker months are 0-based, hence the +1.
                // For example, dayOfMonth 5 and monthOfYear 2 give "05/03/" followed by the year.
                if (dayOfMonth < 10) {
                    stringDay = "0" + dayOfMonth;
                }
                if ((monthOfYear + 1) < 10) {
                    stringMonth = "0" + (monthOfYear + 1);
                }
                dateField.setText(stringDay + "/" + stringMonth + "/" + year);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The picker opens on today's date, taken from the Calendar created above.
        datePickerDialog.show();
    }

    @Override
    public void afterLeaveTypeDownloadSuccess(ArrayList<LeaveTypeDataModel> leaveTypeDataModels) {
        // Types that arrive after the dialog was closed, or before any dialog was opened, are
        // dropped.
        if (dialogApplyLeave == null || !dialogApplyLeave.isShowing()) {
            return;
        }
        leaveTypeDataModelsGlobal.clear();
        leaveTypeDataModelsGlobal.addAll(leaveTypeDataModels);
        // Labels are copied in list order, so spinner position i maps to
        // leaveTypeDataModelsGlobal.get(i) when the apply button reads it.
        String[] leaveTypes = new String[leaveTypeDataModelsGlobal.size()];
        for (int i = 0; i < leaveTypes.length; i++) {
            leaveTypes[i] = leaveTypeDataModelsGlobal.get(i).getLeaveType();
        }
        ((LabelledSpinner) dialogApplyLeave.findViewById(R.id.leave_apply_dialog_leave_type)).setItemsArray(leaveTypes);
    }

    @Override
    public void afterLeaveTypeDownloadFail(String message, String title, boolean isInternetError) {
        CommonFunc.commonDialog(this, title, message, isInternetError, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    /**
     * The leave was taken: the dialog closes and the list is fetched again.
     */
    @Override
    public void afterLeaveApplySuccess(String message) {
        Toast.makeText(this, String.valueOf(message), Toast.LENGTH_SHORT).show();
        // Dismissed only if still open, since the user may have cancelled the dialog while the
        // request ran.
        if (dialogApplyLeave != null && dialogApplyLeave.isShowing()) {
            dialogApplyLeave.dismiss();
        }
        // The list is fetched again so the new leave shows among the rows.
        leaveFragPresentor.reqToLodeTheLeaveList(this, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void afterLeaveApplyFail(String message, String title, boolean isInternetError) {
        CommonFunc.commonDialog(this, title, message, isInternetError, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    /**
     * The message shows on the view the request came from, inside the dialog.
     */
    @Override
    public void afterLeaveApplyValidationFail(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    //================================================================ leave list

    @Override
    public void afterLeaveListDownloadSuccess(ArrayList<LeaveDataModel> leaveDataModels) {
        if (!CommonFunc.isActivityPresent(this)) {
            return;
        }
        // Refills the same list instance that was given to the adapter, then notifyDataSetChanged
        // redraws every row.
        leaveDataModelsGlobal.clear();
        leaveDataModelsGlobal.addAll(leaveDataModels);
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).getAdapter().notifyDataSetChanged();
        // An empty result is not an error: the alert text shows the no-leaves message in place of
        // a blank list.
        if (leaveDataModelsGlobal.isEmpty()) {
            ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText(getString(R.string.leave_no_leaves));
            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
        }
    }

    /**
     * The list is emptied and the message shown in its place.
     */
    @Override
    public void afterLeaveListDownloadFail(String message, String title, boolean isInternetError) {
        if (!CommonFunc.isActivityPresent(this)) {
            return;
        }
        leaveDataModelsGlobal.clear();
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).getAdapter().notifyDataSetChanged();
        ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText(message);
        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.VISIBLE);
    }

    @Override
    public void afterLeaveCancelSuccess(String message) {
        Toast.makeText(this, String.valueOf(message), Toast.LENGTH_SHORT).show();
        // The list is reloaded so the rows reflect the cancelled leave.
        leaveFragPresentor.reqToLodeTheLeaveList(this, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void afterLeaveCancelFail(String message, String title, boolean isInternetError) {
        CommonFunc.commonDialog(this, title, message, isInternetError, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    //================================================================ progress

    @Override
    public void showProgressDialog() {
        if (!CommonFunc.isActivityPresent(this)) {
            return;
        }
        // Built once per show cycle and reused while it exists; a second call while it is showing
        // does nothing.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            // ColorDrawable(0) gives a fully transparent window background, so only the loading
            // layout is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Ends both kinds of loading indicator: the swipe spinner left running by onRefresh and
        // the overlay dialog.
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.fragment_leave_swipe_refresh_id);
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Dropped so that the next showProgressDialog builds a new dialog.
            dialog = null;
        }
    }
}
