/*
 * Starts the reminder screen as an alarm would, with a "message" extra and FLAG_ACTIVITY_NEW_TASK.
 * The test checks that the screen's text view shows that message word for word and that the OK
 * button finishes the activity.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.content.Intent;
import android.widget.TextView;

import com.jalrera.travelizepremiumplusbeta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlaramShowActTest {

    @Test
    public void reminderScreenShowsItsMessageAndOkClosesIt() {
        // as TrackingService's reminder alarm starts it
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), AlaramShowAct.class)
                .putExtra("message", "Meeting with Acme Stores at 11:30 AM").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AlaramShowAct reminder = Robolectric.buildActivity(AlaramShowAct.class, intent).setup().get();
        assertEquals("Meeting with Acme Stores at 11:30 AM", ((TextView) reminder.findViewById(R.id.alaram_show_message_id)).getText().toString());
        reminder.findViewById(R.id.alaram_show_ok_id).performClick();
        // isFinishing becomes true as soon as finish() is called, so the test needs no looper
        // idling.
        assertTrue(reminder.isFinishing());
    }
}
