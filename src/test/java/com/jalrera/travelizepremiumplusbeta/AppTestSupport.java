package com.jalrera.travelizepremiumplusbeta;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.SynchronousExecutor;

import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.uservalidating.ReqForMobileNo;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backendstub.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in server through the setting, a real login, location fixes, waiting for answers. */
public final class AppTestSupport {

    public static final String SEEDED_MOBILE = "9876543210";
    public static final String SEEDED_USER_ID = "1001";

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in server in-process and points the app at it through the setting. It also drops the
     * snackbar an earlier test left on screen, whose timeout the stopped clock never reached: a new one would
     * queue behind it, held only weakly, and a garbage collection in between would lose it.
     */
    public static BackendServer startServer() {
        Object snackbars = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(AppTestSupport.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "getInstance");
        ReflectionHelpers.setField(snackbars, "currentSnackbar", null);
        BackendServer server = BackendServer.start(0);
        System.setProperty(ApiUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
        return server;
    }

    public static void stopServer(BackendServer server) {
        System.clearProperty(ApiUtils.SERVER_PROPERTY);
        server.stop();
    }

    /** Logs in as the seeded user through the login screen, as a person does, and returns the stored user id. */
    public static String logIn() {
        ReqForMobileNo login = Robolectric.buildActivity(ReqForMobileNo.class).setup().get();
        ((EditText) login.findViewById(R.id.req_mobile_no_edittext_id)).setText(SEEDED_MOBILE);
        login.findViewById(R.id.req_mobile_no_get_otp_button_id).performClick();
        idleUntil(() -> login.findViewById(R.id.req_mobile_no_otp_layout_id).isShown());
        ((EditText) login.findViewById(R.id.req_mobile_no_otp_edittext_id)).setText(PreferenceUtils.getOTPvalueFromPreference(login));
        login.findViewById(R.id.req_mobile_no_verify_button_id).performClick();
        assertTrue(PreferenceUtils.checkUserisLogedin(login));
        return PreferenceUtils.getUserIdFromThePreference(login);
    }

    /** Starts WorkManager as its manifest provider does on a device (Robolectric starts no providers), running work on the caller's thread. */
    public static void initWorkManager() {
        // Instances an earlier test of the same JVM left, on its own application (its database, its
        // network), would otherwise be kept.
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        Trackers.setInstance(null);
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /** Turns location on and feeds one GPS fix through Android's LocationManager. */
    public static Location feedLocation(double latitude, double longitude) {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        return location;
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads), for at most 30 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The latest dialog on screen that holds the given view, or null. */
    public static android.app.Dialog shownDialogWith(int viewId) {
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The message of the latest alert on screen (CommonFunc.commonDialog and the like), or null. */
    public static String shownAlertMessage() {
        android.app.Dialog dialog = shownDialogWith(android.R.id.message);
        return dialog == null ? null : ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Lays the list out as a screen would, so that its rows exist; returns it. */
    public static <T extends android.view.ViewGroup> T laidOut(T list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Whether a view under root shows exactly this text (a snackbar, a row, a label). */
    public static boolean hasText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && root.isShown() && text.equals(((android.widget.TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps a date field and picks the day daysFromToday away in the date picker it opens; returns that day as dd/MM/yyyy. */
    public static String pickDate(android.view.View field, int daysFromToday) {
        field.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, daysFromToday);
        picker.getDatePicker().updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !picker.isShowing());
        return new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.US).format(day.getTime());
    }

    /**
     * The device's part of a start, nothing of the app's: location and phone permission granted,
     * usage access allowed, automatic date, time and zone on, a SIM, a Wi-Fi network and a GPS fix.
     */
    public static void deviceReady() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephonyManager).setSimOperator("40445");
        shadowOf(telephonyManager).setSimOperatorName("Airtel");
        shadowOf(telephonyManager).setSimCountryIso("in");
        setNetwork(true);
        feedLocation(12.9716, 77.5946);
    }

    /** A connected Wi-Fi network, or none. */
    public static void setNetwork(boolean connected) {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        if (connected) {
            // WorkManager's network constraint also wants the network validated
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
        }
    }

    /**
     * Runs the app (main looper with its clock, server answers on other threads) until it starts a
     * screen; null when none is started within `millis` of the app's time and 2 s of real time.
     */
    public static Intent nextStartedActivity(long millis) {
        long realEnd = System.currentTimeMillis() + 2_000;
        for (long appTime = 0; ; appTime += 100) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            if (appTime >= millis && System.currentTimeMillis() > realEnd) {
                return null;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    /** Starts the app's screen that an intent names, as the system does (created, started, resumed, shown). */
    public static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The message of the dialog shown last, or null when it is closed or has none. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Taps a button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog shown last. */
    public static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs for real the app's oldest waiting start of that service (Robolectric records service starts and runs none). */
    public static <T extends Service> T runStartedService(Class<T> serviceClass) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertTrue(serviceClass.getSimpleName() + " was not started", intent != null);
        } while (!serviceClass.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).get();
    }

    /** Downloads the purposes, modes of travel and clients into the local tables, as the home screen's DownloadDataService does. */
    public static void downloadReferenceData() {
        com.jalrera.travelizepremiumplusbeta.services.apipostservices.DownloadDataService service = Robolectric.buildService(
                com.jalrera.travelizepremiumplusbeta.services.apipostservices.DownloadDataService.class).create().startCommand(0, 1).get();
        idleUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    /** Checks in at the place through the app's check-in (BaseIntractorImp stores it as the home screen's check-in does); needs initWorkManager(). */
    public static void checkIn(double latitude, double longitude, String address) {
        final boolean[] done = {false};
        new com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.BaseIntractorImp().reqToPerformCheckInFromServer(
                new com.jalrera.travelizepremiumplusbeta.mvp.intractor.BaseIntractor.CheckInLisner() {
                    @Override
                    public void OnCheckInSuccesLisner(String response) {
                        done[0] = true;
                    }

                    @Override
                    public void OnCheckInFailLisner(String message, String details, boolean statusCode) {
                    }
                }, RuntimeEnvironment.getApplication(), address, String.valueOf(latitude), String.valueOf(longitude), false);
        assertTrue("check-in not stored", done[0]);
    }

    /** Hands the result a screen set (setResult, then finish) back to the screen that started it for a result. */
    public static void returnResult(android.app.Activity caller, android.content.Intent started, android.app.Activity screen) {
        assertTrue(screen.getClass().getSimpleName() + " did not finish", screen.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the place picker a screen started for a result: it opens on the last fix, whose place is selected and handed back. */
    public static void pickPlace(android.app.Activity caller, android.content.Intent started) {
        android.app.Activity picker = Robolectric.buildActivity(com.varshavikshith.commonplacepicker.PlacePickMap.class, started).setup().get();
        idleUntil(() -> hasText(picker.getWindow().getDecorView(), "Select this location"));
        android.view.ViewGroup fields = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        android.view.ViewGroup column = (android.view.ViewGroup) fields.getChildAt(0);
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i) instanceof android.widget.Button && "Select this location".equals(((android.widget.Button) column.getChildAt(i)).getText().toString())) {
                column.getChildAt(i).performClick();
            }
        }
        idleUntil(picker::isFinishing);
        returnResult(caller, started, picker);
    }

    /**
     * Runs the main looper until every request the app has sent is answered and every answer handled
     * (answers may send further requests).
     */
    public static void idleUntilAnswered() {
        okhttp3.Dispatcher dispatcher;
        try {
            java.lang.reflect.Method client = ApiUtils.class.getDeclaredMethod("getOkHttpClient");
            client.setAccessible(true);
            dispatcher = ((okhttp3.OkHttpClient) client.invoke(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idleUntil(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The row a list shows at the position, the list laid out as a screen would. */
    public static android.view.View rowAt(androidx.recyclerview.widget.RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }
}
