package com.jalrera.travelizepremiumplusbeta.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.services.TaskWorker;
import com.jalrera.travelizepremiumplusbeta.services.TrackingService;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.BUsinessSaveService;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.DirectVisitSaveService;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.DownloadDataService;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.MeetingStatusPostService;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.PostCheckInServices;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.PostCheckOutServices;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers: dialogs and snackbars, dates, services and background work, GPS and device
 * state, and the app's notifications.
 *
 * Dates are written as dd/MM/yyyy everywhere (getTodayDate is compared with date-picker text and
 * with stored dates), and timestamps are epoch milliseconds.
 */
public class CommonFunc {

    private static final String DATE_FORMAT = "dd/MM/yyyy";
    private static final String TIME_FORMAT = "hh:mm:ss a";

    private static final String SYNC_ACCOUNT_NAME = "TravelizePremium";
    private static final String SYNC_ACCOUNT_TYPE = "com.jalrera.travelizepremiumplus";
    private static final String SYNC_AUTHORITY = "com.jalrera.travelizepremiumplus.provider";

    private static final String TRACKING_NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION";
    private static final int SERVICE_ERROR_NOTIFICATION_ID = 101;

    private static final String TASK_WORKER_UNIQUE_NAME = "TASK_WORKER_OFFLINE_UPLOAD";

    private static final String[] MONTH_NAMES = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    // The "update Google Play services" dialog shown by isGooglePlayServicesAvailable
    private static Dialog playServicesUpdateDialog = null;

    //================================================================ dialogs and snackbars

