/*
 * Starts DownloadDataService with the backend server stopped and checks how the download reports
 * that every request failed. The test waits for the service's download broadcast, then reads its
 * mode-of-travel flag, the purpose count in the local database and the error notification.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.DownloadDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reference-list downloads through ClientListDownloadPresentorImp and its view DownloadDataService, with the server out of reach. */
@RunWith(RobolectricTestRunner.class)
public class ClientListDownloadPresentorImpTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final OfflineDatabase db = new OfflineDatabase(context);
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
     * Walks the recorded broadcasts from newest to oldest so the latest download notice wins. It
     * returns null while none has been sent, which is what the wait in the test polls on.
     */
    private Intent lastDownloadNotice() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("DATA_DOWNLOAD_LISNER_BROADCAST_NAME".equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void unreachableServerReachesTheInternetErrorPath() {
        // Stopped after logIn, so only the download requests meet an unreachable server.
        server.stop();
        // Robolectric does not run started services by itself, so this creates the service and
        // delivers one start command with start id 1.
        Robolectric.buildService(DownloadDataService.class).create().startCommand(0, 1);
        // every list fails; the service still reports the state of the tables
        AppTestSupport.idleUntil(() -> lastDownloadNotice() != null);

        // The default of true means the assertion passes only when the extra is present and false.
        assertFalse(lastDownloadNotice().getBooleanExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isMotListDownloaded", true));
        assertEquals(0, db.getPurposesFromDBCount());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The error is posted as notification 101. Only the start of its text must match the
        // noInternetMessage string, and anything may follow.
        Notification error = shadowOf(notifications).getNotification(101);
        assertTrue(error.extras.getString(Notification.EXTRA_TEXT).startsWith(context.getString(R.string.noInternetMessage)));
    }
}
