package com.jalrera.travelizepremiumplusbeta.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.R;

/**
 * The meeting-reminder screen. TrackingService starts it when a reminder alarm goes off, with the
 * reminder text in the extra "message"; OK closes it.
 */
public class AlaramShowAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alaram_show);

        ((TextView) findViewById(R.id.alaram_show_message_id)).setText(getIntent().getStringExtra("message"));

        ((Button) findViewById(R.id.alaram_show_ok_id)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
