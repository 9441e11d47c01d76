/*
 * Checks the purpose picker that the direct-visit and schedule screens open for a result. With
 * stored purposes from the reference download, tapping a row's text finishes the screen and
 * returns that purpose parcelled under "purs_model"; with none stored, the empty-state text is
 * shown and the adapter is empty.
 */
package com.jalrera.travelizepremiumplusbeta.activitysforresults;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.PurposeList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurposeAddActForResTest {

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

    private static PurposeAddActForRes open() {
        // as the direct visit and schedule screens start it
        return Robolectric.buildActivity(PurposeAddActForRes.class,
                new Intent(RuntimeEnvironment.getApplication(), PurposeAddActForRes.class)).setup().get();
    }

    @Test
    public void purposeTappedIsReturned() {
        // The purposes come from the reference-data download; without it the screen has nothing to
        // list.
        AppTestSupport.downloadReferenceData();
        PurposeAddActForRes screen = open();
        // laidOut gives the list a size, so its rows exist as children and can be read by index.
        RecyclerView list = AppTestSupport.laidOut((RecyclerView) screen.findViewById(R.id.activity_purpose_recycleview_id));
        assertEquals(4, list.getChildCount());
        // Index 2 is the third of the four stored purposes.
        TextView third = list.getChildAt(2).findViewById(R.id.purpose_row_textview_id);
        assertEquals("Payment Collection", third.getText().toString());

        // The click goes on the row's text view, which is the element that returns the purpose.
        third.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        PurposeList purpose = shadowOf(screen).getResultIntent().getParcelableExtra("purs_model");
        // The returned purpose keeps its stored id, 3, along with its name.
        assertEquals(3, purpose.getPurposeID());
        assertEquals("Payment Collection", purpose.getPurpose());
    }

    /** Before the purposes are downloaded the screen says there are none. */
    @Test
    public void withoutStoredPurposesTheScreenSaysSo() {
        PurposeAddActForRes screen = open();
        // Without the download the empty-state text is visible, and the adapter is attached but
        // holds zero items.
        assertTrue(screen.findViewById(R.id.activity_purpose_no_data_textview_id).isShown());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.activity_purpose_recycleview_id)).getAdapter().getItemCount());
    }
}
