/*
 * Builds the Support, app details and settings screens without a server and checks their titles
 * and texts. It checks that the support address is a mailto link and that the toolbar's up button
 * finishes Support. It also checks that settings shows the stored default mode of travel, opens
 * DefaultMOTActivity, and shows a changed value when brought back to the foreground.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The support, app details and settings screens (toolbar menu and Home's mode-of-travel button). */
@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The cast assumes the id names a TextView; any other view type throws ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void supportShowsTheSupportAddressAsAMailLinkAndUpCloses() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("Support", help.getSupportActionBar().getTitle());
        TextView email = help.findViewById(R.id.help_support_email_id);
        // The link is read from the view's URL spans, so the text must be linkified as an email
        // address for getUrls() to have an entry.
        assertEquals("mailto:" + app.getString(R.string.help_support_email), email.getUrls()[0].getURL());
        Toolbar toolbar = help.findViewById(R.id.support_toolbar);
        // The up button is found by type among the toolbar's children, so every ImageButton child
        // is clicked, not only the navigation one.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(help.isFinishing());
    }

    @Test
    public void appDetailsShowTheInstalledVersion() {
        AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class).setup().get();
        assertEquals("App details", details.getSupportActionBar().getTitle());
        assertEquals("Travelize", text(details, R.id.app_details_app_name_id));
        assertEquals("1.0", text(details, R.id.app_details_version_name_id));
        assertEquals("1", text(details, R.id.app_details_version_code_id));
    }

    @Test
    public void settingsShowTheDefaultModeOfTravelAndOpenItsScreen() {
        // The default is stored as an id and a name; the screen shows the name.
        PreferenceUtils.addDefaultMOT(app, "3", "Car");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        assertEquals("Car", text(settings, R.id.settings_default_mot_value_id));
        settings.findViewById(R.id.settings_default_mot_id).performClick();
        // Robolectric only records the start, so checking the component is enough to prove the row
        // opens DefaultMOTActivity.
        assertEquals(DefaultMOTActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The value changes while the screen is in the background, as it would after a choice on
        // DefaultMOTActivity.
        PreferenceUtils.addDefaultMOT(app, "4", "Train");
        // pause, stop, restart, start and resume copy a return to the screen, so the new value
        // must be read in one of those callbacks and not only in onCreate.
        controller.pause().stop().restart().start().resume();
        assertEquals("Train", text(settings, R.id.settings_default_mot_value_id));
    }
}
