/*
 * Drives the Claim Now path for one visit under Robolectric, against a server started before each
 * test and stopped after it. A day with two rows is recorded and opened through ClaimDay helpers.
 * The first row's button starts ClaimKnowActivity with an intent carrying today's date, and that
 * screen shows the client name and the visit's distance times the bike fare. Submitting finishes
 * that screen and the stored claim is read back. Pausing and resuming the day screen makes it
 * reload, so the first row reads Claimed and the day's amount covers only the check-out row.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.DecimalFormat;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.activities.ClaimDay.km;
import static com.jalrera.travelizepremiumplusbeta.activities.ClaimDay.row;
import static com.jalrera.travelizepremiumplusbeta.activities.ClaimDay.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Claim Now on one visit of the day (ClaimKnowActivity). */
@RunWith(RobolectricTestRunner.class)
public class ClaimKnowActivityTest {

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
    public void claimNowClaimsOneVisitAndTheDayCountsItNoMore() {
        ClaimDay.recordToday("Indiranagar, Bengaluru");
        ActivityController<ClaimsVisitDetailsAct> controller = ClaimDay.openTodaysVisits(2);
        ClaimsVisitDetailsAct day = controller.get();
        // Both distances are read from the rows as shown rather than fixed, so every amount below
        // is checked against the values the screen itself derived.
        double visitKm = km(row(day, 0)), checkOutKm = km(row(day, 1));

        row(day, 0).findViewById(R.id.claims_visit_details_row_claim_kn_button).performClick();
        Intent claimNow = shadowOf(day).getNextStartedActivity();
        assertEquals("Claim Sunrise Traders's meeting", claimNow.getAction());
        assertEquals(CommonFunc.getTodayDate(), claimNow.getStringExtra("date"));

        ClaimKnowActivity visit = Robolectric.buildActivity(ClaimKnowActivity.class, claimNow).setup().get();
        View screen = visit.getWindow().getDecorView();
        assertEquals("Sunrise Traders", text(screen, R.id.activity_claim_know_company_name_id));
        // The amount is the first row's kilometres times ClaimDay.BIKE_FARE, formatted by two with
        // a "Rs." prefix.
        assertEquals("Rs." + two(visitKm * ClaimDay.BIKE_FARE), text(screen, R.id.activity_claim_know_amount_id));
        visit.findViewById(R.id.activity_claim_know_button_id).performClick();
        AppTestSupport.idleUntil(visit::isFinishing);

        // The claim the server stored carries the visit's kilometres only, not the check-out
        // row's.
        JsonObject claim = ClaimDay.todaysClaims().get(0).getAsJsonObject();
        assertEquals(visitKm, Double.parseDouble(claim.get("KMsTravelled").getAsString()), 0.001);
        // Pausing and resuming the controller makes the day screen reload; the loop waits for the
        // first row's button to read Claimed, after which the total is checkOutKm times
        // CHECK_OUT_FARE alone.
        controller.pause().resume();
        AppTestSupport.idleUntil(() -> "Claimed".equals(text(row(day, 0), R.id.claims_visit_details_row_claim_kn_button)));
        assertEquals("Claim Now", text(row(day, 1), R.id.claims_visit_details_row_claim_kn_button));
        assertEquals("Rs." + two(checkOutKm * ClaimDay.CHECK_OUT_FARE), text(day.getWindow().getDecorView(), R.id.amount_tv));
    }

    /**
     * Formats with at least one integer digit and exactly two decimals, e.g. 0.5 gives "0.50" and
     * 7 gives "7.00".
     */
    private static String two(double value) {
        return new DecimalFormat("#0.00").format(value);
    }
}
