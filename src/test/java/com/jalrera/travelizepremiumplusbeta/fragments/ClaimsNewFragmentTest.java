/*
 * Robolectric tests for the Claims tab. They cover listing submitted claims between a from date
 * and a to date, opening one claim's details, the messages for no results, a reversed range and an
 * unreachable server, and the add button. Claims are submitted through ClaimDay against a stub
 * backend, then openClaimsTab opens the main screen and taps the Claims tab. pickDate drives the
 * real date picker dialog. rowText lays the RecyclerView out at a fixed size so its rows exist as
 * view holders before their text is read.
 */
package com.jalrera.travelizepremiumplusbeta.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R.id;
import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activities.ClaimDay;
import com.jalrera.travelizepremiumplusbeta.activities.LocalClaimsDates;
import com.jalrera.travelizepremiumplusbeta.activities.SyncActivity;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Claims tab of the main screen: claims between two dates, one claim's details, the add button. */
@RunWith(RobolectricTestRunner.class)
public class ClaimsNewFragmentTest {

    private BackendServer server;
    private NavigationActivity navigation;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.initWorkManager();
        ClaimDay.logIn();
    }

    @After
    public void tearDown() {
        // A test may stop the server itself and null this field, so tearDown skips stopping it a
        // second time.
        if (server != null) {
            AppTestSupport.stopServer(server);
        }
        // Removes the travelize.server system property so that a value left by one test cannot
        // reach the next.
        System.clearProperty("travelize.server");
    }

    @Test
    public void claimsOfTheDatesAreListedAndARowOpensItsDetails() {
        String today = CommonFunc.getTodayDate();
        String tenDaysAgo = daysFromToday(-10);
        // Two claims are submitted: today with 8.40 km and 250, and ten days ago with 12.50 km and
        // 1200.
        ClaimDay.submitClaim(today, "8.40", "250");
        ClaimDay.submitClaim(tenDaysAgo, "12.50", "1200");

        openClaimsTab();
        RecyclerView list = navigation.findViewById(R.id.fragment_claim_recycleview_id);
        // At first only today's claim is in range, so one row is expected. Waiting on the adapter
        // avoids reading the list before the response has arrived.
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(today, rowText(list, 0, R.id.clames_list_data_row_date_id));

        // Moving the from date back ten days widens the range to include the older claim, which
        // appears at position 1 after today's.
        pickDate(R.id.fragment_claim_from_date_id, -10);
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(tenDaysAgo, rowText(list, 1, R.id.clames_list_data_row_date_id));
        // The stored distance "12.50" is shown with " Kms" appended. Amount 1200 is shown as
        // ₹1200.00, and a newly submitted claim is Pending.
        assertEquals("12.50 Kms", rowText(list, 1, R.id.clames_list_data_row_km_id));
        assertEquals("Pending", rowText(list, 1, R.id.clames_list_data_row_claime_status_id));
        assertEquals("₹1200.00", rowText(list, 1, R.id.clames_list_data_row_claimed_amount_id));

        layOut(list);
        // findViewHolderForAdapterPosition returns null until the list has been laid out, which is
        // why layOut runs first.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clames_list_linear_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OneClaimFragment details = null;
        // The details open as a fragment. The loop keeps the last OneClaimFragment held by the
        // fragment manager.
        for (Fragment f : navigation.getSupportFragmentManager().getFragments()) {
            if (f instanceof OneClaimFragment) details = (OneClaimFragment) f;
        }
        View sheet = details.getView();
        assertEquals(tenDaysAgo, ((TextView) sheet.findViewById(R.id.fragment_one_claim_date_id)).getText().toString());
        assertEquals("12.50 Kms", ((TextView) sheet.findViewById(R.id.fragment_one_claim_km_id)).getText().toString());
        // The approved amount is still ₹0.00 because the claim is pending.
        assertEquals("₹0.00", ((TextView) sheet.findViewById(R.id.fragment_one_claim_approved_amount_id)).getText().toString());
        assertEquals("₹1200.00", ((TextView) sheet.findViewById(R.id.fragment_one_claim_claimed_amount_id)).getText().toString());
    }

    @Test
    public void noClaimsAReversedRangeAndAnUnreachableServerAreTold() {
        openClaimsTab();
        TextView noClaims = navigation.findViewById(R.id.fragment_claim_no_claim_found);
        // isShown becomes true only when the empty message and all its parents are visible.
        AppTestSupport.idleUntil(noClaims::isShown);
        assertEquals("No claims found for the dates given", noClaims.getText().toString());

        // A from date of tomorrow is later than the to date. The field still shows the picked
        // date, and a dialog reports the reversed range.
        pickDate(R.id.fragment_claim_from_date_id, 1);
        assertEquals(daysFromToday(1), ((TextView) navigation.findViewById(R.id.fragment_claim_from_date_id)).getText().toString());
        assertEquals("To Date is less than from date", dialogMessage());

        // Nulling the field after stopping the server keeps tearDown from stopping it again.
        server.stop();
        server = null;
        // Picking today makes the range valid again, so a request is sent and fails. The message
        // shown is the no-internet text followed by " 24".
        pickDate(R.id.fragment_claim_from_date_id, 0);
        AppTestSupport.idleUntil(() -> noClaims.getText().toString().endsWith(" 24"));
        assertEquals(navigation.getString(R.string.noInternetMessage) + " 24", noClaims.getText().toString());
    }

    @Test
    public void addRefusesWhileVisitsWaitToBeSyncedElseOpensTheMonthOfDays() {
        OfflineDirectVisitModel visit = new OfflineDirectVisitModel();
        // An offline visit for the seeded user, with a reference taken from the current time,
        // counts as waiting to be synced.
        visit.setUserId(AppTestSupport.SEEDED_USER_ID);
        visit.setFullName("Sunrise Traders");
        visit.setMeetingDateRefNo(String.valueOf(System.currentTimeMillis()));
        OfflineDatabase db = new OfflineDatabase(RuntimeEnvironment.getApplication());
        db.insertOfflineDirectVisitValue(visit);

        openClaimsTab();
        navigation.findViewById(R.id.fragment_claim_add_claim).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // id here is the Material library's R.id, which holds the Snackbar's text and action view
        // ids.
        TextView snack = navigation.findViewById(id.snackbar_text);
        assertEquals("Please sync visits", snack.getText().toString());
        // The refused tap starts no activity.
        assertNull(shadowOf(navigation).getNextStartedActivity());
        // The Snackbar's action opens SyncActivity.
        navigation.findViewById(id.snackbar_action).performClick();
        assertEquals(SyncActivity.class.getName(), shadowOf(navigation).getNextStartedActivity().getComponent().getClassName());

        // Once the visits are deleted, the same button opens LocalClaimsDates with the action
        // "Local claims".
        db.deleteAllVisits();
        navigation.findViewById(R.id.fragment_claim_add_claim).performClick();
        Intent next = shadowOf(navigation).getNextStartedActivity();
        assertEquals(LocalClaimsDates.class.getName(), next.getComponent().getClassName());
        assertEquals("Local claims", next.getAction());
    }

    // ------------------------------------------------------------------ helpers

    private void openClaimsTab() {
        navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        navigation.findViewById(R.id.navigation_claims).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_claims, navigation.navigation.getSelectedItemId());
    }

    /** Taps a date field and sets the picker to today plus the given days, as a person does. */
    private void pickDate(int fieldId, int days) {
        // Tapping the field shows a DatePickerDialog. updateDate takes the year, the zero-based
        // month and the day, and the positive button applies them as a user's OK would.
        navigation.findViewById(fieldId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Formats today plus the given days as dd/MM/yyyy, the form the fields and rows are compared
     * against. Calendar.add carries across month and year, so -10 from the 5th lands in the
     * previous month.
     */
    private static String daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(c.getTime());
    }

    /**
     * Reads the text of the standard message view of the most recent dialog.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void layOut(RecyclerView list) {
        // An exact 1080 by 1920 measure and layout gives the RecyclerView room to bind rows
        // without a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Lays the list out first so a holder exists at the position, then returns the text of the
     * given view in that row.
     */
    private static String rowText(RecyclerView list, int position, int viewId) {
        layOut(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }
}
