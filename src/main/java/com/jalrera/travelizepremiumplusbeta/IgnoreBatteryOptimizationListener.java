/*
 * Handles a dialog button by dismissing the dialog and opening the system battery optimization
 * settings; if starting that screen throws, it opens the app's own details page instead. The
 * activity field must be set before a click, and request codes 2500 and 2501 return to
 * SplashScreen.onActivityResult.
 */
package com.jalrera.travelizepremiumplusbeta;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class IgnoreBatteryOptimizationListener implements DialogInterface.OnClickListener
{
    SplashScreen activity;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        Intent intent;
        try
        {
            intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            activity.startActivityForResult(intent, 2500);
        }
        catch (Exception e)
        {
            intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, 2501);
        }
    }
}
