package com.jalrera.travelizepremiumplusbeta;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;

import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.uservalidating.ReqForMobileNo;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** Starts the stand-in server in-process and points the app at it through the setting. */
    public static BackendServer startServer() {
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
        WorkManagerImpl.setDelegate(null);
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

    /** Runs the main looper until the condition holds (server answers arrive on other threads), for at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Runs the main looper until every request the app has sent is answered and every answer handled
     * (answers may send further requests), for at most 10 s.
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

    /** Lays a list out tall enough for all its rows and returns the row shown at the position. */
    public static android.view.View rowAt(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The message of the dialog the app showed last (CommonFunc.commonDialog's alerts), or null. */
    public static String latestDialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Checks in at MG Road through the app's check-in interactor (offline row, checked-in state), as the Home tab does. */
    public static void checkIn() {
        new com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.BaseIntractorImp().reqToPerformCheckInFromServer(
                new com.jalrera.travelizepremiumplusbeta.mvp.intractor.BaseIntractor.CheckInLisner() {
                    @Override
                    public void OnCheckInSuccesLisner(String response) {
                    }

                    @Override
                    public void OnCheckInFailLisner(String message, String details, boolean statusCode) {
                        throw new AssertionError(message);
                    }
                }, RuntimeEnvironment.getApplication(), "MG Road, Bengaluru", "12.9716", "77.5946", false);
    }
}
