/*
 * Exercises the day-claim screen ClaimsVisitDetailsAct under Robolectric, against a server started
 * before each test and stopped after it. Each test records today's visits through ClaimDay, opens
 * the two-row day and drives the claim form. The tests check the rows' places and distances, and
 * totals built from unclaimed rows. They also check the check-out and travel-mode rules that block
 * a submit, and the refusal of a second claim for the same date. Further tests cover the reload
 * after an unnamed place is updated, and a lodging bill photo from the gallery flagged on the
 * claim. Stored claims are read back through ClaimDay.todaysClaims.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Locale;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.activities.ClaimDay.km;
import static com.jalrera.travelizepremiumplusbeta.activities.ClaimDay.row;
import static com.jalrera.travelizepremiumplusbeta.activities.ClaimDay.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One day's visits and the day's claim (ClaimsVisitDetailsAct), opened from the month of days or the Home screen. */
@RunWith(RobolectricTestRunner.class)
public class ClaimsVisitDetailsActTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        ClaimDay.logIn();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void theDayShowsItsVisitsAndTotalsAndSubmitsTheClaim() {
        ClaimDay.recordToday("Indiranagar, Bengaluru");
        ClaimsVisitDetailsAct day = ClaimDay.openTodaysVisits(2).get();

        // Row 0 is the client visit, running from the check-in place to the client's place; row 1
        // is the check-out leg ending at the place passed to recordToday.
        View visit = row(day, 0), checkOut = row(day, 1);
        assertEquals("Sunrise Traders", text(visit, R.id.claims_visit_details_row_company_name));
        assertEquals(ClaimDay.CHECK_IN_PLACE, text(visit, R.id.claims_visit_details_start_location));
        assertEquals(ClaimDay.CLIENT_PLACE, text(visit, R.id.claims_visit_details_end_location));
        assertEquals("Indiranagar, Bengaluru", text(checkOut, R.id.claims_visit_details_end_location));
        // Both distances are read from the rows and held within 0.05 km of fixed values, so the
        // totals below reuse exactly what the screen shows.
        double visitKm = km(visit), checkOutKm = km(checkOut);
        assertEquals(4.62, visitKm, 0.05);
        assertEquals(3.76, checkOutKm, 0.05);

        // The local travel: the distance of the unclaimed rows, each times its mode's base fare.
        double local = visitKm * ClaimDay.BIKE_FARE + checkOutKm * ClaimDay.CHECK_OUT_FARE;
        // The distance label sums both rows; with rows of 4.62 and 3.76 km it would read "8.38
        // kms".
        assertEquals(two(visitKm + checkOutKm) + " kms", text(day.getWindow().getDecorView(), R.id.distance_tv));
        assertEquals("Rs." + two(local), text(day.getWindow().getDecorView(), R.id.amount_tv));
        Spinner modes = ((LabelledSpinner) day.findViewById(R.id.activity_claims_travel_by_spinner_id)).getSpinner();
        // Position 0 is the placeholder, so position 1 is the first real mode; a later test
        // selects 1 and expects OSMOTID "1".
        assertEquals("---Select---", modes.getItemAtPosition(0));
        assertEquals("Train", modes.getItemAtPosition(1));

        ((EditText) day.findViewById(R.id.fragment_clames_food_rate_id)).setText("250");
        // Only a food amount of 250 is entered; the submit toasts success, finishes the screen and
        // starts LocalClaimsDates with the "Local claims" action.
        day.findViewById(R.id.activity_claim_entry_button_id).performClick();
        AppTestSupport.idleUntil(day::isFinishing);
        assertEquals("Claim submitted successfully", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(day).getNextStartedActivity();
        assertEquals(LocalClaimsDates.class.getName(), next.getComponent().getClassName());
        assertEquals("Local claims", next.getAction());

        JsonObject claim = ClaimDay.todaysClaims().get(0).getAsJsonObject();
        assertEquals(visitKm + checkOutKm, Double.parseDouble(claim.get("KMsTravelled").getAsString()), 0.001);
        // TotalClaimAmount is the local travel plus the 250 food, written with two decimals in US
        // format, e.g. a local amount of 300.5 gives "550.50".
        assertEquals(String.format(Locale.US, "%.2f", local + 250), claim.get("TotalClaimAmount").getAsString());
    }

