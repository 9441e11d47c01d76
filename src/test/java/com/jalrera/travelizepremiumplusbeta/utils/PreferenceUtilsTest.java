/*
 * Checks that PreferenceUtils keeps its state across calls, with no backend involved. A login
 * lasts from addUserPreferences until clearUserPreference. A check-in and its attendance id last
 * until setUserHasCheckedOut, after which the id reads as null. A started route keeps its meeting
 * id and mode-of-travel id, even once marked ended, until it is cleared.
 */
package com.jalrera.travelizepremiumplusbeta.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginIsKeptUntilTheSessionIsCleared() {
        assertFalse(PreferenceUtils.checkUserisLogedin(context));
        // Of these positional values, only the user id "41" is read back here.
        PreferenceUtils.addUserPreferences(context, "9000000000", "u@x.in", "User", "", "41", "30", "", "3", "Executive", "", "5", "SIM", true, 15, "S1");
        assertTrue(PreferenceUtils.checkUserisLogedin(context));
        assertEquals("41", PreferenceUtils.getUserIdFromThePreference(context));

        PreferenceUtils.clearUserPreference(context);
        assertFalse(PreferenceUtils.checkUserisLogedin(context));
    }

    @Test
    public void checkInIsTodaysUntilCheckOut() {
        assertFalse(PreferenceUtils.getIsUserCheckedIn(context));
        PreferenceUtils.setUserHasCheckedIn(context, "1700000000");
        assertTrue(PreferenceUtils.getIsUserCheckedIn(context));
        assertEquals("1700000000", PreferenceUtils.getCheckedInUserAttenceId(context));
        // Straight after setUserHasCheckedIn, the stored check-in counts as today's.
        assertTrue(PreferenceUtils.isCheckInDataMatchTodayDate(context, null, false, null, null, "", ""));

        PreferenceUtils.setUserHasCheckedOut(context);
        assertFalse(PreferenceUtils.getIsUserCheckedIn(context));
        assertNull(PreferenceUtils.getCheckedInUserAttenceId(context));
    }

    @Test
    public void startedRouteKeepsItsMeetingUntilCleared() {
        PreferenceUtils.addMeetingIdToTheStaredRoute(context, "501", "Car", "Acme", 3);
        assertTrue(PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(context));
        assertFalse(PreferenceUtils.isStartedRouteEnded(context));
        // The last argument of addMeetingIdToTheStaredRoute is what comes back as the
        // mode-of-travel id.
        assertEquals(3, PreferenceUtils.getMOT_ID_FromStartRoutePreference(context));

        PreferenceUtils.setStartedRouteEnded(context);
        assertTrue(PreferenceUtils.isStartedRouteEnded(context));
        // Marking the route ended keeps the meeting id; only the clear call removes it.
        assertEquals("501", PreferenceUtils.getMeetingIdFromStartRoutePreference(context));

        PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(context);
        assertFalse(PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(context));
    }
}
