package com.jalrera.travelizepremiumplusbeta.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

/**
 * Settings screen, opened by the Home tab's mode-of-travel button. It shows the stored default
 * mode of travel; tapping it opens DefaultMOTActivity to change it. The value is read again on
 * every resume, so a change made there shows on return.
 */
public class SettingsActivity extends SupportActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_settings, contentLayout);

        getSupportActionBar().setTitle(getString(R.string.settings_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.onBackPressed();
            }
        });

        findViewById(R.id.settings_default_mot_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, DefaultMOTActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.settings_default_mot_value_id)).setText(PreferenceUtils.getDefaultMOT(this));
    }
}
