/*
 * Robolectric tests drive the main screen's bottom tabs, toolbar menu and back key against a stub
 * backend that is started for each test. Each test opens the activity through start(), then acts
 * through tapTab or tapMenu. Both helpers drain the main looper, so posted work has run before the
 * assertions read the action bar title, pager page, tab icons or next started activity. The logout
 * tests check the confirm dialog and what follows it: the splash screen, a logged-out preference
 * and an empty mode-of-travel table, or a refusal while checked in.
 */
package com.jalrera.travelizepremiumplusbeta.basicactivities;

import android.content.Context;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.SplashScreen;
import com.jalrera.travelizepremiumplusbeta.activities.AppDetailsActivity;
import com.jalrera.travelizepremiumplusbeta.activities.AttendanceActivity;
import com.jalrera.travelizepremiumplusbeta.activities.ClientsNearMap;
import com.jalrera.travelizepremiumplusbeta.activities.ComplaintTicketActivity;
import com.jalrera.travelizepremiumplusbeta.activities.DefaultMOTActivity;
import com.jalrera.travelizepremiumplusbeta.activities.HelpActivity;
import com.jalrera.travelizepremiumplusbeta.activities.LeadsAct;
import com.jalrera.travelizepremiumplusbeta.activities.LeaveInfo;
import com.jalrera.travelizepremiumplusbeta.activities.SyncActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    /**
     * This is the application context shared by the preference and database helpers the tests
     * call.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.deviceReady();
        AppTestSupport.initWorkManager();
        AppTestSupport.logIn();
        // Clears any activities launched during setup, so getNextStartedActivity in a test returns
        // only intents that the test itself caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // JUnit runs this @After method even when the test fails, so the stub server is always
        // stopped before the next test.
        AppTestSupport.stopServer(server);
    }

    private NavigationActivity start() {
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Drops the intents the activity started while it was being created, so each later pop
        // returns the launch that a tap caused.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static void tapTab(NavigationActivity main, int id) {
        // performClick on the item view selects the tab as a user's tap would, and idle() then
        // runs the work the listener posted to the main looper.
        main.navigation.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(NavigationActivity main, int tab) {
        // Returns the drawable resource id that the tab's current icon was created from, so a test
        // can tell the green selected icon apart from the others.
        return shadowOf(main.navigation.getMenu().findItem(tab).getIcon()).getCreatedFromResId();
    }

    /**
     * Fires the toolbar menu item's action as a selection would, then drains the main looper so
     * any dialog or launch it posted has happened.
     */
    private static void tapMenu(NavigationActivity main, int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenHasFourTabsAMenuOpeningEachScreenTheDefaultModeIconAndABackKey() {
        // Stores mode of travel 3, "Car", as the default before the screen opens, which is why the
        // mot_spinner icon checked below must be ic_car.
        PreferenceUtils.addDefaultMOT(app, "3", "Car");
        NavigationActivity main = start();
        ViewPager pager = main.findViewById(R.id.content_base_viewpager_id);
        // Home is selected at launch, so its icon is already green before any tap.
        assertEquals(R.drawable.ic_home_nav_green, icon(main, R.id.navigation_home));
        int[] tabs = {R.id.navigation_business, R.id.navigation_claims, R.id.navigation_profile, R.id.navigation_home};
        int[] greenIcons = {R.drawable.ic_bussnc_nav_green, R.drawable.ic_clams_nav_green, R.drawable.ic_profile_nav_green, R.drawable.ic_home_nav_green};
        String[] titles = {"Business", "Claims", "My Profile", "Home"};
        // The arrays run in parallel by index: tab i must give title i, pager page i and green
        // icon i. Home comes last, so moving back to it is also checked.
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            tapTab(main, tabs[i]);
            assertEquals(titles[i], main.getSupportActionBar().getTitle());
            assertEquals(pages[i], pager.getCurrentItem());
            assertEquals(greenIcons[i], icon(main, tabs[i]));
        }

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertEquals(R.drawable.ic_car, shadowOf(menu.findItem(R.id.mot_spinner).getIcon()).getCreatedFromResId());
        // Both mot_spinner and base_menu_mot open DefaultMOTActivity, which is why that class
        // appears twice in screens.
        int[] items = {R.id.base_menu_leads, R.id.base_menu_leave, R.id.base_menu_nearest_clients, R.id.mot_spinner, R.id.base_menu_mot,
                R.id.base_menu_sync, R.id.base_menu_support, R.id.base_menu_appdetails, R.id.base_menu_complaint, R.id.base_menu_attendance};
        Class<?>[] screens = {LeadsAct.class, LeaveInfo.class, ClientsNearMap.class, DefaultMOTActivity.class, DefaultMOTActivity.class,
                SyncActivity.class, HelpActivity.class, AppDetailsActivity.class, ComplaintTicketActivity.class, AttendanceActivity.class};
        for (int i = 0; i < items.length; i++) {
            tapMenu(main, items[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // launch from its own tap.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // The first back press from a tab other than Home returns to Home without finishing. The
        // second back press asks whether to close the app.
        tapTab(main, R.id.navigation_claims);
        main.onBackPressed();
        assertEquals(R.id.navigation_home, main.navigation.getSelectedItemId());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertEquals("Do you want to close " + app.getString(R.string.app_name) + " ?", AppTestSupport.dialogMessage());
        // Only confirming with the positive button finishes the activity.
        AppTestSupport.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutResetsTheAppDataAndReturnsToTheSplash() {
        // A mode-of-travel row is stored first, so the zero count after logout shows that the
        // table was emptied and was not simply empty from the start.
        new OfflineDatabase(app).addMotToDatabase(new ModeOfTravelDataModel(2, "Bike"));
        NavigationActivity main = start();
        tapMenu(main, R.id.base_menu_logouts);
        assertEquals("Do you want to logout this application ?", AppTestSupport.dialogMessage());
        AppTestSupport.clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        // Finishing follows work that may be posted later, so the test idles until isFinishing()
        // holds instead of checking just once.
        AppTestSupport.idleUntil(main::isFinishing);
        assertEquals(SplashScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceUtils.checkUserisLogedin(app));
        assertEquals(0, new OfflineDatabase(app).getMotFromDBCount());
    }

    @Test
    public void logoutIsRefusedWhileCheckedIn() {
        // A check-in stamped with the current time marks the user as checked in, and logout then
        // shows a refusal instead of the confirm dialog.
        PreferenceUtils.setUserHasCheckedIn(app, String.valueOf(System.currentTimeMillis()));
        NavigationActivity main = start();
        tapMenu(main, R.id.base_menu_logouts);
        assertEquals("Please check-out and perform logout", AppTestSupport.dialogMessage());
        // No splash screen is launched and the user stays logged in, so the refusal changed
        // nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(PreferenceUtils.checkUserisLogedin(app));
    }
}
