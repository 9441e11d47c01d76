/*
 * Robolectric test sending the system connectivity broadcast twice, first with the network
 * reported down and then up. It counts how often the app passes on its own network-change action
 * to a receiver the test registers.
 */
package com.jalrera.travelizepremiumplusbeta.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReciverTest {

    @Test
    public void aConnectedNetworkIsToldToTheOpenScreensAndNoNetworkIsNot() {
        Context context = RuntimeEnvironment.getApplication();
        // SplashScreen listens for the app's own network-change broadcast
        int[] told = {0};
        // The one-element array lets the anonymous receiver raise a count the test method can
        // read, since a captured local variable must be effectively final.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                told[0]++;
            }
        }, new IntentFilter("BROADCAST_ACTION_NAME_OF_NETWORK_CHANGE"));

        // the system's connectivity broadcasts reach the receiver the application registered
        AppTestSupport.setNetwork(false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers both the system broadcast and any rebroadcast it triggers before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, told[0]);

        AppTestSupport.setNetwork(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the connected case adds a delivery, which brings the count from 0 to 1.
        assertEquals(1, told[0]);
    }
}
