/*
 * A screen for a meeting that shows an optional distance message and a single button that starts
 * or ends the route through DirectionPresentor. Meeting data comes from the serializable
 * MEETING_MODEL extra, read again from the intent wherever it is needed. The presenter reports
 * back through the DirectionView methods: the button label, the progress dialog, and the start or
 * end result. A successful start broadcasts a geofence event at the client's position, and a
 * successful end opens MeetingStatus.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.DirectionPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.DirectionPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.DirectionView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;

public class SkipDirection extends SupportActivity implements DirectionView {

    private DirectionPresentor directionPresentor = null;
    /**
     * Single progress dialog reused across calls; null means none is currently built.
     */
    private Dialog dialog = null;
    /**
     * The client's location is parsed once in onCreate and reused on each button click.
     */
    private LatLng latLngClientLocTemp = null;
    TextView messageText;

    @Override
    public void dismissProgressDialog() {
        // Dismisses and clears the dialog, so a second call does nothing and the next
        // showProgressDialog builds a fresh one.
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout parentLayout=findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_skip_direction,parentLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Skip direction");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

         // The model's latitude and longitude strings are parsed; a null or non-numeric value
         // throws during onCreate.
         latLngClientLocTemp = new LatLng(Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude()), Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude()));

        messageText=(TextView)findViewById(R.id.skipDirection_text_message_id);
        String alertmessage=getIntent().getStringExtra("alertmessage");
        String directionKM=getIntent().getStringExtra("directionKM");
        // The condition is true only for an empty directionKM; a null extra throws at equals.
        // directionKM only decides visibility, and the text shown is alertmessage.
        if (directionKM.equals("")&&directionKM.isEmpty()){
            messageText.setVisibility(View.GONE);
        }else {
            ((AppCompatTextView) findViewById(R.id.skipDirection_text_message_id)).setText(getIntent().getStringExtra("alertmessage"));
        }
        Log.d("DistanceKM", "alertmessage==+" + directionKM);
        Log.d("DistanceKM", "DistanceKM_Message==+" + alertmessage);
        directionPresentor = new DirectionPresentorImp(this);

        // The presenter answers through setTheButtonText.
        directionPresentor.getTheButtontext(this);

        findViewById(R.id.skipDirection_button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Missing currentLat or currentLng extras default to 0, giving 0,0.
                LatLng currentLatLng = new LatLng(getIntent().getDoubleExtra("currentLat", 0), getIntent().getDoubleExtra("currentLng", 0));
                // Passes the current and client positions, the meeting id and name, the MOT
                // string, the ismock flag (default false) and MOT_Id (default 0).
                directionPresentor.OnMapButtonClickHappened(SkipDirection.this, currentLatLng, latLngClientLocTemp, ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getMeetingID(), getIntent().getStringExtra("MOT"), ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName(), getIntent().getBooleanExtra("ismock", false), getIntent().getIntExtra("MOT_Id", 0));
            }
        });
    }



    @Override
    public void onStop() {
        super.onStop();
        // Stops presenter work and closes any progress dialog when the screen is no longer
        // visible.
        if (directionPresentor != null)
            directionPresentor.onStopMvpPresentor();
        dismissProgressDialog();
    }

    @Override
    public void performEndRoute(String msg) {

        // msg is unused; MeetingStatus gets the same meeting model, and this activity stays on the
        // back stack.
        Intent intent = new Intent(SkipDirection.this, MeetingStatus.class);
        intent.putExtra("MEETING_MODEL", getIntent().getExtras().getSerializable("MEETING_MODEL"));
        startActivity(intent);
    }

    @Override
    public void performEndRouteFail(String msg, String alertTitle, boolean isLogout) {
        // Shows the failure with its title; isLogout is not passed on.
        CommonFunc.commonDialog(this, alertTitle, msg, false, this, findViewById(R.id.activity_skip_direction_top_view_id));
    }

    @Override
    public void performStartRoute(String msg) {
        // Asks again for the button label, which after a start normally reads "End Route" and
        // shows as "Reached".
        directionPresentor.getTheButtontext(this);
        // Broadcasts the start-geofence flag with the client's latitude and longitude as strings
        // from the model.
        Intent intent = new Intent("GEO_FENCE_BROADCAST_ACTION");
        intent.putExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE", true);
        intent.putExtra("LAT", ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude());
        intent.putExtra("LNG", ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude());
        sendBroadcast(intent);
        Toast.makeText(this, String.valueOf(msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void performStartRouteFail(String msg, String alertTitle, boolean isLogout) {
        CommonFunc.commonDialog(this, alertTitle, msg, false, this, findViewById(R.id.activity_skip_direction_top_view_id));
    }

    @Override
    public void setTheButtonText(String button) {
        // "End Route" becomes "Reached", and any other value becomes "Go"; a null button throws at
        // equals.
        if (button.equals("End Route")) {
            button = "Reached";
        } else {
            button = "Go";
        }
        ((AppCompatButton) findViewById(R.id.skipDirection_button_id)).setText(button);
    }

    @Override
    public void showProgressDialog() {
        // Built lazily as a non-cancelable dialog with a transparent window background.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        // Shown only if not already visible, so repeated calls don't stack dialogs.
        if (!dialog.isShowing())
            dialog.show();
    }

}
