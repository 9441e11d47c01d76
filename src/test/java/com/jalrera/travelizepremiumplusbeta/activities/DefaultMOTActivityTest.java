/*
 * Tests the default mode-of-travel screen. When nothing is stored, the spinner is filled from the
 * server; otherwise it is filled from modes already in the offline database. A submit stores the
 * chosen mode's ID and name in preferences and moves on to the navigation screen. Choosing the
 * placeholder leaves the stored default unchanged.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.content.Intent;
import android.widget.Spinner;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultMOTActivityTest {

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

    /**
     * The spinner sits inside a LabelledSpinner, and both tests reach it through this helper.
     */
    private static Spinner modes(DefaultMOTActivity screen) {
        return ((LabelledSpinner) screen.findViewById(R.id.default_travel_by_spinner_id)).getSpinner();
    }

    @Test
    public void chosenModeIsStoredAsTheDefault() {
        // nothing stored yet: the modes come from the server, and the default, Bike, is preselected
        DefaultMOTActivity screen = Robolectric.buildActivity(DefaultMOTActivity.class).setup().get();
        AppTestSupport.idleUntilAnswered();
        Spinner modes = modes(screen);
        assertEquals(6, modes.getCount());
        assertEquals("Bike", modes.getSelectedItem());

        // Idling the main looper lets any posted selection callback run before submit reads the
        // choice.
        modes.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.default_mot_submit).performClick();

        // Position 1 maps to ID "1" and the name Bus, and both are kept in preferences.
        assertEquals("1", PreferenceUtils.getDefaultMOTID(screen));
        assertEquals("Bus", PreferenceUtils.getDefaultMOT(screen));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());

        // the placeholder is no mode of travel: the mode chosen before stays, and the screen opens on it again
        modes.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.default_mot_submit).performClick();
        assertEquals("1", PreferenceUtils.getDefaultMOTID(screen));
        assertEquals("Bus", PreferenceUtils.getDefaultMOT(screen));
        // A freshly built screen reads the stored default and preselects it at position 1.
        assertEquals(1, modes(Robolectric.buildActivity(DefaultMOTActivity.class).setup().get()).getSelectedItemPosition());
    }

    @Test
    public void storedModesAreOfferedWithoutDownload() {
        OfflineDatabase db = new OfflineDatabase(RuntimeEnvironment.getApplication());
        // Two stored modes stand in for the download. Three entries means the placeholder plus
        // each stored mode in the order added, so Metro lands at position 2.
        db.addMotToDatabase(new ModeOfTravelDataModel(2, "Bike"));
        db.addMotToDatabase(new ModeOfTravelDataModel(5, "Metro"));
        DefaultMOTActivity screen = Robolectric.buildActivity(DefaultMOTActivity.class).setup().get();
        AppTestSupport.idleUntilAnswered();

        Spinner modes = modes(screen);
        assertEquals(3, modes.getCount());
        assertEquals("Metro", modes.getItemAtPosition(2));
    }
}
