/*
 * Robolectric tests of the My Profile tab of NavigationActivity. Each test gets its own
 * BackendServer, a ready device and WorkManager. Login is left to openProfileTab, so the last test
 * can build the main screen without a session. The profile's views are reached through the
 * fragment at page 3 of the activity's adapter. Reminder changes are checked in three places: the
 * preference, the toast and the latest BROADCAST_FROM_MY_PROFILE broadcast.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.SplashScreen;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * Set by openProfileTab, or directly by a test, before profile or text is used.
     */
    private NavigationActivity main;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        // Setup does not log in, so each test chooses whether a session exists.
        AppTestSupport.deviceReady();
        AppTestSupport.initWorkManager();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** The main screen of a logged-in user, on the My Profile tab. */
    private void openProfileTab() {
        AppTestSupport.logIn();
        main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The profile tab is opened through its bottom-navigation item, and the looper is idled so
        // the fragment change is applied.
        main.navigation.findViewById(R.id.navigation_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View profile(int id) {
        // Page 3 of the activity's adapter is the profile fragment, and its view must already be
        // created, which openProfileTab ensures.
        return main.adapter.getItem(3).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) profile(id)).getText().toString();
    }

    /**
     * Searches the sent broadcasts from newest to oldest, so after several toggles the most recent
     * profile broadcast is the one checked. It throws if none was sent.
     */
    private Intent lastProfileBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("BROADCAST_FROM_MY_PROFILE".equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no BROADCAST_FROM_MY_PROFILE");
    }

    @Test
    public void profileShowsTheLoggedInUser() {
        openProfileTab();
        // The name, email and mobile number shown are those of the seeded user the login uses.
        assertEquals("Asha Rao", text(R.id.activity_my_profile_user_name_id));
        assertEquals("asha.rao@example.com", text(R.id.activity_my_profile_email_id));
        assertEquals(AppTestSupport.SEEDED_MOBILE, text(R.id.activity_my_profile_mobile_id));
        assertTrue(((SwitchCompat) profile(R.id.activity_reminder_switch_id)).isChecked());
        // The shown reminder text ends with a space after "early".
        assertEquals("15 min early ", text(R.id.activity_my_profile_reminder_time_id));
    }

    @Test
    public void reminderSwitchTurnsMeetingRemindersOffAndOn() {
        openProfileTab();
        // One tap turns reminders off, which clears the preference, shows a toast and broadcasts
        // the new state.
        profile(R.id.activity_reminder_switch_id).performClick();
        assertFalse(PreferenceUtils.isUserSubScribedToReminder(app));
        assertEquals("Reminder turned OFF", ShadowToast.getTextOfLatestToast());
        // The extra is read with a default of true, so the assertion holds only if false was
        // actually sent.
        assertFalse(lastProfileBroadcast().getBooleanExtra("BROADCAST_BOOLEAN_VALUE_FOR_MY_PROFILE_REMINDER_OFF_ON", true));

        profile(R.id.activity_reminder_switch_id).performClick();
        assertTrue(PreferenceUtils.isUserSubScribedToReminder(app));
        // The default here is false, so true must have been sent.
        assertTrue(lastProfileBroadcast().getBooleanExtra("BROADCAST_BOOLEAN_VALUE_FOR_MY_PROFILE_REMINDER_OFF_ON", false));
    }

    @Test
    public void reminderMinutesArePickedStoredAndShown() {
        openProfileTab();
        profile(R.id.activity_my_profile_change_time_id).performClick();
        NumberPicker minutes = ShadowDialog.getLatestDialog().findViewById(R.id.period_dialog_min_numpicker);
        // The minutes picker opens at the 15 minutes the tab shows.
        assertEquals(15, minutes.getValue());
        minutes.setValue(30);
        // Tapping done stores 30, shows "30 min early " and passes 30 on in the broadcast.
        ShadowDialog.getLatestDialog().findViewById(R.id.period_dialog_done).performClick();

        assertEquals(30, PreferenceUtils.getMeetingReminderMin(app));
        assertEquals("30 min early ", text(R.id.activity_my_profile_reminder_time_id));
        // A default of 0 ensures the 30 comes from the broadcast itself.
        assertEquals(30, lastProfileBroadcast().getIntExtra("BROADCAST_INT_VALUE_SET_REMINDER_IN_SERVICE", 0));
    }

    @Test
    public void profileWithoutASessionSendsTheUserBackToTheSplash() {
        // No login was made in this test, so building the main screen finds no session.
        main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        assertEquals(app.getString(R.string.SessionLost), ShadowToast.getTextOfLatestToast());
        assertEquals(SplashScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Without a session the screen shows the SessionLost toast, starts SplashScreen and
        // finishes itself.
        assertTrue(main.isFinishing());
    }
}
