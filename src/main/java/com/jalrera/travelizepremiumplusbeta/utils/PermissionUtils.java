package com.jalrera.travelizepremiumplusbeta.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * Runtime-permission checks and the dialog that sends the user to the app's settings.
 */
public class PermissionUtils {

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /*
     * used to check the usage access (app usage data) permission
     * return type : boolean
     * */
    public static boolean hasAppDetailsPermission(Activity activity) {
        AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            return false;
        }
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            // MODE_DEFAULT leaves the decision to the PACKAGE_USAGE_STATS permission itself.
            return activity.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /*
     * used to check the fine location and phone state permissions together
     * return type : boolean
     * */
    public static boolean checkLocAndPhonePermission(Activity activity) {
        return isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && isGranted(activity, Manifest.permission.READ_PHONE_STATE);
    }

    /*
     * used to check the fine location permission
     * return type : boolean
     * */
    public static boolean checkLoactionPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /*
     * used to check the phone call permission
     * return type : boolean
     * */
    public static boolean checkCallPermission(Context context) {
        return isGranted(context, Manifest.permission.CALL_PHONE);
    }

    /*
     * used to check the external storage read and write permissions
     * return type : boolean
     * */
    public static boolean checkStoragePermission(Context context) {
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /*
     * used to check the camera and external storage permissions
     * return type : boolean
     * */
    public static boolean checkCameraPermissionAndStoragePermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA) && checkStoragePermission(context);
    }

    /*
     * used to show a dialog with the given message that opens the app's settings screen
     * return type : void
     * */
    public static void openPermissionDialog(final Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Permission required")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Go to settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
