/*
 * Robolectric tests of the monthly list of claimable days, run against a BackendServer started
 * before each test and stopped after it. The screen is built through open with the action "Local
 * claims", which becomes its action-bar title. The first test records today as a travelled day,
 * reads today's row through row and follows its click to the visits screen. The second test pushes
 * the month picker one month ahead. It then rebuilds the screen with no network and checks that no
 * list adapter is ever set.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The month of days to claim (LocalClaimsDates), opened by the Claims tab's add button. */
@RunWith(RobolectricTestRunner.class)
public class LocalClaimsDatesTest {

    /**
     * A new server is started for each test and stopped in tearDown.
     */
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
    public void theMonthListsTravelledDaysAndADayOpensItsVisits() {
        // Today is recorded with a check-in place before the screen opens, so the current month
        // has one travelled day to list.
        ClaimDay.recordToday(ClaimDay.CHECK_IN_PLACE);
        LocalClaimsDates screen = open();
        assertEquals("Local claims", screen.getSupportActionBar().getTitle());
        assertEquals(CommonFunc.getTodayMonthAndYear(), text(screen, R.id.fragment_leave_month_and_year_textview_id));

        RecyclerView days = screen.findViewById(R.id.fragment_leave_recycleview_id);
        // Two items appear for one recorded day, and today's row sits at position 1.
        AppTestSupport.idleUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 2);
        View today = row(days, 1);
        String date = CommonFunc.getTodayDate();
        assertEquals(date, ((TextView) today.findViewById(R.id.apply_for_claim_date_id)).getText().toString());
        // The kilometres shown for today must come out above 8 for the recorded check-in place.
        assertTrue(Double.parseDouble(((TextView) today.findViewById(R.id.apply_for_claim_kms)).getText().toString()) > 8);

        // Tapping the day starts ClaimsVisitDetailsAct. The action is the date followed by "'s
        // visits", and the date goes in the "date" extra.
        today.findViewById(R.id.apply_for_clames_layout_id).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClaimsVisitDetailsAct.class.getName(), next.getComponent().getClassName());
        assertEquals(date + "'s visits", next.getAction());
        assertEquals(date, next.getStringExtra("date"));
    }

    @Test
    public void aMonthAfterThisOneIsNeverFetchedAndNoNetworkFetchesNothing() {
        LocalClaimsDates screen = open();
        String thisMonth = text(screen, R.id.fragment_leave_month_and_year_textview_id);

        Calendar next = Calendar.getInstance();
        // Adding one month rolls a December over into January of the next year.
        next.add(Calendar.MONTH, 1);
        screen.findViewById(R.id.fragment_leave_month_and_year_cardview_id).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        findPickers(picker.getWindow().getDecorView(), wheels);
        // NumberPicker.setValue clamps to the picker's range. Reading both values back therefore
        // shows whether the picker offers the next month at all, and that result is kept in
        // offered.
        wheels.get(1).setValue(next.get(Calendar.YEAR));
        wheels.get(0).setValue(next.get(Calendar.MONTH));
        boolean offered = wheels.get(1).getValue() == next.get(Calendar.YEAR) && wheels.get(0).getValue() == next.get(Calendar.MONTH);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the work posted by the positive button runs before the
        // header is read.
        shadowOf(Looper.getMainLooper()).idle();
        String nextMonth = CommonFunc.decodeMonth(next.get(Calendar.MONTH)) + " " + next.get(Calendar.YEAR);
        // Whether or not the month could be picked, the header never shows the next month.
        assertNotEquals(nextMonth, text(screen, R.id.fragment_leave_month_and_year_textview_id));
        if (offered) {
            // Only a month after this one in this same year can be picked at all (from January to November).
            assertEquals("You can not claim for upcoming month", ShadowToast.getTextOfLatestToast());
            assertEquals(thisMonth, text(screen, R.id.fragment_leave_month_and_year_textview_id));
        }

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the next screen start offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LocalClaimsDates offline = open();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(offline.getString(R.string.noInternetMessage), message.getText().toString());
        // Offline no fetch is made, so the list never gets an adapter.
        assertEquals(null, ((RecyclerView) offline.findViewById(R.id.fragment_leave_recycleview_id)).getAdapter());
    }

    private static LocalClaimsDates open() {
        // The action given here is what the screen shows as its action-bar title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalClaimsDates.class).setAction("Local claims");
        return Robolectric.buildActivity(LocalClaimsDates.class, intent).setup().get();
    }

    private static String text(LocalClaimsDates screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Walks the view tree depth first and collects pickers in layout order. In the month picker
     * dialog, index 0 is the month wheel and index 1 the year wheel.
     */
    private static void findPickers(View view, List<NumberPicker> into) {
        if (view instanceof NumberPicker) {
            into.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findPickers(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Lays the list out at a fixed 1080 by 4000 px before looking up the holder. Without a layout,
     * findViewHolderForAdapterPosition finds no holder and itemView would throw.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
