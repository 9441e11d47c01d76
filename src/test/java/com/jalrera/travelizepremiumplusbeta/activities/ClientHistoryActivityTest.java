/*
 * Follows a client picked from the Home path into its visit history. After logging in and
 * downloading clients, a direct visit for client ID 1 is posted to the server through the app's
 * own Retrofit service. The client picker is then opened with the fromHome extras, and that
 * client's row is clicked. The picker stays open and starts ClientHistoryActivity with the
 * client's ID. That screen's list shows the single posted visit with its name, meeting type,
 * contact, remarks and status lines.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientNameActForRes;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backendstub.BackendServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.logIn;
import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.startServer;
import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.stopServer;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.downloadClients;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.row;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.rows;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientHistoryActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void aClientPickedFromHomeOpensItsVisitHistory() throws Exception {
        // logIn returns the user ID under which the posted visit is filed.
        String userId = logIn();
        downloadClients();
        // A direct visit to Sunrise Traders uploaded today, as the sync sends it.
        String visit = "{\"DirectVisitList\":[{\"UserId\":\"" + userId + "\",\"ClientID\":\"1\",\"FullName\":\"Sunrise Traders\""
                + ",\"MeetingDateRefNo\":\"" + System.currentTimeMillis() + "\",\"InTime\":\"10:00 AM\",\"OutTime\":\"10:30 AM\""
                + ",\"Status\":\"Completed\",\"Remarks\":\"Discussed the price list\",\"EndLocation\":\"MG Road, Bengaluru\"}]}";
        // execute() sends the visit synchronously, so the server holds it before the history
        // screen asks for it.
        ApiUtils.getAPIService("https://accounts.example/premiumplusbetaclient/api/user/PostDirectVisit/")
                .postToPerformDirectVisit(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), visit)).execute();

        // With these two extras the picker, on a row click, stays open and starts
        // ClientHistoryActivity instead of finishing.
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), ClientNameActForRes.class)
                .putExtra("CalledElement", "DirectVisitMvp").putExtra("isTrue", "fromHome");
        ClientNameActForRes picker = Robolectric.buildActivity(ClientNameActForRes.class, fromHome).setup().get();
        RecyclerView clients = picker.findViewById(R.id.activity_business_add_products_recycleview_id);
        // Waits until all five downloaded clients are listed before a row is clicked.
        idleUntil(() -> clients.getAdapter() != null && clients.getAdapter().getItemCount() == 5);
        // Emptying the started-activity queue here means the next call returns only the intent
        // fired by the row click.
        while (shadowOf(picker).getNextStartedActivity() != null) {
            // the screens started before this one (the login's splash) are left behind
        }
        row(clients, R.id.selection_row_textview_id, "Sunrise Traders").performClick();
        assertFalse(picker.isFinishing());
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(ClientHistoryActivity.class.getName(), opened.getComponent().getClassName());
        // The history intent carries the client ID as the string "1", matching the ClientID of the
        // posted visit.
        assertEquals("1", opened.getStringExtra("clientID"));

        ClientHistoryActivity history = Robolectric.buildActivity(ClientHistoryActivity.class, opened).setup().get();
        RecyclerView visits = history.findViewById(R.id.clientHistory_RV);
        // The list is awaited until it holds exactly one row, the visit posted above.
        idleUntil(() -> visits.getAdapter() != null && visits.getAdapter().getItemCount() == 1);
        List<View> shown = rows(visits);
        // The name and contact person shown do not appear in the posted JSON, so they come from
        // the server's answer, while the remarks and status match what was posted.
        assertEquals("Asha Rao", text(shown.get(0), R.id.name_tv));
        assertEquals("Meeting type : Direct Visit", text(shown.get(0), R.id.pov_tv));
        assertEquals("Contact person : Ravi Kumar", text(shown.get(0), R.id.contactPerson_tv));
        assertEquals("Remarks : Discussed the price list", text(shown.get(0), R.id.remarks_tv));
        assertEquals("Completed", text(shown.get(0), R.id.status_tv));
    }
}
