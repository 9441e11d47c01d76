/*
 * Robolectric test checking that the alarm receiver starts TrackingService only when the stored
 * check-in belongs to today. alarmGoesOff sends an explicit broadcast to the receiver, drains the
 * main looper and returns the next service the application started, or null if none was started.
 */
package com.jalrera.travelizepremiumplusbeta.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalrera.travelizepremiumplusbeta.services.TrackingService;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The half-hourly alarm SplashScreen sets goes off. */
    private Intent alarmGoesOff() {
        context.sendBroadcast(new Intent(context, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void alarmRestartsTrackingOnlyForTodaysCheckIn() {
        // not checked in
        assertNull(alarmGoesOff());

        // checked in on an earlier day
        String yesterday = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        // Writes the check-in id and yesterday's date, in dd/MM/yyyy form, straight into the
        // preference file. A check-in exists but is not today's. commit() writes synchronously, so
        // the values are stored before the broadcast.
        context.getSharedPreferences(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY, "1700000000")
                .putString(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY, yesterday).commit();
        assertNull(alarmGoesOff());

        // checked in today
        PreferenceUtils.setUserHasCheckedIn(context, "1700000000");
        // After setUserHasCheckedIn the same id counts as today's check-in, so this third alarm is
        // expected to start TrackingService.
        assertEquals(TrackingService.class.getName(), alarmGoesOff().getComponent().getClassName());
    }
}
