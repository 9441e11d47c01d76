/*
 * Shows the app's name and the installed package's version name and version code inside the shared
 * support frame. The toolbar's back arrow closes the screen through the normal back action.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;

/**
 * App details screen (toolbar menu "App details"): the app's name, version name and version code,
 * read from the installed package.
 */
public class AppDetailsActivity extends SupportActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_support);
        // The layout is attached under content_support, so that view must already exist when this
        // line runs, which is why it is looked up after super.onCreate.
        getLayoutInflater().inflate(R.layout.activity_app_details, contentLayout);

        getSupportActionBar().setTitle(getString(R.string.app_details_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDetailsActivity.this.onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.app_details_app_name_id)).setText(getString(R.string.app_name));
        try {
            // The app asks for its own package with flags 0, so no extra package details are
            // loaded. If the lookup throws, the stack trace is printed and both version fields
            // keep the layout's text. versionCode is wrapped in String.valueOf because
            // TextView.setText(int) would treat the number as a string resource id.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.app_details_version_name_id)).setText(packageInfo.versionName);
            ((TextView) findViewById(R.id.app_details_version_code_id)).setText(String.valueOf(packageInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
