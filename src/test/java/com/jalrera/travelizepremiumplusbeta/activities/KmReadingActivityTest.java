/*
 * Tests the meter-reading screen end to end. A check-in reading and a check-out reading, each with
 * a camera photo, are saved to the offline database, and the distance between them is shown. The
 * readings are then pushed from the sync screen, and a newly opened screen lists the day with its
 * start, end and distance. Camera results are answered by writing a JPEG into the URI the screen
 * asked for, through the test media store.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KmReadingActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.initWorkManager();
        AppTestSupport.logIn();
        // Camera and storage permissions are granted so the camera intent starts without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMediaStore.install();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** Taps a camera icon and answers as the camera app does: a photo written to the given uri. */
    private static void takePhoto(KmReadingActivity screen, int cameraIcon) throws IOException {
        screen.findViewById(cameraIcon).performClick();
        // The capture intent must carry EXTRA_OUTPUT. The screen reads the photo from that URI, so
        // the result intent itself can stay empty.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        DeviceMediaStore.writePhoto(screen, output);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void meterCheckInAndCheckOutAreSavedSyncedAndShownWithTheirDistance() throws IOException {
        AppTestSupport.checkIn(12.9716, 77.5946, "MG Road, Bengaluru");
        OfflineDatabase db = new OfflineDatabase(RuntimeEnvironment.getApplication());
        KmReadingActivity meter = Robolectric.buildActivity(KmReadingActivity.class).setup().get();
        AppTestSupport.idleUntilAnswered();

        ((EditText) meter.findViewById(R.id.checkIn_mr_et)).setText("1200");
        takePhoto(meter, R.id.startCamera_iv);
        // The success mark appears once the photo result has been received.
        assertEquals(View.VISIBLE, meter.findViewById(R.id.imgSuccess_start).getVisibility());
        meter.findViewById(R.id.startUpLoad_ll).performClick();
        AppTestSupport.idleUntilAnswered();
        // The upload saves locally: one row, plus the check-in reading in preferences.
        assertEquals(1, db.getKmReadingCount());
        assertEquals("1200", PreferenceUtils.getMeterReadingCheckIN(meter));

        ((EditText) meter.findViewById(R.id.checkOut_mr_et)).setText("1250");
        // The distance updates as the check-out text changes: 1250 − 1200 = 50, shown as 50.0km.
        assertEquals("Total distance travelled 50.0km", ((TextView) meter.findViewById(R.id.totalKM_tv)).getText().toString());
        takePhoto(meter, R.id.endCamera_iv);
        meter.findViewById(R.id.endUpload_ll).performClick();
        AppTestSupport.idleUntilAnswered();
        // The check-out adds a second row, and after it the screen returns to navigation.
        assertEquals(2, db.getKmReadingCount());
        assertEquals(NavigationActivity.class.getName(), shadowOf(meter).getNextStartedActivity().getComponent().getClassName());

        // uploaded from the sync screen; the history then holds the day
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        AppTestSupport.idleUntilAnswered();
        // Position 5 of the sync list is the meter-reading row; its text counts both readings.
        View readingsRow = AppTestSupport.rowAt((RecyclerView) sync.findViewById(R.id.activity_sync_recycleview_id), 5);
        assertTrue(AppTestSupport.hasText(readingsRow, "2 meter reading data's to sync"));
        readingsRow.findViewById(R.id.sync_data_row_sync_button_id).performClick();
        AppTestSupport.idleUntilAnswered();
        assertEquals("Synced successfully", AppTestSupport.dialogMessage());
        // A successful sync empties the local readings table.
        assertEquals(0, db.getKmReadingCount());

        KmReadingActivity history = Robolectric.buildActivity(KmReadingActivity.class).setup().get();
        AppTestSupport.idleUntilAnswered();
        RecyclerView days = history.findViewById(R.id.meterReading_Recyclerview);
        // The history comes from the server and holds one day: today's date, 1200 to 1250, and
        // 50.00 written with two decimals.
        assertEquals(1, days.getAdapter().getItemCount());
        View day = AppTestSupport.rowAt(days, 0);
        assertEquals(CommonFunc.getTodayDate(), ((TextView) day.findViewById(R.id.date)).getText().toString());
        assertEquals("1200", ((TextView) day.findViewById(R.id.startKm)).getText().toString());
        assertEquals("1250", ((TextView) day.findViewById(R.id.endKm)).getText().toString());
        assertEquals("50.00", ((TextView) day.findViewById(R.id.totalDistance)).getText().toString());
    }
}
