package com.jalrera.travelizepremiumplusbeta.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

/**
 * Registered by Travelize for the connectivity and Wi-Fi state broadcasts. When the device has a
 * connected network it tells the open screens with the app's own
 * "BROADCAST_ACTION_NAME_OF_NETWORK_CHANGE" broadcast (SplashScreen listens for it and welcomes
 * the user).
 */
public class NetworkChangeReciver extends BroadcastReceiver {

    public NetworkChangeReciver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (NetworkUtils.isConnected(context)) {
            Intent networkChangeIntent = new Intent("BROADCAST_ACTION_NAME_OF_NETWORK_CHANGE");
            // Setting the package keeps the broadcast inside this app.
            networkChangeIntent.setPackage(context.getPackageName());
            context.sendBroadcast(networkChangeIntent);
        }
    }
}
