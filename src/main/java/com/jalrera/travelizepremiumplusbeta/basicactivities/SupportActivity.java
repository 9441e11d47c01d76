package com.jalrera.travelizepremiumplusbeta.basicactivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalrera.travelizepremiumplusbeta.R;

/*
 * Base of most screens: a Toolbar set as the action bar, and the content_support RelativeLayout
 * that each screen inflates its own layout into. The screens use the Toolbar as "toolbar".
 * */
public class SupportActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        toolbar = findViewById(R.id.support_toolbar);
        setSupportActionBar(toolbar);
    }
}
