/*
 * Robolectric tests of the leave screen, run against a BackendServer that is started and logged
 * into before each test and stopped after it. Each test builds a LeaveInfo activity and opens the
 * apply dialog through openApplyDialog. It fills the dialog, taps apply and polls with idleUntil
 * until the list or the dialog reflects the backend's answer. The rows are then read through
 * onlyRow and text. The second test walks the dialog's checks one failure at a time, and the third
 * runs with no active network.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeaveInfoTest {

    /**
     * A new server is started for every test in setUp and stopped in tearDown, so no leave applied
     * in one test carries over to another.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        // Logging in comes after the server has been started.
        AppTestSupport.logIn();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /**
     * Taps the floating add button and finds the shown dialog by its reason field. It then waits
     * until the leave-type spinner holds exactly leaveTypes entries, which tells it the types have
     * been loaded. With 0, used offline, it returns as soon as the spinner is empty.
     */
    private static Dialog openApplyDialog(LeaveInfo leave, int leaveTypes) {
        leave.findViewById(R.id.fragment_leave_add_leave_floatbutton).performClick();
        Dialog apply = AppTestSupport.shownDialogWith(R.id.leave_apply_dialog_reason_id);
        idleUntil(() -> ((LabelledSpinner) apply.findViewById(R.id.leave_apply_dialog_leave_type)).getSpinner().getCount() == leaveTypes);
        return apply;
    }

    /**
     * The list is laid out before child 0 is read, because a RecyclerView that has not been laid
     * out has no child views.
     */
    private static View onlyRow(LeaveInfo leave) {
        RecyclerView list = leave.findViewById(R.id.fragment_leave_recycleview_id);
        return AppTestSupport.laidOut(list).getChildAt(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void leaveAppliedIsListedAsRequestedThenCancelled() {
        // A user with no leaves first sees the alert text showing the no-leaves string, and the
        // wait lasts until that view is shown.
        LeaveInfo leave = Robolectric.buildActivity(LeaveInfo.class).setup().get();
        idleUntil(() -> leave.findViewById(R.id.fragment_leave_alert_textview_id).isShown());
        assertEquals(leave.getString(R.string.leave_no_leaves), text(leave.findViewById(android.R.id.content), R.id.fragment_leave_alert_textview_id));

        Dialog apply = openApplyDialog(leave, 3);
        ((LabelledSpinner) apply.findViewById(R.id.leave_apply_dialog_leave_type)).getSpinner().setSelection(1);
        // The from and to dates are picked with offsets 5 and 6. The returned strings are what the
        // row must later show, and the row counts 2 days, so both end dates are counted.
        String from = AppTestSupport.pickDate(apply.findViewById(R.id.leave_apply_dialog_from_date_id), 5);
        String to = AppTestSupport.pickDate(apply.findViewById(R.id.leave_apply_dialog_to_date_id), 6);
        ((EditText) apply.findViewById(R.id.leave_apply_dialog_reason_id)).setText("Fever");
        apply.findViewById(R.id.leave_apply_dialog_apply_button_id).performClick();

        // The apply answer arrives asynchronously, so the wait needs both the dialog to close and
        // the laid-out list to hold one row.
        idleUntil(() -> !apply.isShowing() && AppTestSupport.laidOut((RecyclerView) leave.findViewById(R.id.fragment_leave_recycleview_id)).getChildCount() == 1);
        assertEquals("Leave applied successfully", ShadowToast.getTextOfLatestToast());
        View row = onlyRow(leave);
        // Spinner position 1, selected above, shows as this type in the row.
        assertEquals("Sick Leave", text(row, R.id.leave_fragment_row_leave_type_id));
        assertEquals("2", text(row, R.id.leave_fragment_row_no_of_days_id));
        assertEquals(from, text(row, R.id.leave_fragment_row_from_textview_id));
        assertEquals(to, text(row, R.id.leave_fragment_row_to_textview_id));
        assertEquals("Fever", text(row, R.id.leave_fragment_row_remark_id));
        assertEquals("Requested", text(row, R.id.leave_fragment_row_status_id));
        // A leave in the Requested state offers the cancel button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.leave_fragment_row_cancel_button_id).getVisibility());

        row.findViewById(R.id.leave_fragment_row_cancel_button_id).performClick();
        // Cancelling first shows a confirmation AlertDialog, and only its positive button sends
        // the cancel.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row is fetched again on each poll rather than kept, since the list is redrawn when
        // the status changes.
        idleUntil(() -> "Cancelled".equals(text(onlyRow(leave), R.id.leave_fragment_row_status_id)));
        assertEquals("Leave cancelled successfully", ShadowToast.getTextOfLatestToast());
        // Once the leave is cancelled its cancel button is gone.
        assertEquals(View.GONE, onlyRow(leave).findViewById(R.id.leave_fragment_row_cancel_button_id).getVisibility());
    }

    /** The dates are checked before anything is sent; an empty to date makes a one-day leave. */
    @Test
    public void applyChecksTheDatesAndReasonAndTakesAnEmptyToDateAsOneDay() {
        LeaveInfo leave = Robolectric.buildActivity(LeaveInfo.class).setup().get();
        Dialog apply = openApplyDialog(leave, 3);
        View applyButton = apply.findViewById(R.id.leave_apply_dialog_apply_button_id);
        View window = apply.getWindow().getDecorView();

        // Tapping apply on an empty dialog fails the first check, on the from date.
        applyButton.performClick();
        idleUntil(() -> AppTestSupport.hasText(window, "Please select the from date"));
        String from = AppTestSupport.pickDate(apply.findViewById(R.id.leave_apply_dialog_from_date_id), 4);
        // A to date with offset 2 falls before a from date with offset 4, which fails the ordering
        // check.
        AppTestSupport.pickDate(apply.findViewById(R.id.leave_apply_dialog_to_date_id), 2);
        applyButton.performClick();
        idleUntil(() -> AppTestSupport.hasText(window, "The to date can not be before the from date"));
        ((EditText) apply.findViewById(R.id.leave_apply_dialog_to_date_id)).setText("");
        applyButton.performClick();
        idleUntil(() -> AppTestSupport.hasText(window, "Please enter the reason"));
        assertTrue(apply.isShowing());

        ((EditText) apply.findViewById(R.id.leave_apply_dialog_reason_id)).setText("Family function");
        applyButton.performClick();
        // With a reason the request is sent even though the to date is still empty and no type was
        // chosen.
        idleUntil(() -> !apply.isShowing() && AppTestSupport.laidOut((RecyclerView) leave.findViewById(R.id.fragment_leave_recycleview_id)).getChildCount() == 1);
        View row = onlyRow(leave);
        // An empty to date produces the single-day layout, showing only the from date and a count
        // of 1.
        assertEquals(View.VISIBLE, row.findViewById(R.id.leave_fragment_row_single_day_layout).getVisibility());
        assertEquals(from, text(row, R.id.leave_fragment_row_single_day_date_textview_id));
        assertEquals("1", text(row, R.id.leave_fragment_row_no_of_days_id));
        // No selection was made in this test, so the row shows the type at the spinner's default
        // position.
        assertEquals("Casual Leave", text(row, R.id.leave_fragment_row_leave_type_id));
    }

    @Test
    public void withoutNetworkNothingIsListedOrSent() {
        // Clearing the active network info makes the device look offline before the activity is
        // built.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LeaveInfo leave = Robolectric.buildActivity(LeaveInfo.class).setup().get();
        // On start the screen shows the no-internet message in an alert.
        assertEquals(leave.getString(R.string.noInternetMessage), AppTestSupport.shownAlertMessage());

        // Offline the leave types never load, so the dialog is opened expecting an empty spinner.
        Dialog apply = openApplyDialog(leave, 0);
        AppTestSupport.pickDate(apply.findViewById(R.id.leave_apply_dialog_from_date_id), 1);
        ((EditText) apply.findViewById(R.id.leave_apply_dialog_reason_id)).setText("Fever");
        apply.findViewById(R.id.leave_apply_dialog_apply_button_id).performClick();
        // With an empty type spinner the apply fails on the leave-type check even though a date
        // and a reason are filled in.
        idleUntil(() -> AppTestSupport.hasText(apply.getWindow().getDecorView(), "Please select the leave type"));
        // Nothing was listed or sent, so the list adapter still holds 0 items.
        assertEquals(0, ((RecyclerView) leave.findViewById(R.id.fragment_leave_recycleview_id)).getAdapter().getItemCount());
    }
}