    @Test
    public void todayIsClaimedOnlyAfterCheckOutAndAnOutstationAmountNeedsAMode() {
        ClaimDay.recordToday("Indiranagar, Bengaluru");
        // Storing a check-in time marks the user as still checked in, so the first submit is held
        // back with a toast asking to check out.
        PreferenceUtils.setUserHasCheckedIn(RuntimeEnvironment.getApplication(), String.valueOf(System.currentTimeMillis()));
        ClaimsVisitDetailsAct day = ClaimDay.openTodaysVisits(2).get();

        ((EditText) day.findViewById(R.id.fragment_clames_food_rate_id)).setText("100");
        day.findViewById(R.id.activity_claim_entry_button_id).performClick();
        assertEquals("Please Checkout for the day", ShadowToast.getTextOfLatestToast());

        // After check-out, an outstation amount of 500 with no mode is refused: the
        // LabelledSpinner's third child, its error text, is shown with the mode message.
        PreferenceUtils.setUserHasCheckedOut(RuntimeEnvironment.getApplication());
        ((EditText) day.findViewById(R.id.fragment_clames_outstation_rate_id)).setText("500");
        day.findViewById(R.id.activity_claim_entry_button_id).performClick();
        LabelledSpinner modes = day.findViewById(R.id.activity_claims_travel_by_spinner_id);
        TextView error = (TextView) modes.getChildAt(2);
        assertTrue(error.isShown());
        assertEquals("Please select the Mode of transport", error.getText().toString());
        // Idling the main looper lets any queued work run first, so the asserts below show that
        // nothing was posted rather than not yet posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(day.isFinishing());
        assertEquals(0, ClaimDay.todaysClaims().size());

        modes.getSpinner().setSelection(1);
        day.findViewById(R.id.activity_claim_entry_button_id).performClick();
        AppTestSupport.idleUntil(day::isFinishing);
        JsonObject claim = ClaimDay.todaysClaims().get(0).getAsJsonObject();
        // OSMOTID carries the chosen spinner position, and OSClaimAmount carries the typed 500 as
        // entered.
        assertEquals("1", claim.get("OSMOTID").getAsString());
        assertEquals("500", claim.get("OSClaimAmount").getAsString());
    }

    @Test
    public void aSecondClaimForTheDayIsRefusedAndTheScreenStays() {
        ClaimDay.recordToday("Indiranagar, Bengaluru");
        // A claim for today is submitted before the screen opens, so the first row already reads
        // Claimed and no unclaimed distance remains, giving Rs.0.00.
        ClaimDay.submitClaim(CommonFunc.getTodayDate(), "8.38", "120");
        ClaimsVisitDetailsAct day = ClaimDay.openTodaysVisits(2).get();
        assertEquals("Claimed", text(row(day, 0), R.id.claims_visit_details_row_claim_kn_button));
        assertEquals("Rs.0.00", text(day.getWindow().getDecorView(), R.id.amount_tv));

        ((EditText) day.findViewById(R.id.fragment_clames_food_rate_id)).setText("90");
        day.findViewById(R.id.activity_claim_entry_button_id).performClick();
        // The refusal comes as an alert naming the date; the screen stays open, starts nothing,
        // and the server still holds a single claim for today.
        AppTestSupport.idleUntil(() -> AppTestSupport.shownAlertMessage() != null);
        assertEquals("A claim for " + CommonFunc.getTodayDate() + " has already been submitted", AppTestSupport.shownAlertMessage());
        assertFalse(day.isFinishing());
        assertNull(shadowOf(day).getNextStartedActivity());
        assertEquals(1, ClaimDay.todaysClaims().size());
    }

