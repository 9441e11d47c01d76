package com.jalrera.travelizepremiumplusbeta.phonestate;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

/**
 * Listens to the mobile signal strength (TrackingService registers it for LISTEN_SIGNAL_STRENGTHS)
 * and stores the latest signal level, 0 (none or unknown) to 4 (great), through
 * PreferenceUtils.addlatestSignalStatusToPref. The tracking and route posts send it as
 * "MobileNetwork".
 */
public class CustomPhoneStateListener extends PhoneStateListener {

    private Context context = null;

    public CustomPhoneStateListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        if (signalStrength == null) {
            return;
        }

        int level;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            level = signalStrength.getLevel();
        } else {
            // The GSM strength in ASU (0-31, 99 unknown), in the platform's own level bands.
            int asu = signalStrength.getGsmSignalStrength();
            if (asu <= 2 || asu == 99) {
                level = 0;
            } else if (asu >= 12) {
                level = 4;
            } else if (asu >= 8) {
                level = 3;
            } else if (asu >= 5) {
                level = 2;
            } else {
                level = 1;
            }
        }

        PreferenceUtils.addlatestSignalStatusToPref(context, String.valueOf(level));
    }
}
