/*
 * Drives the complaint screen end to end under Robolectric against a stub backend. A complaint
 * with a gallery photo is saved to the offline database, pushed from the sync screen, and then
 * read back in the complaint list. A second test checks that a missing description or a missing
 * type keeps anything from being saved. Setup starts the server, logs in, grants storage
 * permissions and installs the test media store so gallery URIs resolve to real files.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.BatteryManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTicketActivityTest {

    /**
     * Stub backend, started fresh for each test and stopped in tearDown, so no server state
     * carries from one test to the next.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.initWorkManager();
        AppTestSupport.logIn();
        // Storage permissions are granted up front so the attachment flow goes ahead without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Routes the MediaStore authority to the test provider, so the content resolver can insert
        // a row and open the photo file behind it.
        DeviceMediaStore.install();
        // The system keeps the battery state as a sticky broadcast; the complaint upload reads it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    private ComplaintTicketActivity openWithTypes() {
        // setup() takes the activity through create, start and resume. The wait lets the
        // issue-type list arrive from the stub server before the test reads the spinner.
        ComplaintTicketActivity ticket = Robolectric.buildActivity(ComplaintTicketActivity.class).setup().get();
        AppTestSupport.idleUntilAnswered();
        return ticket;
    }

    /** Taps the attachment button and picks a photo in the gallery. */
    private static void attachPhoto(ComplaintTicketActivity ticket) throws IOException {
        ticket.findViewById(R.id.btAttachment).performClick();
        // The click must start a request for a result. The recorded intent is reused below, so the
        // result goes back to that same request.
        ShadowActivity.IntentForResult gallery = shadowOf(ticket).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Inserting into the installed provider yields a row URI ending in the next row number.
        // writePhoto puts a 640 by 480 JPEG into the cache file that openFile serves for that row.
        Uri photo = ticket.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        DeviceMediaStore.writePhoto(ticket, photo);
        shadowOf(ticket).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // the photo is read and encoded in the background, and shows nowhere on the screen
        AppTestSupport.idleUntil(() -> ReflectionHelpers.getField(ticket, "imagePath") != null);
    }

    @Test
    public void complaintIsSavedOfflineThenSyncedThenListed() throws IOException {
        ComplaintTicketActivity ticket = openWithTypes();
        LabelledSpinner types = ticket.findViewById(R.id.complaint_ticket_issue_type_spinner_id);
        // Five entries: the prompt at position 0 plus the types sent by the server. Position 2 is
        // later stored as type ID "2".
        assertEquals(5, types.getSpinner().getCount());
        types.getSpinner().setSelection(2);
        ((EditText) ticket.findViewById(R.id.complaint_ticket_issue_edittext_id)).setText("GPS stops after noon");
        attachPhoto(ticket);
        ticket.findViewById(R.id.complaint_ticket_submt_button_id).performClick();

        OfflineDatabase db = new OfflineDatabase(ticket);
        // Submitting writes locally first: one row, with the selected position as the type ID and
        // the photo as an encoded string. A 640 by 480 JPEG encodes far past 100 characters, so
        // the length check only proves that a photo was attached.
        assertEquals(1, db.getComplainsListCount());
        assertEquals("2", db.getComplainsList().get(0).getComplaintTypeID());
        assertTrue(db.getComplainsList().get(0).getAttachment().length() > 100);
        // The list intent is kept so the list screen can be built from it later, with whatever
        // extras the submit put on it.
        Intent listIntent = shadowOf(ticket).getNextStartedActivity();
        assertEquals(ComplaintListActivity.class.getName(), listIntent.getComponent().getClassName());

        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        AppTestSupport.idleUntilAnswered();
        // Position 6 of the sync list is the complaints row; its text counts the rows not yet
        // synced.
        android.view.View complaintsRow = AppTestSupport.rowAt((RecyclerView) sync.findViewById(R.id.activity_sync_recycleview_id), 6);
        assertTrue(AppTestSupport.hasText(complaintsRow, "1 add complaints data's to sync"));
        complaintsRow.findViewById(R.id.sync_data_row_sync_button_id).performClick();
        AppTestSupport.idleUntilAnswered();
        assertEquals("Synced successfully", AppTestSupport.dialogMessage());
        // A successful sync empties the local complaints table. That is why get(0) at the end
        // finds only the second complaint.
        assertEquals(0, db.getComplainsListCount());

        ComplaintListActivity list = Robolectric.buildActivity(ComplaintListActivity.class, listIntent).setup().get();
        AppTestSupport.idleUntilAnswered();
        RecyclerView complaints = list.findViewById(R.id.complaint_list_Rv);
        // The list comes from the server, so it shows the synced complaint with the type name for
        // ID 2 and an Open status.
        assertEquals(1, complaints.getAdapter().getItemCount());
        android.view.View row = AppTestSupport.rowAt(complaints, 0);
        assertEquals("GPS stops after noon", ((TextView) row.findViewById(R.id.description_tv)).getText().toString());
        assertEquals("Location not tracked", ((TextView) row.findViewById(R.id.complainType_tv)).getText().toString());
        assertEquals("Open", ((TextView) row.findViewById(R.id.complaintsIssue_tv)).getText().toString());

        // The add button only starts another ticket screen. That screen is never built, so the
        // next submit goes through the first ticket activity.
        list.findViewById(R.id.add_complaint_floatbutton).performClick();
        assertEquals(ComplaintTicketActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // the next complaint, without a photo, carries none
        ((EditText) ticket.findViewById(R.id.complaint_ticket_issue_edittext_id)).setText("Sync is slow");
        ticket.findViewById(R.id.complaint_ticket_submt_button_id).performClick();
        // The local table holds only this complaint, since the sync removed the earlier one, and
        // its attachment is the empty string.
        assertEquals("", db.getComplainsList().get(0).getAttachment());
    }

    @Test
    public void withoutDescriptionOrTypeNothingIsSaved() {
        ComplaintTicketActivity ticket = openWithTypes();
        LabelledSpinner types = ticket.findViewById(R.id.complaint_ticket_issue_type_spinner_id);
        // Position 1 is a real type, so the empty description is what fails. The toast text,
        // trailing space included, must match exactly.
        types.getSpinner().setSelection(1);
        ticket.findViewById(R.id.complaint_ticket_submt_button_id).performClick();
        assertEquals("Please add description ", ShadowToast.getTextOfLatestToast());

        // the prompt entry at the top is no type
        types.getSpinner().setSelection(0);
        ((EditText) ticket.findViewById(R.id.complaint_ticket_issue_edittext_id)).setText("App closes on start");
        ticket.findViewById(R.id.complaint_ticket_submt_button_id).performClick();
        assertEquals("Please select type of issue ", ShadowToast.getTextOfLatestToast());

        // Neither rejected submit wrote a row.
        assertEquals(0, new OfflineDatabase(ticket).getComplainsListCount());
    }
}