    /*
     * used to show an alert dialog with the given title and message
     * [with isInternetError true the dialog also offers the network settings]
     * return type : void
     * */
    public static void commonDialog(final Context context, String title, String message, boolean isInternetError, AppCompatActivity activity, View view) {
        if (activity == null || activity.isFinishing()) {
            // No window to attach a dialog to: show the message on the given view instead.
            if (view != null && message != null) {
                Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
            }
            return;
        }
        final Context dialogContext = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (isInternetError) {
            builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialogContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            });
        }
        builder.create().show();
    }

    /*
     * used to show a snackbar asking the user to check in (or out), whose action opens the main
     * screen where the check-in/out button is
     * return type : void
     * */
    public static void showCheckINSnackBar(final AppCompatActivity activity, final Context context, View view, String message, String actionName) {
        if (view == null) {
            return;
        }
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction(actionName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context from = activity != null ? activity : context;
                        Intent intent = new Intent(from, NavigationActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        from.startActivity(intent);
                    }
                })
                .show();
    }

    /*
     * used to show a snackbar whose action opens the given screen
     * return type : void
     * */
    public static void gotoScreenSnackBar(final Context context, String actionName, String message, View view, final Intent intent) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction(actionName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(intent);
                    }
                })
                .show();
    }

    /*
     * used to check that an activity is still usable (not finishing or destroyed)
     * return type : boolean
     * */
    public static boolean isActivityPresent(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    //================================================================ dates and time

    /*
     * used to get the current epoch time in milliseconds
     * return type : long
     * */
    public static long getCurrentSystemTimeStamp() {
        return System.currentTimeMillis();
    }

    /*
     * used to get today's date as dd/MM/yyyy
     * return type : String
     * */
    public static String getTodayDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date());
    }

    /*
     * used to get the current time as hh:mm:ss AM/PM
     * return type : String
     * */
    public static String getCurrentTimeDate() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).format(new Date());
    }

    /*
     * used to convert an epoch-millisecond timestamp (as text) to a dd/MM/yyyy date
     * return type : String
     * */
    public static String convertTimestampToDate(String timeStamp) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date(Long.parseLong(timeStamp.trim())));
    }

    /*
     * same as convertTimestampToDate
     * return type : String
     * */
    public static String convertTimestampToDates(String timeStamp) {
        return convertTimestampToDate(timeStamp);
    }

    /*
     * used to convert a dd/MM/yyyy date to its epoch-millisecond timestamp (start of that day)
     * return type : String
     * ["" when the date cannot be read]
     * */
    public static String getDataToTimeStamp(String date) {
        try {
            Date parsed = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(date);
            return String.valueOf(parsed.getTime());
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return "";
        }
    }

    /*
     * used to add a number of days to a dd/MM/yyyy date
     * return type : String
     * [dd/MM/yyyy; the date unchanged when it cannot be read]
     * */
    public static String getDateAfterDays(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return format.format(calendar.getTime());
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return date;
        }
    }

    /*
     * used to count the days from the first dd/MM/yyyy date to the second
     * return type : long
     * [negative when the second date is earlier; 0 when a date cannot be read]
     * */
    public static long getDaysBetweenDates(String fromDate, String toDate) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        try {
            Calendar from = Calendar.getInstance();
            from.setTime(format.parse(fromDate));
            Calendar to = Calendar.getInstance();
            to.setTime(format.parse(toDate));
            // Both are midnight local time; rounding absorbs a daylight-saving hour.
            long diffMillis = to.getTimeInMillis() - from.getTimeInMillis();
            return Math.round(diffMillis / (double) TimeUnit.DAYS.toMillis(1));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /*
     * used to check whether the dd/MM/yyyy to-date is before the from-date
     * return type : boolean
     * */
    public static boolean IsToDateIsLowThanFrom(String fromDate, String toDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        return format.parse(toDate).before(format.parse(fromDate));
    }

    /*
     * used to get the current month, 0 for January
     * return type : int
     * */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /*
     * used to get the current year
     * return type : int
     * */
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /*
     * used to get the name of a month, 0 for January
     * return type : String
     * */
    public static String decodeMonth(int month) {
        if (month < 0 || month >= MONTH_NAMES.length) {
            return "";
        }
        return MONTH_NAMES[month];
    }

    /*
     * used to get the current month and year, for example "March 2024"
     * return type : String
     * */
    public static String getTodayMonthAndYear() {
        return decodeMonth(getCurrentMonth()) + " " + getCurrentYear();
    }

    /*
     * used to check that automatic date/time and automatic time zone are both on
     * return type : boolean
     * */
    public static boolean isAutomaticTimeAndZoneEnabelled(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // A setting that was never written reads as the platform default, which is on for both.
        return Settings.Global.getInt(resolver, Settings.Global.AUTO_TIME, 1) == 1
                && Settings.Global.getInt(resolver, Settings.Global.AUTO_TIME_ZONE, 1) == 1;
    }

    /*
     * used to open the date and time settings screen
     * return type : void
     * */
    public static void OpenDateTimeSettingsScreen(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }

    //================================================================ account sync

    /*
     * used to get the app's sync account ("TravelizePremium") and turn on its automatic sync
     * return type : Account
     * [null when the account has not been created]
     * */
    public static Account getAccountToSync(Context context) {
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = accountManager.getAccountsByType(SYNC_ACCOUNT_TYPE);
        for (Account account : accounts) {
            if (account.name.equals(SYNC_ACCOUNT_NAME)) {
                ContentResolver.setSyncAutomatically(account, SYNC_AUTHORITY, true);
                return account;
            }
        }
        return null;
    }

    /*
     * used to ask the sync adapter for an immediate sync with the given purpose flag
     * return type : void
     * */
    public static void performSync(Context context, String syncPurposeFlag) {
        Account account = getAccountToSync(context);
        if (account == null) {
            return;
        }
        Bundle settingsBundle = new Bundle();
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        settingsBundle.putString("SYNC_ADAPTER_PURPOSE_KEY", syncPurposeFlag);
        ContentResolver.requestSync(account, SYNC_AUTHORITY, settingsBundle);
    }

    //================================================================ services and work

    private static boolean isServiceClassRunning(Context context, Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service != null && serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /*
     * used to check whether the tracking service is running
     * return type : boolean
     * */
    public static boolean isServiceRunning(Context context) {
        return isServiceClassRunning(context, TrackingService.class);
    }

    /*
     * used to check whether the check-in (isCheckIn true) or check-out service is running
     * return type : boolean
     * */
    public static boolean isServiceRunningForCheckInAndOut(Context context, boolean isCheckIn) {
        return isServiceClassRunning(context, isCheckIn ? PostCheckInServices.class : PostCheckOutServices.class);
    }

    /*
     * used to check whether the reference-data download service is running
     * return type : boolean
     * */
    public static boolean isServiceRunningOfDataDownload(Context context) {
        return isServiceClassRunning(context, DownloadDataService.class);
    }

    /*
     * used to start the tracking service
     * return type : void
     * */
    public static void startTrackingService(Context context) {
        context.startService(new Intent(context, TrackingService.class));
    }

    /*
     * used to upload what was just saved offline: starts the upload services (direct visits,
     * business, meeting status) and enqueues the offline upload worker
     * return type : void
     * */
    public static void startService(Context context) {
        context.startService(new Intent(context, DirectVisitSaveService.class));
        context.startService(new Intent(context, BUsinessSaveService.class));
        context.startService(new Intent(context, MeetingStatusPostService.class));
        startWorkManager(context);
    }

    /*
     * used to enqueue the offline upload worker (TaskWorker), to run once a network is connected
     * [an upload already waiting to run is kept]
     * return type : void
     * */
    public static void startWorkManager(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(TaskWorker.class)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(TASK_WORKER_UNIQUE_NAME, ExistingWorkPolicy.KEEP, workRequest);
    }

    /*
     * used to clear the user's data at logout or when the session is lost: the offline tables and
     * the app's preferences
     * return type : boolean
     * [true when the preferences were cleared]
     * */
    public static boolean resetTheAppData(Context context) {
        new OfflineDatabase(context).deleteAllAtTheTimeOfLogout();
        return PreferenceUtils.deleteAllSharedPreferences(context);
    }

    //================================================================ location and Play services

    /*
     * used to check whether the GPS provider is on
     * return type : boolean
     * */
    public static boolean isGpsOn(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /*
     * used to read the device location mode (Settings.Secure.LOCATION_MODE_*)
     * return type : int
     * */
    public static int getLocationMode(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    /*
     * used to open the device location settings
     * return type : void
     * */
    public static void gotoLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /*
     * used to check that Google Play services is available; when the user can fix it (install,
     * update or enable it), a dialog offers to open its Play Store page
     * return type : boolean
     * */
    public static boolean isGooglePlayServicesAvailable(final Activity activity) {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        if (googleApiAvailability.isUserResolvableError(resultCode) && isActivityPresent(activity)) {
            closeUpdateDialogConfig();
            playServicesUpdateDialog = new AlertDialog.Builder(activity)
                    .setTitle("Google Play services")
                    .setMessage("Google Play services is missing, out of date or disabled. Please install or update it to continue.")
                    .setCancelable(false)
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent resolution = googleApiAvailability.getErrorResolutionIntent(activity, resultCode, null);
                            if (resolution != null) {
                                activity.startActivity(resolution);
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            playServicesUpdateDialog.show();
        }
        return false;
    }

    /*
     * used to close the Play services dialog opened by isGooglePlayServicesAvailable
     * return type : void
     * */
    public static void closeUpdateDialogConfig() {
        if (playServicesUpdateDialog != null) {
            if (playServicesUpdateDialog.isShowing()) {
                playServicesUpdateDialog.dismiss();
            }
            playServicesUpdateDialog = null;
        }
    }

    //================================================================ device

    /*
     * used to describe the SIM card (operator code, operator name, country)
     * return type : String
     * ["NO_SIM_CARD" when there is no SIM]
     * */
    public static String formTheSimInfoString(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            return "NO_SIM_CARD";
        }
        return String.valueOf(telephonyManager.getSimOperator())
                + "-" + String.valueOf(telephonyManager.getSimOperatorName())
                + "-" + String.valueOf(telephonyManager.getSimCountryIso());
    }

    /*
     * used to get the device's total RAM in megabytes
     * return type : long
     * */
    public static long totalRamMemorySize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem / (1024L * 1024L);
    }

    /*
     * used to estimate the battery's full capacity, for example "4000 mAh"
     * return type : String
     * ["NA" when the device does not report it]
     * */
    public static String getTotalBatteryCapacity(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return "NA";
        }
        // Remaining charge (micro-ampere-hours) divided by the charge level gives the full capacity.
        int chargeCounter = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        int capacityPercent = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        if (chargeCounter <= 0 || capacityPercent <= 0 || chargeCounter == Integer.MIN_VALUE || capacityPercent == Integer.MIN_VALUE) {
            return "NA";
        }
        long capacityMah = Math.round((chargeCounter / 1000.0) * 100.0 / capacityPercent);
        return capacityMah + " mAh";
    }

    /*
     * used to get a random request code for a meeting-reminder alarm
     * return type : int
     * */
    public static int generateRamdomNoForAlaram() {
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    //================================================================ network

    /*
     * used to read a URL with GET (Google web APIs); blocking, call off the main thread
     * return type : String
     * [the response body; "" on a non-200 status or on any error]
     * */
    public static String makeserverConnectionComm(String requestUrl) {
        StringBuilder response = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ApiUtils.resolveUrl(requestUrl).trim()).openConnection();
            connection.setReadTimeout(60000);
            connection.setConnectTimeout(60000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response.toString();
    }

    //================================================================ notifications

    /*
     * used to create the notification channel used by the tracking, check-in and download
     * services (Android 8 and above)
     * return type : void
     * */
    public static void CreateTrackingNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && notificationManager.getNotificationChannel(TRACKING_NOTIFICATION_CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(TRACKING_NOTIFICATION_CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Duty tracking and service status");
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /*
     * used to show an error from a background service as notification 101
     * [type "NOTIFICATION_TYPE_GRANT_PERMISSION" opens the app settings, "NOTIFICATION_TYPE_ON_GPS"
     * opens the location settings, "NOTIFICATION_TYPE_NOTHING" opens nothing]
     * return type : void
     * */
    public static void showTheServiceClassErrorNotification(String title, String message, String type, Context context, boolean isAutoCancel, boolean isOngoing) {
        CreateTrackingNotificationChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, TRACKING_NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.app_ticker_icon);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setTicker(title);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(isAutoCancel);
        builder.setOngoing(isOngoing);

        Intent intent = null;
        if ("NOTIFICATION_TYPE_GRANT_PERMISSION".equals(type)) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if ("NOTIFICATION_TYPE_ON_GPS".equals(type)) {
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, SERVICE_ERROR_NOTIFICATION_ID, intent, flags));
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(SERVICE_ERROR_NOTIFICATION_ID, builder.build());
        }
    }
}
