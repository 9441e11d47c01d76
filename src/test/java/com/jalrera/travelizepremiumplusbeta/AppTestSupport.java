package com.jalrera.travelizepremiumplusbeta;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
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
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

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
        // An instance left by an earlier test of the same sandbox would otherwise be kept, with that
        // test's application (and so its database).
        try {
            java.lang.reflect.Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
     * The device's network: a connected and validated Wi-Fi network (validated is what WorkManager's
     * CONNECTED constraint asks for on Android 8 and above), or no network at all.
     */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(cm).setActiveNetworkInfo(null);
            return;
        }
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }
}
