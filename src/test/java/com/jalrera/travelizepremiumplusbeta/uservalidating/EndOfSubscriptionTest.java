/*
 * Checks the retry on the end-of-subscription screen against the local backend, whose subscription
 * check refuses every user. With no network the retry only shows the no-internet dialog and keeps
 * the session. With network the refusal must log the user out, show a toast, start
 * EndOfSubscription again and finish the current screen. The second test stores a user id that the
 * backend does not hold, and the app must treat the answer as a duplicate session.
 */
package com.jalrera.travelizepremiumplusbeta.uservalidating;

import android.content.Context;
import android.content.Intent;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EndOfSubscriptionTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.deviceReady();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void retryRunsTheLicenceCheckWhoseRefusalResetsTheAccount() {
        AppTestSupport.logIn();
        // Clears the activities started during login, so nextStartedActivity sees only what the
        // retry starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        EndOfSubscription screen = Robolectric.buildActivity(EndOfSubscription.class).setup().get();

        AppTestSupport.setNetwork(false);
        screen.findViewById(R.id.activity_end_of_subscription_id).performClick();
        assertEquals(app.getString(R.string.noInternetMessage), AppTestSupport.dialogMessage());
        // The offline attempt must not touch the session.
        assertTrue(PreferenceUtils.checkUserisLogedin(app));

        AppTestSupport.setNetwork(true);
        screen.findViewById(R.id.activity_end_of_subscription_id).performClick();
        // The refusal arrives asynchronously, so the test waits for the next started activity
        // before checking the toast and the session.
        Intent next = AppTestSupport.nextStartedActivity(10_000);
        assertEquals(EndOfSubscription.class.getName(), next.getComponent().getClassName());
        assertEquals("Account disabled", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtils.checkUserisLogedin(app));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSessionTheServerDoesNotKnowIsRefusedAsDuplicate() {
        AppTestSupport.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The test relies on 1002 not being a seeded user. For an unknown id the backend answers
        // with an empty UserId and AppSession and the message "User not found".
        app.getSharedPreferences(PreferenceUtils.SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString(PreferenceUtils.SESSION_PREFERENCE_USER_ID, "1002").commit();
        EndOfSubscription screen = Robolectric.buildActivity(EndOfSubscription.class).setup().get();

        screen.findViewById(R.id.activity_end_of_subscription_id).performClick();
        AppTestSupport.nextStartedActivity(10_000);
        assertEquals("Duplicate session identified and account disabled", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtils.checkUserisLogedin(app));
    }
}