    @Test
    public void anUnnamedPlaceIsLookedUpOnTheDeviceAndTheRowSentForUpdate() {
        ClaimDay.recordToday("Unable to get address");
        ClaimsVisitDetailsAct day = ClaimDay.openTodaysVisits(2).get();
        // Only the row whose place is unusable gets the edit-distance button: it stays hidden on
        // the first row and shows on the check-out row.
        assertEquals(View.GONE, row(day, 0).findViewById(R.id.edit_distance_button).getVisibility());
        View update = row(day, 1).findViewById(R.id.edit_distance_button);
        assertEquals(View.VISIBLE, update.getVisibility());

        // The device's geocoder (Robolectric's) knows no address, so the unusable end is sent as "NA";
        // the usable start name is kept. The server applies the update and the day reloads.
        RecyclerView.Adapter<?> before = ((RecyclerView) day.findViewById(R.id.fragment_leave_recycleview_id)).getAdapter();
        update.performClick();
        // The day counts as reloaded once the RecyclerView holds an adapter object other than the
        // one captured before the click.
        AppTestSupport.idleUntil(() -> ((RecyclerView) day.findViewById(R.id.fragment_leave_recycleview_id)).getAdapter() != before);
        View checkOut = row(day, 1);
        assertEquals("NA", text(checkOut, R.id.claims_visit_details_end_location));
        assertEquals(ClaimDay.CLIENT_PLACE, text(checkOut, R.id.claims_visit_details_start_location));
        // The updated row keeps its distance near 3.76 km; only the end place name changes.
        assertEquals(3.76, km(checkOut), 0.05);
    }

    @Test
    public void aBillPhotoIsAttachedToItsCategoryAndSentWithTheClaim() throws IOException {
        ClaimDay.recordToday("Indiranagar, Bengaluru");
        // Storage permissions are granted before the screen opens; the lodging image click then
        // shows a dialog whose positive button reads Gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ClaimsVisitDetailsAct day = ClaimDay.openTodaysVisits(2).get();

        day.findViewById(R.id.activity_claim_lodging_image_id).performClick();
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Gallery", source.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        source.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing Gallery starts a chooser for a result, and the test answers that same request
        // below.
        ShadowActivity.IntentForResult pick = shadowOf(day).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());

        // A 40 by 60 PNG is written to the cache directory, and its file URI is returned as the
        // picked image with RESULT_OK.
        File bill = new File(day.getCacheDir(), "hotel-bill.png");
        try (FileOutputStream out = new FileOutputStream(bill)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(day).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bill)));
        // The attachment counts as done once the lodging delete button becomes visible; the
        // lodging heading turns visible with it.
        AppTestSupport.idleUntil(() -> day.findViewById(R.id.activity_claim_lodging_delete_id).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, day.findViewById(R.id.lodging_heading).getVisibility());

        ((EditText) day.findViewById(R.id.fragment_clames_lodging_rate_id)).setText("1500");
        day.findViewById(R.id.activity_claim_entry_button_id).performClick();
        AppTestSupport.idleUntil(day::isFinishing);
        JsonObject claim = ClaimDay.todaysClaims().get(0).getAsJsonObject();
        assertEquals("1500", claim.get("HotelClaimAmount").getAsString());
        // Only the lodging category is flagged as attached; the food attachment field is sent as
        // an empty string.
        assertEquals("attached", claim.get("HotelClaimAttachment").getAsString());
        assertEquals("", claim.get("FoodClaimAttachment").getAsString());
    }

    /**
     * Same two-decimal format as the screen's labels, e.g. 8.379 gives "8.38".
     */
    private static String two(double value) {
        return new DecimalFormat("#0.00").format(value);
    }
}
