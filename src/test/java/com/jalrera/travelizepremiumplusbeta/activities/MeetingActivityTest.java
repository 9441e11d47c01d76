/*
 * Checks the meetings hub with a logged-in user and a BackendServer that runs only for the length
 * of the test. The test starts on the Direct Visit tab, switches to the scheduled-meetings page
 * and then closes the hub through its back text.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** The hub opens on Direct Visit; its second tab shows the scheduled meetings; the back text closes it. */
    @Test
    public void tabsSwitchBetweenDirectVisitAndScheduledMeetings() {
        // as the home screen's meeting button opens it
        MeetingActivity hub = Robolectric.buildActivity(MeetingActivity.class).setup().get();
        // The tab strip and the pager are read separately, so the test can check that choosing a
        // tab moves the page.
        TabLayout tabs = hub.findViewById(R.id.tablay);
        ViewPager pages = hub.findViewById(R.id.viewpager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Direct Visit", tabs.getTabAt(0).getText().toString());
        assertEquals("Schedule meeting", tabs.getTabAt(1).getText().toString());
        assertTrue(hub.findViewById(R.id.fragment_direct_vist_button_id).isShown());

        tabs.getTabAt(1).select();
        // The main looper is idled so the page change posted by the tab selection takes effect
        // before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getCurrentItem());
        // An empty scheduled list shows the no-data text, which may appear only after the list
        // request answers, so the test polls for it.
        AppTestSupport.idleUntil(() -> hub.findViewById(R.id.fragment_meetings_no_data_textview_id).isShown());

        // Tapping the back text finishes the activity.
        hub.findViewById(R.id.tv_bck).performClick();
        assertTrue(hub.isFinishing());
    }
}
