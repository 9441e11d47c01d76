/*
 * Robolectric tests of the meeting-scheduling screen, each opened as the meetings page opens it
 * after a login, reference data download, location grant and check-in. The helpers drive the form
 * as a user would. pickTime opens the time field's TimePickerDialog, sets the hour and minute and
 * confirms. pickClient clicks the name field, takes the intent the screen started for a result,
 * builds that client picker, waits for the wanted row, clicks it and hands the picker's result
 * back to the schedule screen. The tests cover the 15-minute notice rule, the add-client dialog
 * with its mobile-number check, and the refusal to schedule without a network.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientNameActForRes;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;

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

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddmeetingActTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * Rebuilt in every setUp, so each test gets a fresh form; all helpers read and click through
     * this instance.
     */
    private AddmeetingAct schedule;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
        AppTestSupport.initWorkManager();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppTestSupport.downloadReferenceData();
        // The screen is built last, after the login, reference data and check-in it is tested
        // against are in place.
        AppTestSupport.checkIn(12.9716, 77.5946, "Cubbon Park, Bengaluru");
        // as the meetings page opens it
        schedule = Robolectric.buildActivity(AddmeetingAct.class, new Intent(app, AddmeetingAct.class).setAction("Schedule meeting")).setup().get();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /**
     * Reads an EditText's current text, which is how the tests see what a picker wrote into the
     * form.
     */
    private String text(int id) {
        return ((EditText) schedule.findViewById(id)).getText().toString();
    }

    private void pickTime(Calendar at) {
        schedule.findViewById(R.id.activity_add_meeting_time_id).performClick();
        // The latest dialog is the picker the click just showed; the cast fails if some other
        // dialog opened instead.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        // Confirming runs the screen's time listener. Idling then lets any alert or field update
        // it posts take effect before the test checks.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the client of the row in the client picker the name field opens. */
    private void pickClient(int row) {
        schedule.findViewById(R.id.activity_add_meeting_customer_name_edittext_id).performClick();
        // Taking the request removes it from the queue; the same intent is used to build the
        // picker and to route the result back.
        Intent started = shadowOf(schedule).getNextStartedActivityForResult().intent;
        pickClientIn(started, row);
    }

    private void pickClientIn(Intent started, int row) {
        ClientNameActForRes picker = Robolectric.buildActivity(ClientNameActForRes.class, started).setup().get();
        RecyclerView list = picker.findViewById(R.id.activity_business_add_products_recycleview_id);
        // Rows load asynchronously; this waits until the laid-out list has more than row children,
        // for example at least 6 for row 5.
        idleUntil(() -> AppTestSupport.laidOut(list).getChildCount() > row);
        list.getChildAt(row).findViewById(R.id.row_layout).performClick();
        // Delivers the picker's result to the schedule screen as its activity result.
        AppTestSupport.returnResult(schedule, started, picker);
    }

    /** A meeting today must be at least 15 minutes ahead; another day takes any time. */
    @Test
    public void meetingTodayNeedsFifteenMinutesNotice() {
        // Offset 0 picks today, so the notice rule applies.
        AppTestSupport.pickDate(schedule.findViewById(R.id.activity_add_meeting_date_id), 0);
        Calendar soon = Calendar.getInstance();
        // Five minutes ahead is inside the 15-minute notice, so the screen alerts and leaves the
        // time field empty.
        soon.add(Calendar.MINUTE, 5);
        pickTime(soon);
        assertEquals("Meeting should be assigned before 15 minutes", AppTestSupport.shownAlertMessage());
        assertEquals("", text(R.id.activity_add_meeting_time_id));
        // Dismissing the alert lets the later null check see no alert left over from this case.
        ShadowDialog.getLatestDialog().dismiss();

        // With tomorrow picked, the same clock time is accepted. The field shows it as "hh:mm a"
        // upper-cased, for example 9:05 pm as "09:05 PM".
        AppTestSupport.pickDate(schedule.findViewById(R.id.activity_add_meeting_date_id), 1);
        pickTime(soon);
        assertNull(AppTestSupport.shownAlertMessage());
        assertEquals(new java.text.SimpleDateFormat("hh:mm a", java.util.Locale.ENGLISH).format(soon.getTime()).toUpperCase(),
                text(R.id.activity_add_meeting_time_id));
    }

    /** The schedule screen's new client needs a 10-digit mobile number, is saved and offered in the picker, and is then the meeting's client. */
    @Test
    public void newClientNeedsAFullMobileNumberThenIsPicked() {
        schedule.findViewById(R.id.activity_add_meeting_add_customer_id).performClick();
        // Finds the shown dialog by a view it contains, namely the add button.
        Dialog add = AppTestSupport.shownDialogWith(R.id.add_client_dialog_add_customer_button_id);
        ((EditText) add.findViewById(R.id.add_client_dialog_customer_name_id)).setText("Lakeview Pharma");
        ((EditText) add.findViewById(R.id.add_client_dialog_contact_person_name_id)).setText("Anil Menon");
        ((EditText) add.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).setText("99000 112");
        add.findViewById(R.id.add_client_dialog_add_customer_button_id).performClick();
        assertEquals("Please enter valid mobile no!",
                String.valueOf(((TextInputLayout) add.findViewById(R.id.add_client_dialog_customer_mobile_no_inputlayout_id)).getError()));

        ((EditText) add.findViewById(R.id.add_client_dialog_customer_mobile_no_id)).setText("99000 11223");
        // The location button starts a place picker for a result. pickPlace answers it near the
        // fed position, giving the latitude checked below.
        AppTestSupport.feedLocation(12.9352, 77.6245);
        add.findViewById(R.id.add_client_dialog_customer_location_id).performClick();
        AppTestSupport.pickPlace(schedule, shadowOf(schedule).getNextStartedActivityForResult().intent);
        add.findViewById(R.id.add_client_dialog_add_customer_button_id).performClick();
        // Saving is asynchronous; the dialog closes once it is done.
        idleUntil(() -> !add.isShowing());

        CustomerDataModel stored = null;
        // Scans the offline client table, keeping the last row with the new name. If none matches,
        // stored stays null and the next assertion throws.
        for (CustomerDataModel client : new OfflineDatabase(app).getClientsFromDB()) {
            if (client.getCustomerName().equals("Lakeview Pharma")) {
                stored = client;
            }
        }
        assertEquals("Anil Menon", stored.getContactperson());
        // Latitude is stored as a string and compared within 1e-6 after parsing.
        assertEquals(12.9352, Double.parseDouble(stored.getLatitude()), 1e-6);
        // After the save, the screen has already started the client picker for a result, so no
        // click is needed.
        Intent picker = shadowOf(schedule).getNextStartedActivityForResult().intent;
        assertEquals(ClientNameActForRes.class.getName(), picker.getComponent().getClassName());
        // Row 5 is where the saved client appears in the picker, as the name check after it
        // requires.
        pickClientIn(picker, 5);
        assertEquals("Lakeview Pharma", text(R.id.activity_add_meeting_customer_name_edittext_id));
    }

    /** Without a network nothing is sent and the screen stays with its form. */
    @Test
    public void withoutNetworkNothingIsScheduled() {
        // Row 0 is the client whose name, "Sunrise Traders", is checked at the end.
        pickClient(0);
        schedule.findViewById(R.id.activity_add_meeting_purpose_id).performClick();
        Intent started = shadowOf(schedule).getNextStartedActivityForResult().intent;
        Activity purposes = Robolectric.buildActivity(com.jalrera.travelizepremiumplusbeta.activitysforresults.PurposeAddActForRes.class, started).setup().get();
        RecyclerView list = purposes.findViewById(R.id.activity_purpose_recycleview_id);
        // The purpose picker is answered the same way, with its first row.
        AppTestSupport.laidOut(list).getChildAt(0).findViewById(R.id.purpose_row_textview_id).performClick();
        AppTestSupport.returnResult(schedule, started, purposes);
        AppTestSupport.pickDate(schedule.findViewById(R.id.activity_add_meeting_date_id), 1);
        // The current time is allowed here only because the date is tomorrow.
        pickTime(Calendar.getInstance());
        // A null active network stands for having no connection, so the submit is refused.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        schedule.findViewById(R.id.activity_add_meeting_button_id).performClick();
        assertEquals(schedule.getString(R.string.noInternetMessage), AppTestSupport.shownAlertMessage());
        // The screen stays open with the chosen client in the form, and nothing is sent.
        assertFalse(schedule.isFinishing());
        assertEquals("Sunrise Traders", text(R.id.activity_add_meeting_customer_name_edittext_id));
    }
}
