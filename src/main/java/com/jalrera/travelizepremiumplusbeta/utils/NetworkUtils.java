/*
 * Reads the active network from ConnectivityManager through one private helper and turns it into
 * three kinds of answer: whether a network is connected, whether it is fast, and a short type
 * label. Every query treats a missing connectivity service, no active network, or a network that
 * is not yet connected as not connected. checkInternetAndOpenDialog adds the app's no-internet
 * dialog to the plain check. openGpsSettings is separate and only opens the system location
 * settings screen.
 */
package com.jalrera.travelizepremiumplusbeta.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.R;

/**
 * Network state helpers.
 */
public class NetworkUtils {

    /**
     * Used by every network query. It returns null both when the connectivity service is
     * unavailable and when no network is active, so each caller has to null-check the result.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    /*
     * used to check whether the device has a connected network
     * return type : boolean
     * */
    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        // Having an active NetworkInfo is not enough: a network that is still connecting or
        // disconnecting gives false here.
        return networkInfo != null && networkInfo.isConnected();
    }

    /*
     * used to check the internet and show the no-internet dialog when there is none
     * return type : boolean
     * [true when connected]
     * */
    public static boolean checkInternetAndOpenDialog(Context context, AppCompatActivity activity, View view) {
        if (isConnected(context)) {
            return true;
        }
        // Shows CommonFunc.commonDialog with the no-internet title and message strings, passing
        // the flag, activity and view through unchanged. Returning false lets the caller skip the
        // request it was about to make.
        CommonFunc.commonDialog(context, context.getString(R.string.noInternetAlert), context.getString(R.string.noInternetMessage), true, activity, view);
        return false;
    }

    /*
     * used to check whether the connected network is fast enough (Wi-Fi, Ethernet, 3G or better)
     * return type : boolean
     * */
    public static boolean isConnectedFast(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        // The && order means getType and getSubtype are read only on a non-null network that is
        // connected.
        return networkInfo != null && networkInfo.isConnected() && isConnectionFast(networkInfo.getType(), networkInfo.getSubtype());
    }

    /**
     * Wi-Fi and Ethernet always count as fast. Mobile counts as fast unless its subtype is one of
     * the listed older radios or UNKNOWN. Any other type falls to false. Example: TYPE_MOBILE with
     * NETWORK_TYPE_LTE reaches default and gives true, while NETWORK_TYPE_EDGE gives false.
     */
    private static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                // UNKNOWN counts as slow here, while getNetworkConnectionType labels the same
                // subtype "Mobile".
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return false;
                default:
                    return true;
            }
        }
        return false;
    }

    /*
     * used to name the connected network type
     * return type : String
     * ["Wi-Fi", "Ethernet", "2G", "3G", "4G", "5G", "Mobile", "Other", or "NA" when not connected]
     * */
    public static String getNetworkConnectionType(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        // This uses the same rule as isConnected, so "NA" is returned exactly when isConnected
        // would be false.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "NA";
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wi-Fi";
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return "Ethernet";
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Maps the mobile subtype to a generation label, with IWLAN grouped with LTE as "4G".
            // Any subtype not listed, UNKNOWN included, gives "Mobile".
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "Mobile";
            }
        }
        // Any other connected type reaches this line, for example TYPE_BLUETOOTH or TYPE_VPN.
        return "Other";
    }

    /*
     * used to open the device location (GPS) settings
     * return type : void
     * */
    public static void openGpsSettings(Activity activity) {
        // Nothing here reports whether the user changed the location setting, so callers have to
        // check the location state again afterwards.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
