package com.jalrera.travelizepremiumplusbeta.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;

/**
 * Support screen (toolbar menu "Support"): shows how to reach the support team. The e-mail address
 * in the layout is a link that opens the mail app.
 */
public class HelpActivity extends SupportActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_help, contentLayout);

        getSupportActionBar().setTitle(getString(R.string.help_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.this.onBackPressed();
            }
        });
    }
}
