/*
 * Logs the user in with a mobile number and a four-digit password. The get-OTP button validates
 * the number, stores a fresh password and posts both to the server; a Success of 1 keeps the reply
 * in userDetails and reveals the password field. The verify button compares the typed password
 * with the stored one, writes userDetails into the user preferences and restarts at SplashScreen.
 * onStop cancels the pending call, and the failure callback ignores a cancelled call, so no dialog
 * appears after the screen is left.
 */
package com.jalrera.travelizepremiumplusbeta.uservalidating;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.SplashScreen;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Random;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Login. The mobile number is posted with a one-time password made here and kept in the OTP
 * preference (PostValidateMobileNo); the server sends that password to the number and answers with
 * the user's details. When the password typed back matches the stored one, the details are stored
 * as the session, with this phone's SIM string, and the app starts again from SplashScreen, whose
 * checks every start goes through.
 * */
public class ReqForMobileNo extends AppCompatActivity
{
    /**
     * Kept so that onStop can cancel the request still in flight.
     */
    private Call<ResponseBody> callValidateMobileNo = null;
    private Dialog dialog = null;
    /*
     * The user's details from the server's answer, stored once the password is confirmed
     * */
    private JSONObject userDetails = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_req_for_mobile_no);
        findViewById(R.id.req_mobile_no_get_otp_button_id).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                reqToSendTheOtp();
            }
        });
        findViewById(R.id.req_mobile_no_verify_button_id).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                verifyTheOtp();
            }
        });
    }

    /*
     * to validate the mobile number with the server, sending it a new one-time password
     * */
    private void reqToSendTheOtp()
    {
        AppCompatEditText mobileNoEditText = findViewById(R.id.req_mobile_no_edittext_id);
        final String mobileNo = mobileNoEditText.getText().toString().trim();
        // Requires exactly ten characters after trimming; no other check is made on the digits.
        if (mobileNo.length() != 10)
        {
            mobileNoEditText.setError(getString(R.string.login_invalid_mobile_no));
            return;
        }
        if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.req_mobile_no_top_view_id)))
        {
            // 1000 + nextInt(9000) gives 1000 to 9999, always four digits. It is stored before the
            // request, so each tap replaces the password that verifyTheOtp compares against.
            String otp = String.valueOf(1000 + new Random().nextInt(9000));
            PreferenceUtils.addOTPvalueToSharedPreference(this, otp);
            showProgressDialog();
            callValidateMobileNo = ApiUtils.getAPIService("https://accounts.example/premiumplusbetaclient/api/user/PostValidateMobileNo/").postToValidateTheMobileNo(mobileNo, otp);
            callValidateMobileNo.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    dismissProgressDialog();
                    if (response.isSuccessful())
                    {
                        try
                        {
                            // The body can be read only once; an IOException while reading falls
                            // into the same error dialog as malformed JSON.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            if (jsonObject.getInt("Success") == 1)
                            {
                                // The whole reply is kept so that verifyTheOtp can read the user
                                // fields from it once the password matches.
                                userDetails = jsonObject;
                                findViewById(R.id.req_mobile_no_otp_layout_id).setVisibility(View.VISIBLE);
                                Toast.makeText(ReqForMobileNo.this, getString(R.string.login_otp_sent) + " " + mobileNo, Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                // Any Success other than 1 shows the server's own Msg text.
                                CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.alert), jsonObject.getString("Msg"),
                                        false, ReqForMobileNo.this, findViewById(R.id.req_mobile_no_top_view_id));
                            }
                        }
                        catch (JSONException | IOException e)
                        {
                            CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError), getString(R.string.ServerNotresponding),
                                    false, ReqForMobileNo.this, findViewById(R.id.req_mobile_no_top_view_id));
                        }
                    }
                    else
                    {
                        CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError), getString(R.string.ServerNotresponding),
                                false, ReqForMobileNo.this, findViewById(R.id.req_mobile_no_top_view_id));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t)
                {
                    // cancel() in onStop ends the call here, so the screen does not touch its
                    // dialogs after it has stopped.
                    if (call.isCanceled()) return;
                    dismissProgressDialog();
                    // Unlike the server-error dialogs, this one passes true, the network-failure
                    // variant of commonDialog.
                    CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage),
                            true, ReqForMobileNo.this, findViewById(R.id.req_mobile_no_top_view_id));
                }
            });
        }
    }

    /*
     * to compare the typed password with the stored one; on a match the session is stored and the
     * splash screen runs its checks
     * */
    private void verifyTheOtp()
    {
        AppCompatEditText otpEditText = findViewById(R.id.req_mobile_no_otp_edittext_id);
        // Compares the trimmed input with the stored value as strings, so " 1234 " matches a
        // stored "1234".
        if (!otpEditText.getText().toString().trim().equals(PreferenceUtils.getOTPvalueFromPreference(this)))
        {
            otpEditText.setError(getString(R.string.login_wrong_otp));
            return;
        }
        try
        {
            // A reply missing any of these keys, or with a wrong type for IsReminderSet or
            // ReminderTime, throws JSONException, and no session is stored.
            PreferenceUtils.addUserPreferences(this,
                    userDetails.getString("MobileNo"),
                    userDetails.getString("Email"),
                    userDetails.getString("FullName"),
                    userDetails.getString("ProfilePic"),
                    userDetails.getString("UserId"),
                    userDetails.getString("DaysLeft"),
                    userDetails.getString("ExpiryDate"),
                    userDetails.getString("RoleId"),
                    userDetails.getString("RoleName"),
                    userDetails.getString("RegId"),
                    userDetails.getString("SubscriptionId"),
                    CommonFunc.formTheSimInfoString(this),
                    userDetails.getBoolean("IsReminderSet"),
                    userDetails.getInt("ReminderTime"),
                    userDetails.getString("AppSession"));
        }
        catch (JSONException e)
        {
            CommonFunc.commonDialog(this, getString(R.string.internalError), getString(R.string.ServerNotresponding),
                    false, this, findViewById(R.id.req_mobile_no_top_view_id));
            return;
        }
        // finish() removes the login screen, so Back does not return to it after SplashScreen
        // takes over.
        startActivity(new Intent(this, SplashScreen.class));
        finish();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (callValidateMobileNo != null)
        {
            callValidateMobileNo.cancel();
        }
        // Cancelling does not reach onResponse, so the dialog is dismissed here instead.
        dismissProgressDialog();
    }

    /**
     * to show loading dialog
     */
    public void showProgressDialog()
    {
        if (dialog == null)
        {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            // A transparent window background leaves only the loading layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    public void dismissProgressDialog()
    {
        if (dialog != null)
        {
            if (dialog.isShowing())
                dialog.dismiss();
            // Dropping the reference means the next showProgressDialog builds a fresh dialog for
            // this activity.
            dialog = null;
        }
    }
}
