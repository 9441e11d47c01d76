/*
 * Runs the reference-data download service under Robolectric against the local HTTP backend and
 * checks what it leaves behind. The last broadcast it sends on the listener action must mark
 * clients, purposes and modes of travel as downloaded. The offline database must then hold the
 * counts the backend serves. A second start, with every table already filled, must stop the
 * service at once. The backend is started before each test and stopped after it.
 */
package com.jalrera.travelizepremiumplusbeta.services.apipostservices;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadDataServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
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

    @Test
    public void purposesModesOfTravelAndClientsAreDownloaded() {
        // the Home tab listens for the download's state
        List<Intent> states = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                states.add(intent);
            }
        }, new IntentFilter("DATA_DOWNLOAD_LISNER_BROADCAST_NAME"));

        // started as the Home tab starts it when the reference tables are empty
        Intent intent = new Intent(context, DownloadDataService.class);
        intent.setFlags(Service.START_FLAG_REDELIVERY);
        // create() and startCommand() only run the service's entry points; the downloads finish
        // later, so the test waits below for the service to stop itself.
        DownloadDataService service = Robolectric.buildService(DownloadDataService.class, intent).create().startCommand(0, 1).get();

        AppTestSupport.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        // Only the last broadcast is read, because earlier ones may report a download still in
        // progress.
        Intent done = states.get(states.size() - 1);
        assertTrue(done.getBooleanExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isClientListDownloaded", false));
        assertTrue(done.getBooleanExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isPurposeListDownloaded", false));
        assertTrue(done.getBooleanExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isMotListDownloaded", false));
        OfflineDatabase db = new OfflineDatabase(context);
        // These counts are the rows the backend returns from its seed data, so they change
        // whenever seed.json changes.
        assertEquals(4, db.getPurposesFromDBCount());
        assertEquals(5, db.getMotFromDBCount());
        assertEquals(5, db.getClientsFromDBCount());
        // Checks that a client's name is stored intact, not only that rows arrived.
        assertEquals("Sunrise Traders", db.getClientsFromDB().get(0).getCustomerName());

        // started again with every table filled, it has nothing to fetch and stops
        DownloadDataService again = Robolectric.buildService(DownloadDataService.class, intent).create().startCommand(0, 2).get();
        // There is no idling before this check: the service must already have stopped itself
        // inside onStartCommand, without sending any request.
        assertTrue(shadowOf(again).isStoppedBySelf());
    }
}
