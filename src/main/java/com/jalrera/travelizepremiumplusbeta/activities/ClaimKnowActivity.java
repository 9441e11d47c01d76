package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.model.ClaimsVisitDetailsDataModel;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;
import com.jalrera.travelizepremiumplusbeta.utils.ServerConnectionUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Claims one meeting of a day. ClaimsVisitDetailsAct hands over the row (extra
 * "ClaimsVisitDetailsDataModel") and the day (extra "date", dd/MM/yyyy); the title is the intent's
 * action. The meeting's distance is claimed as local travel at its base fare, posted to
 * PostAddClaims with the meeting's ID. On success this screen closes, and the day's visits reload
 * on resume and show the row as claimed.
 */
public class ClaimKnowActivity extends SupportActivity implements View.OnClickListener {

    private ClaimsVisitDetailsDataModel claimsVisitDetailsDataModel = null;
    private String claimDate = null;
    /**
     * Base fare times the meeting's distance, the local claim amount sent.
     */
    private Double claimAmount = 0.0;
    private Dialog dialog = null;
    private PostMeetingClaimToServer postMeetingClaimToServer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout relativeLayout = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_claim_know, relativeLayout);
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        claimsVisitDetailsDataModel = getIntent().getParcelableExtra("ClaimsVisitDetailsDataModel");
        claimDate = getIntent().getStringExtra("date");

        // The caller only opens this screen for a row whose distance has a non-zero digit.
        claimAmount = claimsVisitDetailsDataModel.getBaseFare() * Double.parseDouble(claimsVisitDetailsDataModel.getDistanceTravelled());

        // Check-out rows have no company name, so the client line is hidden for them.
        if (claimsVisitDetailsDataModel.getCompanyName() == null) {
            findViewById(R.id.activity_claim_know_company_name_layout).setVisibility(View.GONE);
        } else {
            ((AppCompatTextView) findViewById(R.id.activity_claim_know_company_name_id)).setText(claimsVisitDetailsDataModel.getCompanyName());
        }
        ((AppCompatTextView) findViewById(R.id.activity_claim_know_date_id)).setText("" + claimDate);
        ((AppCompatTextView) findViewById(R.id.activity_claim_know_meeting_type_id)).setText("" + claimsVisitDetailsDataModel.getMeetingType());
        ((AppCompatTextView) findViewById(R.id.activity_claim_know_mode_of_travel_id)).setText("" + claimsVisitDetailsDataModel.getModeOfTravel());
        ((AppCompatTextView) findViewById(R.id.activity_claim_know_start_location_id)).setText("" + claimsVisitDetailsDataModel.getStartLocation());
        ((AppCompatTextView) findViewById(R.id.activity_claim_know_end_location_id)).setText("" + claimsVisitDetailsDataModel.getEndLocation());
        ((AppCompatTextView) findViewById(R.id.activity_claim_know_distance_id)).setText(claimsVisitDetailsDataModel.getDistanceTravelled() + " kms");
        ((AppCompatTextView) findViewById(R.id.activity_claim_know_base_fare_id)).setText(getString(R.string.Rs) + new DecimalFormat("#0.00").format(claimsVisitDetailsDataModel.getBaseFare()));
        ((AppCompatTextView) findViewById(R.id.activity_claim_know_amount_id)).setText(getString(R.string.Rs) + new DecimalFormat("#0.00").format(claimAmount));

        findViewById(R.id.activity_claim_know_button_id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_claim_know_button_id) {
            postMeetingClaimToServer = new PostMeetingClaimToServer();
            postMeetingClaimToServer.execute();
        }
    }

    private void showProgressDialog() {
        if (CommonFunc.isActivityPresent(this)) {
            if (dialog == null) {
                dialog = new Dialog(this);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(R.layout.loaging_layout);
            }
            if (!dialog.isShowing()) dialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (CommonFunc.isActivityPresent(this) && dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Posts the meeting's claim with the same PostAddClaims fields as the day's claim: the
     * meeting's distance and amount as local travel, the other categories left empty, and the
     * meeting's ID so that only this row is marked claimed.
     */
    class PostMeetingClaimToServer extends AsyncTask {
        String userId = null, refNo = null, meetingId = null, kmsTravelled = "", localClaimAmount = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            userId = PreferenceUtils.getUserIdFromThePreference(ClaimKnowActivity.this);
            refNo = String.valueOf(CommonFunc.getCurrentSystemTimeStamp());
            meetingId = claimsVisitDetailsDataModel.getMeetingID();
            kmsTravelled = claimsVisitDetailsDataModel.getDistanceTravelled();
            localClaimAmount = String.valueOf(claimAmount);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            HashMap<String, String> hashmap = new HashMap<>();
            hashmap.put("UserId", userId);
            hashmap.put("RefNo", refNo);
            hashmap.put("MeetingID", meetingId);

            hashmap.put("KMsTravelled", kmsTravelled);
            hashmap.put("LocalClaimAmount", localClaimAmount);
            hashmap.put("LocalClaimAttachment", "");

            hashmap.put("OSMOTID", "");
            hashmap.put("OSClaimAmount", "");
            hashmap.put("OSClaimAttachment", "");

            hashmap.put("FoodClaimAmount", "");
            hashmap.put("FoodClaimAttachment", "");

            hashmap.put("HotelClaimAmount", "");
            hashmap.put("HotelClaimAttachment", "");

            hashmap.put("OthersClaimAmount", "");
            hashmap.put("OthersClaimAttachment", "");

            hashmap.put("ClaimDate", claimDate);

            return ServerConnectionUtils.performPostCall("https://accounts.backend-host.example/premiumplusbetaclient/api/user/PostAddClaims/", hashmap);
        }

        @Override
        protected void onPostExecute(Object s) {
            super.onPostExecute(s);
            dismissProgressDialog();
            try {
                // Success 1 closes this screen; any other value shows the server's message.
                JSONObject jsonObject = new JSONObject((String) s);
                if (jsonObject.getInt("Success") == 1) {
                    Toast.makeText(ClaimKnowActivity.this, "" + jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    CommonFunc.commonDialog(ClaimKnowActivity.this, getString(R.string.alert), jsonObject.getString("Msg"),
                            false, ClaimKnowActivity.this, findViewById(R.id.activity_claim_know_top_view));
                }
            } catch (JSONException e) {
                // No JSON reply: the post did not reach the server.
                CommonFunc.commonDialog(ClaimKnowActivity.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage),
                        true, ClaimKnowActivity.this, findViewById(R.id.activity_claim_know_top_view));
            }
        }
    }
}
