package com.jalrera.travelizepremiumplusbeta.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.jalrera.travelizepremiumplusbeta.services.TrackingService;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

/**
 * Target of SplashScreen's half-hourly repeating alarm. It keeps tracking going: while the user is
 * checked in for today and TrackingService is not running, it starts TrackingService again.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The same conditions TrackingService checks in onStartCommand, so a started service always
        // puts itself in the foreground.
        if (PreferenceUtils.getIsUserCheckedInManually(context, false, null, null, null, null)
                && PreferenceUtils.isCheckInDataMatchTodayDate(context, null, false, null, null, null, null)
                && !CommonFunc.isServiceRunning(context)) {
            ContextCompat.startForegroundService(context, new Intent(context, TrackingService.class));
        }
    }
}
