/*
 * Exercises the mobile-number login screen against the local backend. The success path requests an
 * OTP for the seeded number, waits for the OTP field to appear and types back the OTP the app
 * saved in preferences. It then expects the user id, SIM data and session to be stored and the
 * splash screen to be started. The refusal test runs four cases on one screen instance, in order:
 * a number too short, an unregistered number, a wrong OTP and no network. The first and third give
 * field errors, the second the backend's dialog and the last the no-internet dialog, and none of
 * them starts an activity.
 */
package com.jalrera.travelizepremiumplusbeta.uservalidating;

import android.content.Context;
import android.widget.EditText;

import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.SplashScreen;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReqForMobileNoTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private ReqForMobileNo login;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.deviceReady();
        login = Robolectric.buildActivity(ReqForMobileNo.class).setup().get();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    private EditText field(int id) {
        return login.findViewById(id);
    }

    private void requestOtp(String mobile) {
        field(R.id.req_mobile_no_edittext_id).setText(mobile);
        // Clicks Get OTP; the checks on the number and on the network run before any request is
        // made.
        login.findViewById(R.id.req_mobile_no_get_otp_button_id).performClick();
    }

    @Test
    public void loginStoresTheSessionAndGoesThroughTheSplashChecks() {
        requestOtp(AppTestSupport.SEEDED_MOBILE);
        AppTestSupport.idleUntil(() -> login.findViewById(R.id.req_mobile_no_otp_layout_id).isShown());
        // The OTP is read back from the app's own preferences; the backend only stores whatever
        // OTP the app sends, so the value is the app's.
        field(R.id.req_mobile_no_otp_edittext_id).setText(PreferenceUtils.getOTPvalueFromPreference(app));
        login.findViewById(R.id.req_mobile_no_verify_button_id).performClick();

        assertEquals(AppTestSupport.SEEDED_USER_ID, PreferenceUtils.getUserIdFromThePreference(app));
        assertEquals(CommonFunc.formTheSimInfoString(app), PreferenceUtils.getSimDataFromPreference(app));
        assertFalse(PreferenceUtils.getTheAppSessionPreference(app).isEmpty());
        assertEquals(SplashScreen.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesABadNumberAnUnknownNumberAWrongOtpAndNoNetwork() {
        // Five digits are refused on the phone: the field error is checked straight away, with no
        // waiting.
        requestOtp("98765");
        assertEquals(app.getString(R.string.login_invalid_mobile_no), field(R.id.req_mobile_no_edittext_id).getError().toString());

        // The backend matches numbers by suffix, needing at least ten digits on both sides, so
        // this number must not be the seeded one or end like it.
        requestOtp("9000000000");
        AppTestSupport.idleUntil(() -> "This mobile number is not registered".equals(AppTestSupport.dialogMessage()));
        assertFalse(login.findViewById(R.id.req_mobile_no_otp_layout_id).isShown());

        requestOtp(AppTestSupport.SEEDED_MOBILE);
        AppTestSupport.idleUntil(() -> login.findViewById(R.id.req_mobile_no_otp_layout_id).isShown());
        // Picks whichever of "0000" and "1111" differs from the saved OTP, so the OTP entered is
        // always wrong.
        field(R.id.req_mobile_no_otp_edittext_id).setText("0000".equals(PreferenceUtils.getOTPvalueFromPreference(app)) ? "1111" : "0000");
        login.findViewById(R.id.req_mobile_no_verify_button_id).performClick();
        assertEquals(app.getString(R.string.login_wrong_otp), field(R.id.req_mobile_no_otp_edittext_id).getError().toString());
        assertFalse(PreferenceUtils.checkUserisLogedin(app));

        AppTestSupport.setNetwork(false);
        requestOtp(AppTestSupport.SEEDED_MOBILE);
        assertEquals(app.getString(R.string.noInternetMessage), AppTestSupport.dialogMessage());
        // Null also shows that none of the earlier cases started an activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
